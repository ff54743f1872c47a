/*
 * Tests SearchListActivity against the server's book list: searching by keyword, narrowing with
 * the drop-down tabs, paging ten books at a time, the empty view, collecting and opening rows, and
 * the form fields HomeworkApi sends. ids() reads the list only once its adapter is a
 * BookMultiListAdapter and gives null while the skeleton is shown. shows() waits for an exact id
 * list before each next action, because every pick or pull starts a new request and its answer
 * must arrive first. The expected ids depend on the books the server holds, from 1001 up.
 */
package com.zenmerex.homework

import android.app.Activity
import android.app.Application.ActivityLifecycleCallbacks
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenmerex.core.http.HttpConfig
import com.zenmerex.core.http.HttpInitializer
import com.zenmerex.core.http.callback.ApiCallback
import com.zenmerex.filter.DropDownMenu
import com.zenmerex.homework.adapter.BookMultiListAdapter
import com.zenmerex.homework.data.BookHistoryManager
import com.zenmerex.homework.data.CollectManager
import com.zenmerex.homework.data.HomeworkApi
import com.zenmerex.homework.entity.BaseEntity
import com.zenmerex.homework.entity.BookInfo
import com.zenmerex.homework.entity.Books
import com.zenmerex.homework.ui.activity.BookDetailActivity
import com.zenmerex.homework.ui.activity.SearchListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import okhttp3.FormBody
import okhttp3.Interceptor

@RunWith(AppTestRunner::class)
class SearchListTest {
    private fun open(keyword: String?) = Robolectric.buildActivity(SearchListActivity::class.java,
        Intent().putExtra(SearchListActivity.keywordKey, keyword)).setup().get()

    private fun SearchListActivity.ids() =
        (findViewById<RecyclerView>(R.id.rvSearchResult).adapter as? BookMultiListAdapter)?.data?.map { it.bookInfo!!.id }

    /** Waits for the list to hold these book ids, then checks it. */
    private fun SearchListActivity.shows(ids: Iterable<Int>) {
        // A timeout from the wait is swallowed, so a wrong list fails on the assertEquals below
        // with both lists shown.
        runCatching { waitUntil { ids() == ids.map { "$it" } } }
        assertEquals(ids.map { "$it" }, ids())
        settle()
    }

    private fun SearchListActivity.tabs() = findViewById<DropDownMenu>(R.id.dropDownMenu)

    /**
     * The drop-down's first child is its tab bar, and each child of that bar is a TextView showing
     * the tab's current title.
     */
    private fun SearchListActivity.tabTexts() = (tabs().getChildAt(0) as ViewGroup).let { bar ->
        (0 until bar.childCount).map { (bar.getChildAt(it) as TextView).text.toString() } }

