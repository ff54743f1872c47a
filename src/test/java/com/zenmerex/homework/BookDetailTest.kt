/*
 * Checks BookDetailActivity against the test server's book data. It covers field texts, the
 * last-read mark on page thumbnails, opening the page screen, hidden empty fields and an unknown
 * id. Screens open with only a book id, so everything shown has to come from the server's answer.
 */
package com.zenmerex.homework

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenmerex.core.http.callback.ApiCallback
import com.zenmerex.homework.data.HomeworkApi
import com.zenmerex.homework.data.PageHistoryManager
import com.zenmerex.homework.entity.BaseEntity
import com.zenmerex.homework.entity.BookInfo
import com.zenmerex.homework.ui.activity.BookDetailActivity
import com.zenmerex.homework.ui.activity.BookPageActivity
import com.zenmerex.homework.utils.YearFormatUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(AppTestRunner::class)
class BookDetailTest {
    /**
     * All fields but the id are null, so the screen must fetch the rest by id.
     */
    private fun open(id: String) = Robolectric.buildActivity(BookDetailActivity::class.java, Intent()
        .putExtra("BOOK_INFO", BookInfo(id, null, null, null, null, null, null, null, null))).setup()

    private fun BookDetailActivity.title() = findViewById<TextView>(R.id.tvBookName)?.text?.toString()

    /** The texts of these views, null for a hidden one. */
    private fun BookDetailActivity.texts(vararg ids: Int) =
        ids.map { id -> findViewById<TextView>(id).let { if (it.isShown) it.text.toString() else null } }

    /**
     * Positions among the laid-out thumbnail rows whose last-read mark is visible.
     */
    private fun BookDetailActivity.marked() = findViewById<RecyclerView>(R.id.rvBookPage).let { rv ->
        (0 until rv.childCount).filter { rv.getChildAt(it).findViewById<View>(R.id.tvLastRead).isShown } }

    /** The answer detail's fields and thumbnails with the last-read page marked; a thumbnail opens
     *  the pages there; coming back marks the page read last. */
    @Test
    fun detailShowsBookAndOpensPages() {
        // Saving page 2 before opening makes the third thumbnail the marked one.
        PageHistoryManager.instances.savePageIndex("1003", 2)
        val screen = open("1003")
        val a = screen.get()
        // The title appears once the server answer is shown; settle then lets the list lay out.
        waitUntil { !a.title().isNullOrEmpty() }
        settle()
        assertEquals(listOf("七年级语文 同步练习册（上册 人教版）", "2022年", "七年级", "语文", "人教版", "上册", "共5页解析", "由王同学上传"),
            a.texts(R.id.tvBookName, R.id.tvYears, R.id.tvGrade, R.id.tvSubject, R.id.tvVersion, R.id.tvVolumn,
                R.id.tvAnswerAlbumCount, R.id.tvUploader))
        assertEquals(listOf(2), a.marked())
        // The fifth thumbnail opens the page screen at index 4.
        a.findViewById<RecyclerView>(R.id.rvBookPage).getChildAt(4).performClick()
        val pages = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BookPageActivity::class.java.name, pages.component?.className)
        assertEquals(4, pages.getIntExtra("INDEX", -1))
        // Saves page 4 as the page screen would on leaving; pausing and resuming the detail screen
        // must then move the mark to that thumbnail.
        PageHistoryManager.instances.savePageIndex("1003", 4)
        screen.pause().resume()
        settle()
        assertEquals(listOf(4), a.marked())
    }

    /** YearFormatUtils; a book without year, grade, subject and volume hides those fields; an
     *  unknown book shows the server's message. */
    @Test
    fun emptyFieldsHiddenAndUnknownBook() {
        assertEquals("2023年", YearFormatUtils.format(2023))
        // Null, zero and negative years all format to an empty string.
        listOf(null, 0, -1).forEach { assertEquals("", YearFormatUtils.format(it)) }
        // A one-byte temporary file is uploaded twice as the book's page images.
        val img = File.createTempFile("page", ".png").apply { writeBytes(byteArrayOf(1)) }.path
        var id: String? = null
        HomeworkApi.uploadBook("9787000000001", "", "", "人教版", "", "t2空白", "t2", listOf(img, img),
            object : ApiCallback<BaseEntity<String>>() {
                override fun onSuccess(data: BaseEntity<String>) { id = data.datas }
                // An error also sets id, to the message, so the wait ends either way and the open
                // that follows shows what went wrong.
                override fun onError(errorCode: Int, errorMsg: String?) { id = "$errorMsg" }
            })
        waitUntil { id != null }
        val a = open(id!!).get()
        waitUntil { a.title() == "t2空白" }
        // Only the version was given, so the other four fields must be hidden.
        assertEquals(listOf(null, null, null, "人教版", null),
            a.texts(R.id.tvYears, R.id.tvGrade, R.id.tvSubject, R.id.tvVersion, R.id.tvVolumn))
        // No book has this id, so the screen must show the server's error message as a toast.
        open("9999")
        waitUntil { ShadowToast.getTextOfLatestToast() == "答案不存在: 9999" }
    }
}
