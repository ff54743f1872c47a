/*
 * Shows where to send a report and opens a report web page. initData logs the phone, email and URL
 * held by the GlobalInfoManager singleton, and puts the phone and email on screen. If either is
 * null, a fixed value is shown instead. A click on the web row sends the URL, or reportUrl when
 * the manager's URL is null, to ActivityNavigator.startWebView.
 */
package com.zenmerex.homework.ui.activity

import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenmerex.homework.R
import com.zenmerex.homework.base.HWBaseActivity
import com.zenmerex.homework.data.GlobalInfoManager
import com.zenmerex.homework.utils.ActivityNavigator

class ReportActivity : HWBaseActivity(), View.OnClickListener {

    /**
     * Used only when GlobalInfoManager returns a null report URL. An empty string from the manager
     * is passed through unchanged.
     */
    private val reportUrl = "https://www.12377.cn/"

    override fun getLayoutId() = 2131427366

    override fun initViews() {

    }

    override fun initData() {
        Log.e("ReportActivity", "getGlobalReportPhone " + GlobalInfoManager.instance.getReportPhone())
        Log.e("ReportActivity", "getGlobalReportEmail " + GlobalInfoManager.instance.getReportEmail())
        Log.e("ReportActivity", "getGlobalReportUrl " + GlobalInfoManager.instance.getReportUrl())
        findViewById<TextView>(R.id.tvNavigationTitle).text = getString(2131689652)
        findViewById<TextView>(R.id.tvReportPhone).text = GlobalInfoManager.instance.getReportPhone() ?: "13000000000"
        findViewById<TextView>(R.id.tvReportEmail).text = GlobalInfoManager.instance.getReportEmail() ?: "report@contact.example"
        // The activity is the listener, and onClick reacts only to this row's id.
        findViewById<RelativeLayout>(R.id.rlReportWeb).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rlReportWeb -> {
                ActivityNavigator.startWebView(this, GlobalInfoManager.instance.getReportUrl() ?: reportUrl)
            }
        }
    }
}
