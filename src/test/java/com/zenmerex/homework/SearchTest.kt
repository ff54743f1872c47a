/*
 * Covers SearchActivity's hot words from the server, the three ways a search is started (the
 * submit button, the keyboard's search key and a tapped tag), and the search history it shows. It
 * also checks InputValidator's rules and SearchHistoryManager's order, dedup and clear. searched()
 * takes the next started intent off the queue and reads its keyword, giving null when nothing was
 * started.
 */
package com.zenmerex.homework

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.zenmerex.homework.data.SearchHistoryManager
import com.zenmerex.homework.ui.activity.SearchActivity
import com.zenmerex.homework.ui.activity.SearchListActivity
import com.zenmerex.homework.validation.InputValidator
import com.zenmerex.homework.view.FlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class SearchTest {
    private fun FlowLayout.tags() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }
    private fun searched() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        ?.getStringExtra(SearchListActivity.keywordKey)

    /** Hot words from the server; submit, the keyboard's search key and tags open the results;
     *  history tags come back newest first, once each; clearing empties them. */
    @Test
    fun searchOpensResultsAndKeepsHistory() {
        // History is emptied first so the tags shown come only from this test.
        SearchHistoryManager.instances.clearHistory()
        val screen = Robolectric.buildActivity(SearchActivity::class.java).setup()
        val a = screen.get()
        val input = a.findViewById<EditText>(R.id.etInput)
        val hot = a.findViewById<FlowLayout>(R.id.recdGrid)
        val history = a.findViewById<FlowLayout>(R.id.historyGrid)
        // Hot words come from the server, so the test waits for the first tag to appear.
        waitUntil { hot.childCount > 0 }
        assertTrue(hot.tags().toString(), "七年级数学" in hot.tags())
        input.setText("物理")
        a.findViewById<View>(R.id.tvSearch).performClick()
        assertEquals("物理", searched())
        // Tapping a hot word starts a search just as typing does, and it is recorded in history
        // too.
        hot.getChildAt(hot.tags().indexOf("英语")).performClick()
        assertEquals("英语", searched())
        // After a stop and start the input is empty and the history is read again, newest first.
        screen.stop().start()
        assertEquals("", input.text.toString())
        assertEquals(listOf("英语", "物理"), history.tags())
        input.setText("物理")
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("物理", searched())
        screen.stop().start()
        // Searching 物理 again moves it to the front instead of adding a second tag.
        assertEquals(listOf("物理", "英语"), history.tags())
        history.getChildAt(1).performClick()
        assertEquals("英语", searched())
        a.findViewById<View>(R.id.ivRemoveAllHistory).performClick()
        assertEquals(0, history.childCount)
        screen.stop().start()
        // The clear reaches the stored history, so a restart still shows no tags.
        assertEquals(0, history.childCount)
    }

    /** Empty and illegal input only toast; InputValidator's rules; the stored history's order,
     *  dedup and clear. */
    @Test
    fun inputChecksAndHistoryRules() {
        val a = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        waitUntil { a.findViewById<FlowLayout>(R.id.recdGrid).childCount > 0 }
        // Empty input and input with a forbidden character each only show a toast; no results
        // screen is started.
        for ((text, toast) in listOf("" to "请输入关键词", "a;b" to "存在非法字符，请重新输入")) {
            a.findViewById<EditText>(R.id.etInput).setText(text)
            a.findViewById<View>(R.id.tvSearch).performClick()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertNull(searched())
        }
        // Chinese text, Latin letters with digits and spaces, Chinese brackets and full-width
        // parentheses, and hyphens are all accepted.
        listOf("七年级数学", "Unit 3", "《语文》（上册）", "高一-必修1").forEach { assertTrue(it, InputValidator.isValidInput(it)) }
        // Empty input, semicolons, angle brackets, percent signs, apostrophes and a surrogate-pair
        // character are all rejected.
        listOf("", "a;b", "<b>", "50%", "it's", "\uD83D\uDE00").forEach { assertFalse(it, InputValidator.isValidInput(it)) }
        val m = SearchHistoryManager.instances
        m.clearHistory()
        listOf("a", "b", "a", "c").forEach { m.addKeyword(it) }
        // The repeated "a" moves to the front rather than appearing twice, giving c, a, b.
        assertEquals(listOf("c", "a", "b"), m.getHistory().filter { it.isNotEmpty() })
        m.clearHistory()
        // After clearing, getHistory returns one empty entry, not an empty list, which is why the
        // check above drops empty entries.
        assertEquals(listOf(""), m.getHistory())
    }
}
