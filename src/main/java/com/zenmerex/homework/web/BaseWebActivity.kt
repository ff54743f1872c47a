/*
 * Gives web screens one WebView with JavaScript on and two clients, and remembers the URL and
 * headers. The page therefore loads after whichever of setupWebView and loadUrlWithHeaders comes
 * last, and a later loadUrlWithHeaders loads again. Subclasses override the two empty hooks.
 */
package com.zenmerex.homework.web

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenmerex.homework.base.HWBaseActivity

/**
 * Base of the web page screens. loadUrlWithHeaders may come before setupWebView; the page then
 * loads once the web view is set up. The web view's clients feed onPageFinished and
 * onTitleReceived.
 */
abstract class BaseWebActivity : HWBaseActivity() {

    private var webView: WebView? = null
    private var pageUrl: String? = null
    private var pageHeaders: Map<String, String>? = null

    fun setupWebView(webView: WebView) {
        this.webView = webView
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                this@BaseWebActivity.onPageFinished()
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Null titles never reach onTitleReceived.
                if (title != null) onTitleReceived(title)
            }
        }
        loadPage()
    }

    fun loadUrlWithHeaders(url: String?, headers: Map<String, String>?) {
        pageUrl = url
        pageHeaders = headers
        loadPage()
    }

    private fun loadPage() {
        // With no URL yet nothing loads. With no web view yet the call is skipped and the stored
        // values are used once setupWebView runs. Null headers become an empty map.
        val url = pageUrl ?: return
        webView?.loadUrl(url, pageHeaders ?: emptyMap())
    }

    open fun onPageFinished() {
    }

    open fun onTitleReceived(title: String) {
    }
}
