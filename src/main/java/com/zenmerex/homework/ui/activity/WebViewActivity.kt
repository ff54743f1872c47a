/*
 * Shows a web page whose address and optional request headers come from intent extras. initData
 * hides the title and prepares the WebView, and initViews loads the page with the headers. The
 * page-finished callback reveals the title, which is filled from the received page title.
 */
package com.zenmerex.homework.ui.activity

import android.view.View
import com.zenmerex.core.http.util.ActivityHelper
import com.zenmerex.homework.R
import com.zenmerex.homework.web.BaseWebActivity
import kotlinx.android.synthetic.main.activity_web.*

class WebViewActivity : BaseWebActivity() {
    private var url: String? = null
    private var headers: HashMap<String, String>? = null


    override fun onPageFinished() {
        super.onPageFinished()
        if (tvNavigationTitle != null) {
            tvNavigationTitle.visibility = View.VISIBLE
        }
    }

    override fun onTitleReceived(title: String) {
        if (tvNavigationTitle != null && !title.startsWith("http://") && !title.startsWith("https://")) {
            tvNavigationTitle.text = title
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initViews() {
        url = intent.getStringExtra("url")
        headers = intent.getSerializableExtra("headers") as HashMap<String, String>?
        if (ActivityHelper.isUnavailable(this)) return
        loadUrlWithHeaders(url, headers)
    }

    override fun initData() {
        tvNavigationTitle.visibility = View.GONE
        setupWebView(webView)
    }


}
