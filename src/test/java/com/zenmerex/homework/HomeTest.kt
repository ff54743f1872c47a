/*
 * Drives HomeActivity through its two tabs of collected and viewed books, the buttons in its
 * header, the collapsing app bar and the back press that must be pressed twice to leave. Every
 * test goes through home(), which also confirms the dialog shown at start, so later checks see the
 * bare screen. Rows are found by their title text, which homeBook always makes start with 书, and
 * started() takes each launched intent off the queue in turn. The collect and history stores are
 * shared objects, so each list test empties both before adding its own books.
 */
package com.zenmerex.homework

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.zenmerex.homework.data.BookHistoryManager
import com.zenmerex.homework.data.CollectManager
import com.zenmerex.homework.entity.BookInfo
import com.zenmerex.homework.ui.activity.*
import com.zenmerex.homework.ui.dialog.ALDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Only the id varies, so each book is told apart by it: homeBook("2") gives id "2" and title "书2",
 * which rows() then picks up.
 */
fun homeBook(id: String) = BookInfo(id, "书$id", "人教版", null, "七年级", "数学", "上册", 2023, "小明")

/** Home, its collected books and its history. */
@RunWith(AppTestRunner::class)
class HomeTest {
    // Robolectric's nextStartedActivity removes the intent it returns and gives null when nothing
    // was started, so each click must be checked before the next one.
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    // setup() runs the activity up to resumed and visible; the startup dialog is then confirmed,
    // so a test never begins with it still open.
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get().apply { confirmDialog() }

    /** The titles of the rows shown on the current tab. */
    private fun HomeActivity.rows(): List<String> {
        waitUntil { true }
        // Other labels on the screen, such as tab titles and buttons, never begin with 书, so only
        // book rows remain, in the order screenTexts lists them.
        return screenTexts().filter { it.startsWith("书") }
    }

    private fun HomeActivity.confirmDialog() {
        // The dialog can be added after the activity is resumed, so its tag is awaited first;
        // waiting again for the tag to vanish afterwards keeps a later lookup from finding a
        // dialog that is still being dismissed.
        waitUntil { supportFragmentManager.findFragmentByTag("ALDialog") != null }
        val dialog = supportFragmentManager.findFragmentByTag("ALDialog") as ALDialog
        dialog.dialog!!.findViewById<View>(R.id.tvAlertConfirm).performClick()
        waitUntil { supportFragmentManager.findFragmentByTag("ALDialog") == null }
    }

    @Test
    fun homeOpensScreensPromptsOnceAndLeavesOnSecondBack() {
        // The controller is kept so the activity can be paused and resumed later in the test.
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        // Both tab titles are already on screen while the startup dialog is still open.
        assertTrue(home.screenTexts().containsAll(listOf("收藏", "历史")))
        home.confirmDialog()
        // The indicator follows the pager: the selected title takes the selected colour.
        home.findViewById<ViewPager2>(R.id.vpContent).currentItem = 1
        waitUntil { true }
        val titles = ArrayList<View>()
        home.findViewById<View>(R.id.miIndicator).findViewsWithText(titles, "历史", View.FIND_VIEWS_WITH_TEXT)
        assertEquals(home.getColor(R.color.hw_yellow), (titles.single() as TextView).currentTextColor)
        // After a pause and resume no dialog appears again, so the prompt is shown once and not on
        // every resume.
        controller.pause().resume()
        waitUntil { true }
        assertNull(home.supportFragmentManager.findFragmentByTag("ALDialog"))

        // Both the scan icon and the wave view lead to ScanActivity; each click is checked against
        // the intent it alone produced.
        val targets = mapOf(R.id.viewSearchBg to SearchActivity::class.java, R.id.ivScan to ScanActivity::class.java,
            R.id.waveView to ScanActivity::class.java, R.id.ivMine to MineActivity::class.java)
        for ((id, cls) in targets) {
            home.findViewById<View>(id).performClick()
            assertEquals(cls.name, started().component?.className)
        }

        // Collapsing without animation moves the header at once; the scan icon becomes fully
        // opaque and the search background narrows.
        home.findViewById<AppBarLayout>(R.id.appBar).setExpanded(false, false)
        waitUntil { home.findViewById<View>(R.id.ivScan).alpha == 1f }
        assertTrue(home.findViewById<View>(R.id.viewSearchBg).scaleX < 1f)

        fun back() {
            // A down and an up event are sent together, as a real key press would send them.
            home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        back()
        // The first press only shows a toast; the second, sent with no time in between, finishes
        // the activity.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        back()
        assertTrue(home.isFinishing)
    }

    @Test
    fun collectTabListsNewestFirstTogglesOpensAndClears() {
        CollectManager.instances.clear()
        BookHistoryManager.instances.clearHistory()
        // The adds are kept 5 ms apart, and the list is expected newest first, so 书2 comes before
        // 书1.
        for (id in listOf("1", "2")) { CollectManager.instances.addCollect(homeBook(id)); Thread.sleep(5) }
        val home = home()
        assertEquals(listOf("书2", "书1"), home.rows())
        val rv = home.findViewById<RecyclerView>(R.id.rvBooks)
        // Every row on this tab is a collected book, so its button offers to remove the book from
        // the collection.
        val toggle = rv.getChildAt(0).findViewById<TextView>(R.id.tv_negative)
        assertEquals("取消收藏", toggle.text)
        toggle.performClick()
        // The row goes away at once and the store no longer holds book 2.
        assertEquals(listOf("书1"), home.rows())
        assertFalse(CollectManager.instances.isCollected("2"))

        rv.getChildAt(0).performClick()
        assertEquals(BookDetailActivity::class.java.name, started().component?.className)
        // Opening a book from the collect tab adds it to history, which held nothing before.
        assertEquals(listOf("1"), BookHistoryManager.instances.getHistoryBooks().map { it.bookId })

        home.findViewById<View>(R.id.tvClear).performClick()
        // Clearing goes through a confirm dialog; only after confirming are the list and the store
        // empty.
        home.confirmDialog()
        assertEquals(listOf<String>(), home.rows())
        assertTrue(CollectManager.instances.getCollectBooks().isEmpty())
    }

    @Test
    fun historyTabListsNewestFirstReloadsAndClears() {
        CollectManager.instances.clear()
        BookHistoryManager.instances.clearHistory()
        // Book 3 is added twice; the second add moves it to the front rather than listing it
        // again, giving 书3, 书4.
        for (id in listOf("3", "4", "3")) { BookHistoryManager.instances.addHistory(homeBook(id)); Thread.sleep(5) }
        val home = home()
        home.findViewById<ViewPager2>(R.id.vpContent).currentItem = 1
        assertEquals(listOf("书3", "书4"), home.rows())
        // The pause gives the reopened book a later time than any earlier add.
        Thread.sleep(5)
        home.findViewById<RecyclerView>(R.id.rvBooks).getChildAt(1).performClick()
        // Child 1 is 书4; opening it again brings it to the top when the tab reloads.
        assertEquals(listOf("书4", "书3"), home.rows())
        home.findViewById<View>(R.id.tvClear).performClick()
        home.confirmDialog()
        assertEquals(listOf<String>(), home.rows())
        assertTrue(BookHistoryManager.instances.getHistoryBooks().isEmpty())
    }
}
