/*
 * Runs a book search screen with a keyword box, a four-tab drop-down filter and a paged result
 * list that supports pull-to-refresh and load-more. Every trigger writes into the shared keyword,
 * filter and page fields and then calls loadBooks. The triggers are a filter pick, the search
 * button, refresh, load-more and the first start. The response callback stops the spinners, hides
 * the skeleton on the first answer and hands the books to renderBooks. renderBooks appends them
 * while isLoadingMore is set and replaces the list otherwise. initData must run before any load,
 * because it builds the adapter and skeleton that the callbacks use.
 */
package com.zenmerex.homework.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenmerex.core.http.callback.ApiCallback
import com.zenmerex.core.utils.ToastUtils
import com.zenmerex.filter.DropDownMenu
import com.zenmerex.filter.listener.OnFilterSelectedListener
import com.zenmerex.filter.state.FilterState
import com.zenmerex.homework.R
import com.zenmerex.homework.adapter.BookMultiListAdapter
import com.zenmerex.homework.adapter.FilterPagerAdapter
import com.zenmerex.homework.base.HWBaseActivity
import com.zenmerex.homework.data.HomeworkApi
import com.zenmerex.homework.entity.AdsInfo
import com.zenmerex.homework.entity.BaseEntity
import com.zenmerex.homework.entity.BookInfo
import com.zenmerex.homework.entity.Books
import com.zenmerex.homework.entity.MultiBook
import com.zenmerex.homework.validation.createEmptyView
import com.zenmerex.homework.view.refresh.FunGameHitBlockHeader
import com.zenmerex.homework.view.refresh.fungame.FunGameView
import com.zenmerex.homework.view.skeleton.SkeletonBinder
import com.zenmerex.homework.view.skeleton.SkeletonScreen
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_list_search.*

