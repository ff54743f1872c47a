package com.zenmerex.homework

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files

/**
 * Runs tests under Robolectric against the stand-in API server of stubs/server, started once per
 * test JVM on a free port of 127.0.0.1 with a copy of its data; the app finds it through the
 * homework.baseUrl setting.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    companion object {
        init {
            val data = Files.createTempDirectory("homework-server").toFile()
            File("stubs/server").copyRecursively(data)
            val port = ServerSocket(0).use { it.localPort }
            val server = ProcessBuilder("java", "stubs/server/HomeworkServer.java", "$port", data.path)
                .redirectErrorStream(true).redirectOutput(File(data, "server.log")).start()
            Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
            val deadline = System.currentTimeMillis() + 60_000
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
                check(server.isAlive && System.currentTimeMillis() < deadline) { "stand-in server did not start" }
                Thread.sleep(100)
            }
            System.setProperty("homework.baseUrl", "http://127.0.0.1:$port/homework/")
        }
    }
}

/** Runs the main looper until [done] holds, while server answers arrive on other threads. */
fun waitUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(20)
    }
}

/** The texts a user sees on this screen, in layout order. */
fun Activity.screenTexts(): List<String> {
    val texts = mutableListOf<String>()
    fun walk(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) texts += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(window.decorView)
    return texts
}

/** Checks that the last screen started is [cls] and brings it up as Android would. */
fun <T : Activity> nextScreen(cls: Class<T>): T {
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(cls.name, intent.component?.className)
    return Robolectric.buildActivity(cls, intent).setup().get()
}
