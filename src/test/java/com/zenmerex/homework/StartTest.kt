/*
 * Checks the start sequence. Depending on the stored KEY_SHOW_AGREEMENT flag, MainActivity either
 * finishes and opens the agreement or stays as the splash, which opens HomeActivity after a delay
 * on the main looper. State is set through the PreferenceHelper singleton before activities are
 * built. Started activities are read from the shadow application's queue.
 */
package com.zenmerex.homework

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.widget.TextView
import com.umeng.commonsdk.UMConfigure
import com.zenmerex.core.utils.PreferenceHelper
import com.zenmerex.homework.data.GlobalInfoManager
import com.zenmerex.homework.ui.activity.AgreementActivtiy
import com.zenmerex.homework.ui.activity.HomeActivity
import com.zenmerex.homework.ui.activity.MainActivity
import com.zenmerex.homework.ui.activity.WebViewActivity
import com.zenmerex.homework.utils.BookConstants
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Start and splash, and the agreement. */
@RunWith(AppTestRunner::class)
class StartTest {
    /**
     * Each nextStartedActivity call takes the oldest started intent off the queue, while
     * peekNextStartedActivity leaves it there.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Test
    fun firstRunShowsAgreementThenSplashAsksConfigAndOpensHome() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(first.isFinishing)
        nextScreen(AgreementActivtiy::class.java)

        // Marks the agreement as accepted, so the next MainActivity stays as the splash.
        PreferenceHelper.getInstance().putBoolean("KEY_SHOW_AGREEMENT", false)
        GlobalInfoManager.instance.setInfo("")
        val splash = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Back and Home, each pressed and released, must not close the splash.
        for (key in listOf(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME)) {
            splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        }
        waitUntil { GlobalInfoManager.instance.getReportPhone() == "13000000001" }
        assertFalse(splash.isFinishing)
        // The config answer alone starts nothing; Home follows only after the five-second idle.
        assertNull(app.peekNextStartedActivity())
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertTrue(splash.isFinishing)
        nextScreen(HomeActivity::class.java)
    }

    @Test
    fun splashLeftAndResumedGoesHomeAtOnceAndOnlyOnce() {
        PreferenceHelper.getInstance().putBoolean("KEY_SHOW_AGREEMENT", false)
        // The splash is stopped and restarted before its delay runs. The resume itself must start
        // Home, and the later idle must not start it a second time.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().restart().start().resume()
        assertEquals(HomeActivity::class.java.name, app.nextStartedActivity.component?.className)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun agreementTitlesOpenPagesDeclineClosesAcceptStoresAndGoesOn() {
        val screen = Robolectric.buildActivity(AgreementActivtiy::class.java).setup().get()
        val tv = screen.findViewById<TextView>(R.id.tvAgreement)
        val text = tv.text as Spanned
        // Each clickable span must open WebViewActivity. The url extras, collected in span order,
        // must match the three agreement urls.
        val titles = text.getSpans(0, text.length, ClickableSpan::class.java).map {
            it.onClick(tv)
            app.nextStartedActivity.also { i -> assertEquals(WebViewActivity::class.java.name, i.component?.className) }
                .getStringExtra("url")
        }
        assertEquals(listOf(BookConstants.userAgreementUrl, BookConstants.privacyAgreementUrl, BookConstants.childAgreementUrl), titles)

        // Declining finishes the screen, starts nothing and leaves the flag unset or true.
        screen.findViewById<TextView>(R.id.btnTextLeft).performClick()
        assertTrue(screen.isFinishing)
        assertNull(app.nextStartedActivity)
        assertTrue(PreferenceHelper.getInstance().getBoolean("KEY_SHOW_AGREEMENT", true))

        val again = Robolectric.buildActivity(AgreementActivtiy::class.java).setup().get()
        // Accepting stores false, runs the analytics init and starts MainActivity again with
        // START_TYPE 0.
        again.findViewById<TextView>(R.id.btnTextRight).performClick()
        assertFalse(PreferenceHelper.getInstance().getBoolean("KEY_SHOW_AGREEMENT", true))
        assertTrue(UMConfigure.getInitStatus())
        assertEquals(0, nextScreen(MainActivity::class.java).intent.getIntExtra("START_TYPE", -1))
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        nextScreen(HomeActivity::class.java)
    }
}