class SearchListActivity : HWBaseActivity(), OnFilterSelectedListener,
        TextView.OnEditorActionListener,
        View.OnClickListener {

    private lateinit var bookAdapter: BookMultiListAdapter// 书本数据
    // Decides whether a response is appended or replaces the list. It is set in onLoadMore and
    // cleared by onRefresh, by renderBooks after a load-more page, and by onError.
    private var isLoadingMore = false // 是否是加载更多
    private lateinit var skeletonScreen: SkeletonScreen
    private var keyword = "" // 搜索的关键词
    private var grade = ""// 年级
    private var subject = "" // 学科
    private var version = "" // 版本
    private var volume = "" // 册本
    // Page number sent with each search, starting at 1. Every new search and refresh resets it to
    // 1, load-more raises it, and onError lowers it again when that load fails.
    private var page = 1 // 加载页数
    private var year = "" // 年份
    private var isFirstLoad = true// 是否是第一次加载，控制骨架屏
    // Tab labels for FilterPagerAdapter. Their order (grade, subject, year, version) matches
    // positions 0 to 3 in onFilterSelected.
    private val filterTitles = arrayOf("年级", "科目", "年份", "版本")
    private var adsList: MutableList<AdsInfo> = ArrayList()


    companion object {
        // Extra name read for the keyword in both initData and onNewIntent.
        val keywordKey = "KEYWORD"
    }


    // Takes the chosen values from the FilterState singleton rather than from urlValue and stores
    // them in the field for this tab. It then starts a new search from page 1.
    override fun onFilterSelected(position: Int, positionTitle: String?, urlValue: String?) {
        val dropDownMenu = findViewById<DropDownMenu>(R.id.dropDownMenu)
        // The tab label drops "全部", so picking "全部年级" shows "年级" on the tab again.
        dropDownMenu.setTabText(FilterState.instance().position,
                FilterState.instance().positionTitle?.replace("全部", ""))
        when (position) {
            //年级
            0 -> {
                grade = FilterState.instance().positionTitle
                // Each "all" entry becomes an empty string, the same value the field starts with.
                if (grade == "全部年级") {
                    grade = ""
                }
            }
            //科目
            1 -> {
                subject = FilterState.instance().positionTitle
                if (subject == "全部科目") {
                    subject = ""
                }
            }
            //年份
            2 -> {
                year = FilterState.instance().positionTitle
                if (year == "全部年份") {
                    year = ""
                }
            }
            //版本
            3 -> {
                // The version tab is a two-level grid: the top choice fills volume and the bottom
                // one fills version. Each level has its own "all" label, "全部" and "全部版本".
                volume = FilterState.instance().doubleGridTop
                version = FilterState.instance().doubleGridBottom
                if (volume == "全部") {
                    volume = ""
                }
                if (version == "全部版本") {
                    version = ""
                }
            }
        }
        // Re-reads the box, so a filter change also picks up any edited, unsubmitted text.
        keyword = etInput.text.toString()
        page = 1
        loadBooks()
        dropDownMenu.close()
    }

    override fun initViews() {
    }

    // The adapter and skeleton are created before the final loadBooks call, since both callbacks
    // use them.
    override fun initData() {
        // 获取搜索词
        keyword = intent.getStringExtra(keywordKey) ?: ""
        etInput.setText(keyword)
        etInput.setOnEditorActionListener(this)
        // 初始化筛选栏
        dropDownMenu.setMenuAdapter(FilterPagerAdapter(this, filterTitles, this, "-"))
        // 初始化列表
        rvSearchResult.layoutManager = LinearLayoutManager(this)
        bookAdapter = BookMultiListAdapter(this)
        bookAdapter.setEmptyView(createEmptyView(this))
        // The empty view is held back until the first response arrives. renderBooks or onError
        // turns it on.
        bookAdapter.isUseEmpty = false
        rvSearchResult.adapter = bookAdapter
        // 初始化下拉刷新
        tvSearch.setOnClickListener(this)
        val funGameHeaderView: FunGameView = FunGameHitBlockHeader(this)
        // Besides the API callbacks, the header finishes the refresh itself when its game reaches
        // STATUS_OVER. Other statuses are ignored.
        funGameHeaderView.setStatusChangeListener {
            when (it) {
                FunGameView.STATUS_OVER -> {
                    // 游戏结束时延迟 500 毫秒处理
                    Handler().postDelayed({
                        layoutRefresh.finishRefresh()
                    }, 500)
                }
            }
        }
        layoutRefresh.setRefreshHeader(funGameHeaderView)
        layoutRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // 加载下一页
                isLoadingMore = true
                // Raised before the call so that loadBooks asks for the next page. For example,
                // page 1 becomes 2, and onError sets it back to 1 if that request fails.
                page++
                loadBooks()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // 重新加载第一页
                isLoadingMore = false
                page = 1
                loadBooks()

            }
        })
        // 添加骨骼屏效果
        skeletonScreen = SkeletonBinder.bind(rvSearchResult)
                .adapter(bookAdapter)
                .load(R.layout.item_skeleton)
                .show()
        // First search, using the intent keyword with all filters empty.
        loadBooks()
    }

    /**
     * 根据关键词搜索书籍
     */
    fun loadBooks() {
        // Every argument comes from the shared fields, so callers set the keyword, filters and
        // page before calling this.
        HomeworkApi.searchBooks(keyword, grade, subject, version,
                volume, year, page, object : ApiCallback<BaseEntity<Books>>() {
            override fun onSuccess(data: BaseEntity<Books>) {
                // If the activity is closing when the answer arrives, its views are left
                // untouched.
                if (isFinishing) return
                // Stops both the refresh and load-more spinners, because the callback cannot tell
                // which action started the request.
                layoutRefresh.finishRefresh().finishLoadMore()
                if (isFirstLoad) {
                    skeletonScreen.hide()
                    isFirstLoad = false
                }
                // Only code 200 is rendered. Any other code shows the server message and leaves
                // the list as it is.
                if (data.code == 200) {
                    renderBooks(data.datas.answers)
                } else {
                    ToastUtils.showToast(data.msg)
                }
            }

            override fun onError(code: Int, msg: String?) {
                layoutRefresh.finishRefresh().finishLoadMore()
                if (isFirstLoad) {
                    skeletonScreen.hide()
                    isFirstLoad = false
                }
                ToastUtils.showToast(msg)
                // A failed next page keeps the list, and the next pull asks for that page again.
                if (isLoadingMore) {
                    isLoadingMore = false
                    page--
                    return
                }
                // A failed first page or refresh empties the list and lets the empty view appear.
                bookAdapter.setList(null)
                bookAdapter.isUseEmpty = true
            }
        })
    }

    /**
     * 渲染 Books 数据
     */
    private fun renderBooks(datas: MutableList<BookInfo>?) {
        // Enabling the empty view here means an empty page-1 result shows it.
        bookAdapter.isUseEmpty = true
        if (isLoadingMore) {
            // An empty next page keeps the current list and only shows a no-more-data toast.
            if (datas == null || datas.isEmpty()) {
                ToastUtils.showToastRes(R.string.load_more_no_data)
                isLoadingMore = false
                return
            }
            val multiData = mutableListOf<MultiBook>()
            // Each BookInfo is wrapped in a MultiBook, the item type the adapter holds.
            datas.forEach { multiData.add(MultiBook(it)) }
            bookAdapter.addData(multiData)
            isLoadingMore = false
        } else {
            val multiData = mutableListOf<MultiBook>()
            datas!!.forEach { multiData.add(MultiBook(it)) }
            // A new search or refresh replaces the whole list.
            bookAdapter.setList(multiData)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_list_search

    // Starts a page-1 search with the box text while keeping the current filter values.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvSearch -> {
                keyword = etInput.text.toString()
                page = 1
                loadBooks()
            }
        }
    }

    /**
     * 监听键盘搜索按钮
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // The keyboard search key hides the keyboard and consumes the action. Searching is started
        // from tvSearch or a filter pick.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val imm: InputMethodManager = etInput.context.getSystemService(
                    Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(etInput.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            return true
        }
        return false
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without this, getIntent would keep returning the intent that first started the activity.
        setIntent(intent)
        // The new keyword is stored and shown in the box, and the next load uses it.
        keyword = intent.getStringExtra(keywordKey) ?: ""
        etInput.setText(keyword)
    }
}
