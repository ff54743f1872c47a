/*
 * Drives BookPageActivity over a four-page book. It covers paging and the indicator, toggling the
 * top bar, collecting and sending feedback. It also covers leaving, which saves the page and may
 * ask for a rating. The rating prompt depends on a preference and the app's active flag, both set
 * before each test, and the two tests check that declining and accepting each keep it from coming
 * back.
 */
package com.zenmerex.homework

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zenmerex.core.utils.PreferenceHelper
import com.zenmerex.homework.data.CollectManager
import com.zenmerex.homework.data.HomeworkApi
import com.zenmerex.homework.data.PageHistoryManager
import com.zenmerex.homework.entity.BookDetail
import com.zenmerex.homework.entity.BookInfo
import com.zenmerex.homework.entity.ImageBean
import com.zenmerex.homework.ui.activity.BookPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class BookPageTest {
    /**
     * Four pages share one image served by the test server, and the screen opens at index 2.
     */
    private fun open() = Robolectric.buildActivity(BookPageActivity::class.java, Intent().putExtra("BOOK_DETAIL",
        BookDetail(BookInfo("1005", "八年级数学", null, null, null, null, null, null, null),
            (1..4).map { ImageBean("$it", HomeworkApi.getBaseUrl() + "images/page.png") }, listOf()))
        .putExtra("INDEX", 2)).setup().get()

    /** The indicator's highlighted label. */
    private fun BookPageActivity.label(): String {
        val titles = mutableListOf<TextView>()
        fun walk(v: View) { if (v is TextView) titles += v else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
        walk(findViewById(R.id.indicator))
        // The highlighted label is the one white text; single fails if none or several are white.
        return titles.single { it.currentTextColor == getColor(R.color.white) }.text.toString()
    }

    private fun BookPageActivity.dialog(tag: String): View {
        // Settling lets the dialog fragment be added and shown; the cast fails if no fragment has
        // that tag.
        settle()
        return (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    @Before
    fun rateOn() {
        // Both are set before each test so that leaving the screen shows the rating prompt.
        PreferenceHelper.getInstance().putBoolean("KEY_SHOW_TO_MARKET", true)
        HWApplication.setAppActive(true)
    }

    /** The pager opens at the chosen page and the indicator follows; a tap on the page toggles
     *  the top bar; collect toggles; a feedback reason reaches the server; leaving saves the page
     *  and asks for a rating, "暂时不" closes. */
    @Test
    fun pagesCollectFeedbackAndLeave() {
        // Starts uncollected so the first tap collects.
        CollectManager.instances.removeCollect("1005")
        val a = open()
        val pager = a.findViewById<ViewPager2>(R.id.vpPage)
        settle()
        assertEquals(2, pager.currentItem)
        // Labels count from 1, so index 2 reads 3.
        assertEquals("3", a.label())
        pager.currentItem = 3
        settle()
        assertEquals("4", a.label())
        val top = a.findViewById<Group>(R.id.groupTop)
        // ViewPager2 holds its pages in an inner RecyclerView at child 0; position 3 is the page
        // on screen.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(3)!!.itemView
            .findViewById<View>(R.id.imgThumb)
        page.performClick()
        assertEquals(View.GONE, top.visibility)
        page.performClick()
        assertEquals(View.VISIBLE, top.visibility)
        val collect = a.findViewById<ImageView>(R.id.ivCollect)
        // The first tap collects and the second uncollects, each checked in the toast, the icon
        // state and the store.
        for ((on, toast) in listOf(true to "收藏成功", false to "已取消收藏")) {
            collect.performClick()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertEquals(on, collect.isSelected)
            assertEquals(on, CollectManager.instances.isCollected("1005"))
        }
        a.findViewById<View>(R.id.ivFeedback).performClick()
        // Tapping a reason should send the feedback straight to the server.
        a.dialog("FeedbackDialog").tapText("图片不清晰")
        waitUntil { ShadowToast.getTextOfLatestToast() == "反馈提交成功" }
        // Back saves page index 3 and shows the rating dialog instead of finishing.
        a.onBackPressed()
        assertEquals(3, PageHistoryManager.instances.getPageIndex("1005"))
        assertFalse(a.isFinishing)
        a.dialog("ALDialog").tapText("暂时不")
        assertTrue(a.isFinishing)
        // After declining, with the active flag left as it is, back on a new screen finishes at
        // once.
        val again = open()
        again.onBackPressed()
        assertTrue(again.isFinishing)
    }

    /** "去好评" opens the market, keeps the screen, and the prompt never comes again. */
    @Test
    fun ratingGoesToMarketOnce() {
        val a = open()
        a.findViewById<View>(R.id.ivBack).performClick()
        a.dialog("ALDialog").tapText("去好评")
        // Accepting starts a market intent for this package and keeps the screen open.
        assertEquals("market://details?id=${a.packageName}",
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        assertFalse(a.isFinishing)
        // The active flag is set again so that only the earlier acceptance can keep the prompt
        // away, and back then finishes.
        HWApplication.setAppActive(true)
        a.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(a.isFinishing)
    }
}
