/*
 * Checks FeedbackActivity end to end. Blank advice is refused, and a server error keeps the screen
 * and its input. A good answer finishes the screen after trimmed form fields are sent. pointApiAt
 * switches the base URL of the app's HTTP client and records the fields of each request.
 */
package com.zenmerex.homework

import android.widget.EditText
import com.zenmerex.core.http.HttpConfig
import com.zenmerex.core.http.HttpInitializer
import com.zenmerex.homework.data.HomeworkApi
import com.zenmerex.homework.ui.activity.FeedbackActivity
import okhttp3.Interceptor
import okio.Buffer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import java.net.URLDecoder

/**
 * Points the app's HTTP client at [path] under the stand-in server (a path it does not serve
 * answers 404), keeping each request's decoded form fields in [sent].
 */
fun pointApiAt(path: String, sent: MutableList<Set<String>> = mutableListOf()) = HttpInitializer.getInstance().init(
    HttpConfig.Builder().setBaseUrl(HomeworkApi.getBaseUrl() + path).build().apply {
        interceptors.add(Interceptor { chain ->
            val form = Buffer().also { chain.request().body()?.writeTo(it) }.readUtf8()
            // Decoding turns + back into spaces, so contact=qq 12345 matches what was typed.
            sent += form.split("&").map { URLDecoder.decode(it, "UTF-8") }.toSet()
            chain.proceed(chain.request())
        })
    })

@RunWith(AppTestRunner::class)
class FeedbackTest {
    @Test
    fun feedback() {
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val advice = screen.findViewById<EditText>(R.id.editAdvice)
        // Advice made only of whitespace counts as empty.
        advice.setText("  ")
        screen.press(R.id.btnCommit)
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast())
        advice.setText(" 第3页答案错了 ")
        screen.findViewById<EditText>(R.id.editContact).setText("qq 12345")
        // a server error keeps the screen and the input for another try
        pointApiAt("gone/")
        screen.press(R.id.btnCommit)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Not Found" }
        assertFalse(screen.isFinishing)
        assertEquals(" 第3页答案错了 ", advice.text.toString())
        val sent = mutableListOf<Set<String>>()
        // Pointing back at the base URL also leaves the client set right for later tests.
        pointApiAt("", sent)
        screen.press(R.id.btnCommit)
        waitUntil { screen.isFinishing }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        // Exactly one request is sent, carrying the trimmed advice and type 5.
        assertTrue(sent.single().containsAll(setOf("type=5", "content=第3页答案错了", "contact=qq 12345")))
    }
}
