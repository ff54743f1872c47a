/*
 * Shows one book's details. It reads a BookInfo from the intent, sets up the page-thumbnail list,
 * covers the content with a skeleton, and then requests the full BookDetail from HomeworkApi by
 * id. When the request succeeds, bindBookDetail fills in the text fields, cover and thumbnails.
 * The thumbnail layout depends on whether ads are enabled: ads give a horizontal strip at a 10:4
 * ratio with the ad container shown, otherwise a 4-column grid with it hidden. The highlighted
 * thumbnail comes from PageHistoryManager for this bookId. It is read when loading starts and
 * again on each resume, so it follows the page last saved by the page viewer.
 */
package com.zenmerex.homework.ui.activity

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.zenmerex.core.http.callback.ApiCallback
import com.zenmerex.core.image.ImageLoader
import com.zenmerex.core.utils.ToastUtils
import com.zenmerex.homework.HWApplication
import com.zenmerex.homework.R
import com.zenmerex.homework.adapter.BookThumbAdapter
import com.zenmerex.homework.base.HWBaseActivity
import com.zenmerex.homework.data.HomeworkApi
import com.zenmerex.homework.data.PageHistoryManager
import com.zenmerex.homework.entity.AdsInfo
import com.zenmerex.homework.entity.BaseEntity
import com.zenmerex.homework.entity.BookDetail
import com.zenmerex.homework.entity.BookInfo
import com.zenmerex.homework.utils.ActivityNavigator
import com.zenmerex.homework.utils.YearFormatUtils
import com.zenmerex.homework.view.skeleton.SkeletonBinder
import com.zenmerex.homework.view.skeleton.SkeletonScreen

class BookDetailActivity : HWBaseActivity() {

    companion object

    private var bookInfo: BookInfo? = null

    /**
     * 是否跳过加载
     */
    private var skipNextResume = false

    private lateinit var skeletonScreen: SkeletonScreen

    /**
     * Empty when the intent carries no BOOK_INFO; the same value is used for the history lookup
     * and for the detail request.
     */
    private var bookId = ""
    private lateinit var thumbAdapter: BookThumbAdapter
    /**
     * Assigned only when the response code is 200, in the same step that fills the thumbnails, so
     * a thumbnail click always has a loaded detail to pass on.
     */
    private lateinit var bookDetail: BookDetail

