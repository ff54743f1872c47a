/*
 * Shows the about screen. The title comes from a string resource, and three rows each open their
 * agreement URL through ActivityNavigator.startWebView. Initialization happens in initViews and
 * initData, and clicks go through one onClick.
 */
package com.zenmerex.homework.ui.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenmerex.homework.R
import com.zenmerex.homework.base.HWBaseActivity
import com.zenmerex.homework.utils.ActivityNavigator
import com.zenmerex.homework.utils.BookConstants

class AboutActivity : HWBaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    /**
     * Each row uses this activity as its listener, so onClick picks the URL by the clicked view's
     * id.
     */
    override fun initViews() {
        findViewById<RelativeLayout>(R.id.rlUserAgreement).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlUserPrivate).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlChildPrivate).setOnClickListener(this)
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvNavigationTitle).text = getString(R.string.setting_about)
    }

    override fun onClick(v: View) {
        // A view id that is not listed falls through, and nothing happens.
        when (v.id) {
            R.id.rlUserAgreement -> ActivityNavigator.startWebView(this, BookConstants.userAgreementUrl)
            R.id.rlUserPrivate -> ActivityNavigator.startWebView(this, BookConstants.privacyAgreementUrl)
            R.id.rlChildPrivate -> ActivityNavigator.startWebView(this, BookConstants.childAgreementUrl)
        }
    }
}
