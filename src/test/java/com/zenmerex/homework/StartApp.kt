/*
 * Walks one cold start in call order: a MAIN/LAUNCHER intent builds MainActivity, each later
 * screen is taken with nextScreen by its expected class, and the agreement is accepted through its
 * right button. show prints every screen as its class's simple name followed by its screen texts.
 */
package com.zenmerex.homework

import android.app.Activity
import android.content.Intent
import android.view.View
import com.zenmerex.homework.ui.activity.AgreementActivtiy
import com.zenmerex.homework.ui.activity.HomeActivity
import com.zenmerex.homework.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The README's start command: launches the app from its launcher as Android does (HWApplication,
 * then MainActivity) against the stand-in server, and prints each screen it reaches: on a fresh
 * start the agreement; once it is accepted, the splash; then Home.
 */
@RunWith(AppTestRunner::class)
class StartApp {
    private fun show(screen: Activity) = println("== ${screen.javaClass.simpleName}: ${screen.screenTexts()}")

    @Test
    fun start() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        show(Robolectric.buildActivity(MainActivity::class.java, launch).setup().get())
        val agreement = nextScreen(AgreementActivtiy::class.java)
        show(agreement)
        agreement.findViewById<View>(R.id.btnTextRight).performClick()
        show(nextScreen(MainActivity::class.java))
        // The splash waits on the main looper before it opens Home, so idling the looper for five
        // seconds lets that delayed step run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        show(nextScreen(HomeActivity::class.java))
    }
}