    private var answerAds: List<AdsInfo> = ArrayList()
    private var bannerAds: List<AdsInfo> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_bookdetail
    }

    override fun initViews() {
    }

    override fun initData() {
        // The safe cast gives null when the extra is missing or has another type, which leaves
        // bookId as "".
        bookInfo = intent?.getSerializableExtra("BOOK_INFO") as? BookInfo
        Log.e("Result", "loadBookDetail onResolve : $bookInfo")
        bookId = bookInfo?.id ?: ""
        findViewById<TextView>(R.id.tvNavigationTitle).text = getString(R.string.title_book_detail)

        // The adapter's item layout and the layout manager must match: big thumbnails scroll
        // horizontally, small ones sit four to a row.
        if (HWApplication.isAdEnabled()) {
            thumbAdapter = BookThumbAdapter(R.layout.item_thumbnail_big)
            findViewById<RecyclerView>(R.id.rvBookPage).layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            findViewById<FrameLayout>(R.id.adContainer).visibility = View.VISIBLE
            // 设置rvBookPage的宽高比
            val layoutParams = findViewById<RecyclerView>(R.id.rvBookPage).layoutParams
            (layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "10:4"
            // The params are assigned back so the changed dimensionRatio reaches the view and a
            // new layout is requested.
            findViewById<RecyclerView>(R.id.rvBookPage).layoutParams = layoutParams
        } else {
            thumbAdapter = BookThumbAdapter(R.layout.item_thumbnail)
            findViewById<RecyclerView>(R.id.rvBookPage).layoutManager = GridLayoutManager(this, 4)
            findViewById<FrameLayout>(R.id.adContainer).visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.rvBookPage).adapter = thumbAdapter
        // The position is the thumbnail's index in bookDetail.thumbs and is passed on as the
        // starting page.
        thumbAdapter.setOnItemClickListener { _, _, position ->
            ActivityNavigator.startBookPageActivity(this, bookDetail, position)
            releaseResources()
        }

        // The skeleton stays over clNormalAnswer until either callback hides it.
        skeletonScreen = SkeletonBinder.bind(findViewById<NestedScrollView>(R.id.clNormalAnswer))
            .load(R.layout.item_skeleton_detail)
            .show()
        // Last, because loadBookDetail reads bookId and the lateinit thumbAdapter and skeletonScreen.
        loadBookDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    override fun onResume() {
        super.onResume()
        // The history is reread so the highlighted thumbnail matches the page saved when the
        // viewer was left.
        if (!skipNextResume) {
            refreshPageHistory()
            thumbAdapter.notifyDataSetChanged()
        }
        // The flag is cleared on every resume, so it can suppress at most one refresh.
        skipNextResume = false
    }

    fun loadBookDetail() {
        refreshPageHistory()
        // The highlight is set before the request, so it is already in place when the thumbnails
        // arrive.
        HomeworkApi.getBookDetail(bookId, object : ApiCallback<BaseEntity<BookDetail>>() {
            override fun onSuccess(data: BaseEntity<BookDetail>) {
                Log.e("Result", "loadBookDetail onResolve : ${data.datas}")
                // If the activity is finishing, the response is dropped and no views or state are
                // touched.
                if (isFinishing) {
                    return
                }
                skeletonScreen.hide()
                // Any code other than 200 only shows the server's msg, and the screen keeps no
                // thumbnails.
                if (data.code == 200) {
                    bookDetail = data.datas
                    bindBookDetail(bookDetail)
                } else {
                    ToastUtils.showToast(data.msg)
                }
            }

            override fun onError(code: Int, msg: String?) {
                Log.e("Result", "loadBookDetail onFailed : $msg")
                skeletonScreen.hide()
                ToastUtils.showToast(msg)
            }
        })
    }

    /**
     * 获取页面历史信息
     */
    fun refreshPageHistory() {
        val pageIndex = PageHistoryManager.instances.getPageIndex(bookId)
        thumbAdapter.setSelectedPage(pageIndex)
    }

    fun bindBookDetail(bookDetail: BookDetail) {
        val answerInfo = bookDetail.answer
        // The normal answer area is shown and the WebView is hidden whenever a detail is bound.
        findViewById<NestedScrollView>(R.id.clNormalAnswer).visibility = View.VISIBLE
        findViewById<WebView>(R.id.webView).visibility = View.GONE
        findViewById<TextView>(R.id.tvBookName).text = answerInfo.title
        findViewById<AppCompatTextView>(R.id.tvYears).text = YearFormatUtils.format(answerInfo.year)
        findViewById<AppCompatTextView>(R.id.tvGrade).text = answerInfo.grade
        findViewById<AppCompatTextView>(R.id.tvSubject).text = answerInfo.subject
        findViewById<AppCompatTextView>(R.id.tvVersion).text = answerInfo.bookVersion
        findViewById<AppCompatTextView>(R.id.tvVolumn).text = answerInfo.volumn
        ImageLoader.load(findViewById<RoundedImageView>(R.id.imgBookCover), answerInfo.coverURL)
        // Each optional tag whose text is empty, such as a year that formats to "", is passed to
        // hideViews instead of being shown blank.
        if (TextUtils.isEmpty(YearFormatUtils.format(answerInfo.year))) {
            hideViews(findViewById<AppCompatTextView>(R.id.tvYears))
        }
        if (TextUtils.isEmpty(answerInfo.grade)) {
            hideViews(findViewById<AppCompatTextView>(R.id.tvGrade))
        }
        if (TextUtils.isEmpty(answerInfo.subject)) {
            hideViews(findViewById<AppCompatTextView>(R.id.tvSubject))
        }
        if (TextUtils.isEmpty(answerInfo.bookVersion)) {
            hideViews(findViewById<AppCompatTextView>(R.id.tvVersion))
        }
        if (TextUtils.isEmpty(answerInfo.volumn)) {
            hideViews(findViewById<AppCompatTextView>(R.id.tvVolumn))
        }
        // A new mutable copy of thumbs is handed to the adapter. For 12 thumbs, the count line
        // below reads "共12页解析".
        thumbAdapter.setList(bookDetail.thumbs.toMutableList())
        findViewById<TextView>(R.id.tvAnswerAlbumCount).text = "共${bookDetail.thumbs.size}页解析"
        findViewById<TextView>(R.id.tvUploader).text = "由${answerInfo.uploaderName}上传"
    }

    fun releaseResources() {
    }

}
