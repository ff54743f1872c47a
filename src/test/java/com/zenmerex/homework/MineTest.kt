/*
 * Covers the Mine screen's version label and rows, the About screen's agreement links, the Report
 * screen's contact details before and after the global info is fetched, and the web page screen.
 * taps clicks each view and collects whatever it started; urls then requires each of those to be a
 * WebViewActivity intent and reads its "url" extra. Both are used by the About and Report tests.
 */
package com.zenmerex.homework

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.zenmerex.core.utils.PreferenceHelper
import com.zenmerex.homework.data.GlobalInfoManager
import com.zenmerex.homework.ui.activity.*
import com.zenmerex.homework.utils.BookConstants
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Mine, About, Report and the web page. */
@RunWith(AppTestRunner::class)
class MineTest {
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Taps each row and returns what it started. */
    private fun taps(screen: android.app.Activity, vararg ids: Int) = ids.map {
        // The result keeps the order of the ids; an entry is null when the click started nothing.
        screen.findViewById<View>(it).performClick()
        started()
    }

    private fun urls(intents: List<Intent?>) = intents.map {
        // The check sits inside the map, so any intent that is not for the web page fails at its
        // own position.
        assertEquals(WebViewActivity::class.java.name, it?.component?.className)
        it?.getStringExtra("url")
    }

    @Test
    fun mineShowsVersionAndOpensItsRows() {
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        assertEquals("1.0.0", mine.findViewById<TextView>(R.id.tvVersion).text)
        val opened = taps(mine, R.id.rlFeedback, R.id.rlMore, R.id.rlReport, R.id.rlStar)
        assertEquals(listOf(FeedbackActivity::class.java.name, AboutActivity::class.java.name, ReportActivity::class.java.name, null),
            opened.map { it.component?.className })
        // The rate row starts an intent with no component, only a market URI carrying the package
        // name.
        assertEquals("market://details?id=com.zenmerex.homework", opened[3].dataString)
        mine.findViewById<View>(R.id.rlUpdate).performClick()
        // Checking for updates starts nothing and only shows a toast.
        assertEquals("已经是最新版了", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aboutOpensTheThreeAgreementPages() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals(listOf(BookConstants.userAgreementUrl, BookConstants.privacyAgreementUrl, BookConstants.childAgreementUrl),
            urls(taps(about, R.id.rlUserAgreement, R.id.rlUserPrivate, R.id.rlChildPrivate)))
    }

    private fun report(): List<String?> {
        val report = Robolectric.buildActivity(ReportActivity::class.java).setup().get()
        // The result is phone, email, then report page URL, the same shape both expected lists
        // use.
        return listOf(report.findViewById<TextView>(R.id.tvReportPhone).text.toString(),
            report.findViewById<TextView>(R.id.tvReportEmail).text.toString()) + urls(taps(report, R.id.rlReportWeb))
    }

    @Test
    fun reportShowsDefaultsWithoutConfigAndTheServersOnceFetched() {
        // With no info stored, the screen falls back to its default phone, email and page.
        GlobalInfoManager.instance.setInfo("")
        assertEquals(listOf("13000000000", "report@contact.example", "https://www.12377.cn/"), report())

        // Turning off the agreement prompt lets MainActivity run straight on; the global info then
        // arrives, and the wait ends once it holds a report email.
        PreferenceHelper.getInstance().putBoolean("KEY_SHOW_AGREEMENT", false)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { GlobalInfoManager.instance.getReportEmail() != null }
        // The expected page is built from the homework.baseUrl system property plus html/Report,
        // so it follows whichever server the tests run against.
        assertEquals(listOf("13000000001", "report@homework.example", System.getProperty("homework.baseUrl") + "html/Report"), report())
    }

    @Test
    fun webPageLoadsUrlWithHeadersAndTakesThePageTitle() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("url", BookConstants.userAgreementUrl).putExtra("headers", hashMapOf("token" to "t1"))
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val web = shadowOf(page.findViewById<WebView>(R.id.webView))
        assertEquals(BookConstants.userAgreementUrl, web.lastLoadedUrl)
        assertEquals(mapOf("token" to "t1"), web.lastAdditionalHttpHeaders)
        val title = page.findViewById<TextView>(R.id.tvNavigationTitle)
        // The navigation title stays hidden until the page has finished loading.
        assertFalse(title.isShown)
        web.webChromeClient.onReceivedTitle(null, "用户协议")
        web.webChromeClient.onReceivedTitle(null, "http://127.0.0.1/x")
        web.webViewClient.onPageFinished(null, null)
        assertTrue(title.isShown)
        assertEquals("用户协议", title.text)
    }
}
