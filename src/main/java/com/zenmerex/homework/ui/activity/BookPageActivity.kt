/*
 * Shows a book's page images in a horizontal ViewPager2, with a numbered MagicIndicator, a collect
 * toggle, a feedback button and a back button. It gets a BookDetail and a starting INDEX from the
 * intent. Pager callbacks are forwarded to the indicator, and each page selection updates
 * currentIndex. Leaving through back or ivBack saves currentIndex to PageHistoryManager under the
 * book id, where the detail screen reads it. Tapping an image, or receiving an EventBus message of
 * type 4, toggles the top group of controls. Before leaving, a rating dialog may be shown instead,
 * depending on a stored preference and HWApplication.isRatingEnabled().
 */
package com.zenmerex.homework.ui.activity

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.viewpager2.widget.ViewPager2
import com.zenmerex.core.utils.AppContextHolder
import com.zenmerex.core.utils.PreferenceHelper
import com.zenmerex.core.utils.ToastUtils
import com.zenmerex.homework.HWApplication
import com.zenmerex.homework.R
import com.zenmerex.homework.adapter.BookPageAdapter2
import com.zenmerex.homework.base.HWBaseActivity
import com.zenmerex.homework.data.CollectManager
import com.zenmerex.homework.data.PageHistoryManager
import com.zenmerex.homework.entity.AdsInfo
import com.zenmerex.homework.entity.BookDetail
import com.zenmerex.homework.entity.BookInfo
import com.zenmerex.homework.entity.EventBusMessage
import com.zenmerex.homework.entity.ImageBean
import com.zenmerex.homework.ui.dialog.ALDialog
import com.zenmerex.homework.ui.dialog.FeedbackDialog
import com.zenmerex.homework.utils.MarketRatingUtils
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import net.lucode.hackware.magicindicator.buildins.UIUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BookPageActivity : HWBaseActivity(), View.OnClickListener {

    companion object

    private lateinit var bookDetail: BookDetail
    private lateinit var bookInfo: BookInfo
    /**
     * Starts from the INDEX extra and then tracks the selected page; this is the value saveHistory
     * stores.
     */
    private var currentIndex: Int = 0
    /**
     * Holds bookDetail.details, the full page images, not the thumbnails shown on the detail
     * screen.
     */
    private var imageList: List<ImageBean>? = null
    private lateinit var commonNavigator: CommonNavigator
    private var isCollected: Boolean = false

    private var pageAdapter = BookPageAdapter2()
    private var adsInfos: List<AdsInfo> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_book_page
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun initViews() {
    }

    override fun initData() {
        setSwipeBackEnable(false)
        // This is a hard cast, so a missing or mismatched BOOK_DETAIL extra throws here. INDEX
        // defaults to 0.
        bookDetail = intent.getSerializableExtra("BOOK_DETAIL") as BookDetail
        bookInfo = bookDetail.answer
        currentIndex = intent.getIntExtra("INDEX", 0)
        imageList = bookDetail.details
        findViewById<ViewPager2>(R.id.vpPage).orientation = ViewPager2.ORIENTATION_HORIZONTAL
        findViewById<ViewPager2>(R.id.vpPage).adapter = pageAdapter
        // The !! fails if bookDetail.details is null.
        pageAdapter.setImageUrls(imageList!!)
        pageAdapter.addChildClickViewIds(R.id.imgThumb)
        // Tapping the page image shows or hides the top controls; this is the same toggle as
        // EventBus type 4 below.
        pageAdapter.setOnItemChildClickListener { _, view, _ ->
            if (view.id == R.id.imgThumb) {
                if (findViewById<Group>(R.id.groupTop).visibility == View.VISIBLE) {
                    findViewById<Group>(R.id.groupTop).visibility = View.GONE
                } else {
                    findViewById<Group>(R.id.groupTop).visibility = View.VISIBLE
                }
            }
        }

        // 初始化 CommonNavigator
        commonNavigator = CommonNavigator(this)
        // There is one title per image, labelled from 1, so page index 0 shows "1". The count
        // falls back to 0 when imageList is null.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getIndicator(context: Context): IPagerIndicator {
                // A rounded pill filled with the primary color marks the selected title.
                val wrapPagerIndicator =
                    WrapPagerIndicator(this@BookPageActivity)
                wrapPagerIndicator.roundRadius = 10f
                wrapPagerIndicator.fillColor =
                    AppContextHolder.getContext().getColor(R.color.primary_color)
                return wrapPagerIndicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val pagerTitleView = SimplePagerTitleView(context)
                pagerTitleView.textSize = 12f
                pagerTitleView.setPadding(UIUtil.dip2px(context, 10.0), 0, UIUtil.dip2px(context, 10.0), 0)
                pagerTitleView.text = (index + 1).toString()
                pagerTitleView.normalColor =
                    AppContextHolder.getContext().getColor(R.color.text_color)
                pagerTitleView.selectedColor =
                    AppContextHolder.getContext().getColor(R.color.white)
                // Tapping a number moves the pager to that page using ViewPager2's default smooth
                // scroll.
                pagerTitleView.setOnClickListener { findViewById<ViewPager2>(R.id.vpPage).setCurrentItem(index) }
                return pagerTitleView
            }

            override fun getCount(): Int {
                return imageList?.size ?: 0
            }
        }
        findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator

        // Each scroll state, offset and selection is forwarded so the indicator follows swipes;
        // onPageSelected also records the page for saveHistory.
        findViewById<ViewPager2>(R.id.vpPage).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                findViewById<MagicIndicator>(R.id.indicator).onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                findViewById<MagicIndicator>(R.id.indicator).onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                findViewById<MagicIndicator>(R.id.indicator).onPageSelected(position)
                currentIndex = position
            }
        })
        // The starting page is shown without animation, after the callback is registered so the
        // jump reaches the indicator.
        findViewById<ViewPager2>(R.id.vpPage).setCurrentItem(currentIndex, false)

        // The collected state is read once here. After that, the local flag is flipped on each tap
        // instead of being read again.
        isCollected = CollectManager.instances.isCollected(bookInfo.id)
        findViewById<ImageView>(R.id.ivCollect).isSelected = isCollected


        findViewById<ImageView>(R.id.ivCollect).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivFeedback).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)

    }

    /**
     * When the rating dialog is shown, the activity stays open for the dialog to decide. The
     * history is saved in either case.
     */
    override fun onBackPressed() {
        if (!showRatingDialog()) {
            super.onBackPressed()
        }
        saveHistory()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> {
                if (!showRatingDialog()) {
                    finish()
                }
                saveHistory()
            }

            R.id.ivCollect -> {
                // Removal is called directly while adding goes through addCollectAsync; each path
                // shows its own toast.
                if (isCollected) {
                    CollectManager.instances.removeCollect(bookInfo.id)
                    ToastUtils.showToast(getString(R.string.collect_canceled_success))
                } else {
                    CollectManager.instances.addCollectAsync(bookInfo)
                    ToastUtils.showToast(getString(R.string.collect_success))
                }
                isCollected = !isCollected
                findViewById<ImageView>(R.id.ivCollect).isSelected = isCollected
                // Other subscribers are told with type 1 that the collection changed.
                EventBus.getDefault().post(EventBusMessage(1))
            }

            R.id.ivFeedback -> {
                // The feedback dialog is given this book's id.
                FeedbackDialog().apply {
                    setContent(bookInfo.id)
                }.showFromActivity(this)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventListener(eventEntity: EventBusMessage) {
        // Only type 4 is handled here; every other type is ignored.
        if (eventEntity.type == 4) {
            if (findViewById<Group>(R.id.groupTop).visibility == View.VISIBLE) {
                findViewById<Group>(R.id.groupTop).visibility = View.GONE
            } else {
                findViewById<Group>(R.id.groupTop).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The key is bookInfo.id, which is the same id the detail screen passes to getPageIndex.
     */
    fun saveHistory() {
        PageHistoryManager.instances.savePageIndex(bookInfo.id, currentIndex)
    }

    /**
     * Returns true when the dialog is shown, so the caller does not leave by itself. The
     * preference defaults to true, so the dialog appears on each exit until "去好评" is confirmed.
     * That choice opens the market and stores false, but it does not finish the activity. "暂时不"
     * marks the app inactive and finishes the activity, leaving the preference unchanged.
     */
    fun showRatingDialog(): Boolean {
        val needRate =
            PreferenceHelper.getInstance().getBoolean("KEY_SHOW_TO_MARKET", true)
        if (needRate && HWApplication.isRatingEnabled()) {
            ALDialog.AlertDialogBuilder(this, ALDialog())
                .setTitle("感谢您使用作业答案库")
                .setContent("您的一个好评是对我们最大的鼓励！")
                .setConfirmText("去好评")
                .setCancelText("暂时不")
                .setOnCancelListener {
                    HWApplication.setAppActive(false)
                    finish()
                }
                .setOnConfirmListener {
                    MarketRatingUtils.openMarket(this)
                    PreferenceHelper.getInstance()
                        .putBoolean("KEY_SHOW_TO_MARKET", false)
                }
                .show()
            return true
        }
        return false

    }

}
