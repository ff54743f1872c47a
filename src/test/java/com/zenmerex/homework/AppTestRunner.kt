/*
 * Gives the Robolectric tests a live local API server and helpers for driving screens. The
 * runner's companion block starts the server before any test runs. waitUntil, settle, tapText,
 * screenTexts and nextScreen then work on the paused main looper, the view tree and the queue of
 * started intents.
 */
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
import java.time.Duration

/**
 * Runs tests under Robolectric against the stand-in API server of stubs/server, started once per
 * test JVM on a free port of 127.0.0.1 with a copy of its data; the app finds it through the
 * homework.baseUrl setting.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    /**
     * A companion init block runs once, when the runner class is first loaded, so all test classes
     * in a JVM share one server.
     */
    companion object {
        init {
            // The server gets a temporary copy of stubs/server, so the files there stay unchanged
            // whatever the tests write.
            val data = Files.createTempDirectory("homework-server").toFile()
            File("stubs/server").copyRecursively(data)
            // Binding port 0 lets the system pick a free port, which is read and released before
            // the server takes it.
            val port = ServerSocket(0).use { it.localPort }
            // Launches the server as a single Java source file, with output and errors together in
            // server.log inside the temporary directory.
            val server = ProcessBuilder("java", "stubs/server/HomeworkServer.java", "$port", data.path)
                .redirectErrorStream(true).redirectOutput(File(data, "server.log")).start()
            Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
            val deadline = System.currentTimeMillis() + 60_000
            // Polls every 100 ms until a connection succeeds; the check fails at once if the
            // process has exited or 60 s have passed.
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
                check(server.isAlive && System.currentTimeMillis() < deadline) { "stand-in server did not start" }
                Thread.sleep(100)
            }
            // Set only after the server answers, so any code reading it finds a working address.
            System.setProperty("homework.baseUrl", "http://127.0.0.1:$port/homework/")
        }
    }
}

/** Runs the main looper until [done] holds, while server answers arrive on other threads. */
fun waitUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        // Each round runs what is queued on the main looper before testing done, so callbacks
        // posted from network threads get to run; it gives up after 10 s.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(20)
    }
}

/** Runs the main looper 2 s on, for the refresh layout's animations. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

/** Taps the first shown text view under this view whose text is [text]. */
fun View.tapText(text: String) {
    // Searches depth first in child order, skipping hidden views and their subtrees, and throws
    // AssertionError when nothing matches.
    fun find(v: View): View? = if (!v.isShown) null else if (v is TextView && v.text.toString() == text) v
        else if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) } else null
    (find(this) ?: throw AssertionError("no $text")).performClick()
}

/** The texts a user sees on this screen, in layout order. */
fun Activity.screenTexts(): List<String> {
    val texts = mutableListOf<String>()
    fun walk(view: View) {
        if (!view.isShown) return
        // Empty texts are left out, and a hidden view prunes its whole subtree.
        if (view is TextView && view.text.isNotEmpty()) texts += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(window.decorView)
    return texts
}

/** Checks that the last screen started is [cls] and brings it up as Android would. */
fun <T : Activity> nextScreen(cls: Class<T>): T {
    // Takes the next started intent off the queue, so each call checks a newer start.
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(cls.name, intent.component?.className)
    // The intent is passed to the new activity so it sees the same extras.
    return Robolectric.buildActivity(cls, intent).setup().get()
}