    /** The keyword is searched (skeleton until the answer); a tab narrows it; a row toggles collect
     *  and opens the detail, recording the book in history. */
    @Test
    fun searchesKeywordFiltersAndOpensRow() {
        // Book 1001 starts uncollected whatever earlier tests did to the shared store.
        CollectManager.instances.removeCollect("1001")
        var skeleton = false
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // right after onCreate, before any server answer can come in
            override fun onActivityPostCreated(a: Activity, b: Bundle?) {
                // This runs just after onCreate, so a list that is not yet a BookMultiListAdapter
                // means the skeleton was showing before any answer came in.
                if (a is SearchListActivity) skeleton = a.findViewById<RecyclerView>(R.id.rvSearchResult).adapter !is BookMultiListAdapter }
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
        val a = open("数学")
        val list = a.findViewById<RecyclerView>(R.id.rvSearchResult)
        assertTrue(skeleton)
        a.shows(listOf(1001, 1002, 1005, 1010, 1012, 1016, 1018, 1019))
        a.tabs().tapText("年级")
        // The grade tab's title becomes the value picked, while the other tabs keep their plain
        // titles.
        a.tabs().tapText("七年级")
        a.shows(listOf(1001, 1002))
        assertEquals(listOf("七年级", "科目", "年份", "版本"), a.tabTexts())
        val like = list.getChildAt(0).findViewById<TextView>(R.id.tv_negative)
        like.performClick()
        assertEquals("取消收藏", like.text)
        assertTrue(CollectManager.instances.isCollected("1001"))
        // Each click flips both the button's label and the stored state, so two clicks leave the
        // book uncollected again.
        like.performClick()
        assertEquals("收藏", like.text)
        assertFalse(CollectManager.instances.isCollected("1001"))
        list.getChildAt(1).performClick()
        // Opening row 1 puts book 1002 first in history and passes the whole BookInfo as the
        // serializable BOOK_INFO extra.
        assertEquals("1002", BookHistoryManager.instances.getBookInfos()[0].id)
        val detail = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BookDetailActivity::class.java.name, detail.component?.className)
        assertEquals("1002", (detail.getSerializableExtra("BOOK_INFO") as BookInfo).id)
    }

    /** All books, ten a page: pulling up appends pages until none is left, and a page that
     *  fails leaves the list as it was; pulling down starts again at page one; a new search after
     *  the end replaces the list; the search key hides the keyboard; no match shows the empty
     *  view. */
    @Test
    fun pagesAppendRefreshRestartsAndEmptyView() {
        // With no keyword every book is listed, first 1001 to 1010.
        val a = open(null)
        val layout = a.findViewById<SmartRefreshLayout>(R.id.layoutRefresh)
        a.shows(1001..1010)
        layout.autoLoadMore()
        a.shows(1001..1020)
        // Refreshing drops the appended page and starts again from page one.
        layout.autoRefresh()
        a.shows(1001..1010)
        layout.autoLoadMore()
        a.shows(1001..1020)
        // a next page that fails keeps the list, and the next pull asks for that page again
        pointApiAt("gone/")
        // After pointApiAt("gone/") the next page fails; the list does not change, so the wait is
        // on the toast instead.
        layout.autoLoadMore()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        a.shows(1001..1020)
        ShadowToast.reset()
        pointApiAt("")
        // books uploaded by other tests come after these
        while (ShadowToast.getTextOfLatestToast() == null) {
            val before = a.ids()!!.size
            layout.autoLoadMore()
            // Each pull ends either when the list grows or when a toast shows, whichever comes
            // first.
            waitUntil { a.ids()!!.size > before || ShadowToast.getTextOfLatestToast() != null }
            settle()
        }
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast())
        val all = a.ids()!!
        assertEquals((1001..1024).map { "$it" }, all.take(24))
        // No id repeats, so the page retried after the failure was not appended twice.
        assertEquals(all.distinct(), all)
        a.findViewById<EditText>(R.id.etInput).setText("高三")
        a.findViewById<View>(R.id.tvSearch).performClick()
        // A new search after the last page replaces the whole list rather than appending to it.
        a.shows(listOf(1023, 1024))
        val input = a.findViewById<EditText>(R.id.etInput).apply { setText("没有这本书") }
        val imm = a.getSystemService(InputMethodManager::class.java).apply { showSoftInput(input, 0) }
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Pressing the keyboard's search action hides the soft keyboard.
        assertFalse(shadowOf(imm).isSoftInputVisible)
        a.findViewById<View>(R.id.tvSearch).performClick()
        a.shows(listOf())
        // With no match the list is empty and the empty view's text is on screen.
        assertTrue(a.screenTexts().toString(), "暂无数据" in a.screenTexts())
    }

    /** Each tab's pick reaches the search through FilterState; the "全部" picks clear it and give
     *  the tab its plain title back; HomeworkApi sends version as bookVersion and leaves empty
     *  filters out. */
    @Test
    fun filterTabsAndSearchParams() {
        // An empty keyword gives the same first page as no keyword.
        val a = open("")
        a.shows(1001..1010)
        val tabs = a.tabs()
        // Each pick changes the list, so each answer is awaited before the next pick is sent.
        fun pick(vararg texts: String, then: Iterable<Int>) { texts.forEach { tabs.tapText(it) }; a.shows(then) }
        // Tapping a tab by its current title, such as 高三 or 物理, opens that tab again, so a pick
        // can later be changed.
        pick("年级", "高三", then = listOf(1023, 1024))
        pick("科目", "物理", then = listOf(1024))
        // Going back to all grades keeps the physics subject, which widens the list to 1006, 1007
        // and 1024.
        pick("高三", "全部年级", then = listOf(1006, 1007, 1024))
        // The version tab takes several choices and needs 确定 to apply them; its title then joins
        // the picks with a space.
        pick("版本", "全册", "鲁教版", "确定", then = listOf(1024))
        assertEquals(listOf("年级", "物理", "年份", "全册 鲁教版"), a.tabTexts())
        pick("全册 鲁教版", "全部", "全部版本", "确定", then = listOf(1006, 1007, 1024))
        pick("物理", "全部科目", then = 1001..1010)
        assertEquals(listOf("年级", "科目", "年份", "版本"), a.tabTexts())
        val sent = mutableListOf<String>()
        // The client is set up again on the same base URL with an interceptor that records the
        // name of every form field it sends; the cast assumes the request body is a FormBody.
        HttpInitializer.getInstance().init(HttpConfig.Builder().setBaseUrl(HomeworkApi.getBaseUrl()).build().apply {
            interceptors = listOf(Interceptor { chain ->
                (chain.request().body() as FormBody).let { f -> (0 until f.size()).mapTo(sent) { f.name(it) } }
                chain.proceed(chain.request())
            })
        })
        var ids: List<String>? = null
        // The three empty arguments are not sent, so only the version, volume, year and page
        // number reach the server.
        HomeworkApi.searchBooks("", "", "", "人教版", "下册", "2023年", 1, object : ApiCallback<BaseEntity<Books>>() {
            override fun onSuccess(data: BaseEntity<Books>) { ids = data.datas.answers.map { it.id } }
            override fun onError(errorCode: Int, errorMsg: String?) { ids = listOf("$errorMsg") }
        })
        waitUntil { ids != null }
        assertEquals(listOf("1002", "1007"), ids)
        // The names are sorted because only which fields are sent is checked, not their order.
        assertEquals(listOf("bookVersion", "pageNum", "volume", "year"), sent.sorted())
    }
}
