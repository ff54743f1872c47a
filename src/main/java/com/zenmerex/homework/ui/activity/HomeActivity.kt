/*
 * Home screen with two pages of HomeFragment in a ViewPager2, labelled by a MagicIndicator tab
 * strip that is bound to the pager so taps and swipes stay in sync. As the AppBarLayout collapses,
 * an offset listener turns the scroll offset into a progress value that fades in the scan icon and
 * shrinks and shifts the search bar. Clicks on the header views open the mine, scan or search
 * screens, the back key needs two presses within 800 ms to leave, and a PromptDialog is created on
 * the first resume.
 */
package com.zenmerex.homework.ui.activity

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.zenmerex.core.utils.AppContextHolder
import com.zenmerex.core.utils.DensityUtils
import com.zenmerex.homework.R
import com.zenmerex.homework.adapter.FragmentAdapter
import com.zenmerex.homework.base.HWBaseActivity
import com.zenmerex.homework.ui.fragment.HomeFragment
import com.zenmerex.homework.utils.ActivityNavigator
import com.zenmerex.homework.utils.PromptDialog
import com.zenmerex.homework.utils.ViewPagerHelper
import com.zenmerex.homework.view.WaveView
import java.util.LinkedList
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import net.lucode.hackware.magicindicator.buildins.UIUtil

class HomeActivity : HWBaseActivity(), View.OnClickListener {

    /**
     * Time of the last back press that showed the exit hint; 0 means none yet, so the first press
     * always shows the hint.
     */
    private var lastBackPressTime: Long = 0L

    /**
     * Entry i labels page i of fragments, and getCount returns this array's size.
     */
    private val tabTitles = arrayOf("收藏", "历史")

    private val fragments: MutableList<Fragment> = LinkedList<Fragment>()

    /**
     * Divisor for the collapse progress: progress reaches 1 once the app bar has moved up by
     * 254dp.
     */
    private val appBarScrollRange = DensityUtils.dp2px(254f)

    private val searchBgTranslateDistance = DensityUtils.dp2px(25.5f)

    /**
     * Search bar width when the app bar is expanded; the ratio endWidth/startWidth is the smallest
     * scaleX. For a 1080px screen at density 3: start = 1080 - 249 = 831, end = 1080 - 402 = 678,
     * ratio about 0.816.
     */
    private val searchBgStartWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(83f)

    private val searchBgEndWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(134f)

    /**
     * Cleared after the first onResume, so the prompt dialog is created once per activity
     * instance.
     */
    private var firstResume = true

    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }

    override fun initViews() {

    }

    override fun initData() {

        // This is the root screen, so swipe-back is turned off.
        setSwipeBackEnable(false)

        findViewById<View>(R.id.ivMine).setOnClickListener(this)
        findViewById<View>(R.id.ivScan).setOnClickListener(this)
        findViewById<View>(R.id.waveView).setOnClickListener(this)
        findViewById<View>(R.id.viewSearchBg).setOnClickListener(this)

        findViewById<ViewPager2>(R.id.vpContent).orientation = ViewPager2.ORIENTATION_HORIZONTAL

        // The argument passed to HomeFragment.create is 2 for page 0 and 3 for page 1, matching
        // the tab order in tabTitles.
        fragments.add(HomeFragment.create(2))
        fragments.add(HomeFragment.create(3))
        findViewById<ViewPager2>(R.id.vpContent).adapter = FragmentAdapter(this, fragments)

        val commonNavigator = CommonNavigator(this)
        // Adjust mode lays the two titles out to fill the indicator width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true

        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                // The yellow underline takes the width of the selected title's content and has
                // rounded ends.
                val linePagerIndicator = LinePagerIndicator(this@HomeActivity)
                linePagerIndicator.setColors(AppContextHolder.getContext().getColor(R.color.hw_yellow))
                linePagerIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                linePagerIndicator.roundRadius = DensityUtils.dp2px(10f)
                return linePagerIndicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.textSize = 14f
                simplePagerTitleView.setPadding(UIUtil.dip2px(context, 20.0), 0, UIUtil.dip2px(context, 20.0), 0)
                simplePagerTitleView.text = tabTitles[index]
                simplePagerTitleView.normalColor = AppContextHolder.getContext().getColor(R.color.hw_txt_gray)
                simplePagerTitleView.selectedColor = AppContextHolder.getContext().getColor(R.color.hw_yellow)
                // A title tap only moves the pager; the indicator follows through the
                // ViewPagerHelper binding below.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager2>(R.id.vpContent).currentItem = index
                }
                return simplePagerTitleView
            }

        }

        findViewById<MagicIndicator>(R.id.miIndicator).navigator = commonNavigator

        // Page changes made by swiping are passed back to the indicator through this binding.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.miIndicator), findViewById<ViewPager2>(R.id.vpContent))

        findViewById<AppBarLayout>(R.id.appBar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset is 0 when expanded and negative as the bar collapses; e.g. an
                // offset of -127dp in pixels gives progress 0.5.
                val progress: Float = -verticalOffset / appBarScrollRange

                // The scan icon is invisible when the bar is expanded and fully opaque at progress
                // 1.
                findViewById<ImageView>(R.id.ivScan).alpha = progress
                // When fully expanded, the exact rest values are restored and the scaling math is
                // skipped.
                if (progress == 0f) {
                    findViewById<View>(R.id.viewSearchBg).scaleX = 1f
                    findViewById<View>(R.id.viewSearchBg).translationX = 0f
                    return
                }

                // Shrink the search bar and shift it left as the app bar collapses
                findViewById<View>(R.id.viewSearchBg).scaleX = 1 - (1 - searchBgEndWidth / searchBgStartWidth) * progress
                // With the 0.816 ratio above, progress 1 gives scaleX 0.816 and a shift of 25.5dp
                // to the left; progress 0.5 gives about 0.908 and 12.75dp.
                findViewById<View>(R.id.viewSearchBg).translationX = 0 - searchBgTranslateDistance * progress
            }
        })

        // The wave animation is started here and is never stopped in this class.
        findViewById<WaveView>(R.id.waveView).setPeriod(100)
        findViewById<WaveView>(R.id.waveView).startWaveTimer()

    }

    /**
     * The scan icon and the wave view both open the scan screen with the same argument 1.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivMine -> {
                ActivityNavigator.startMineActivity(this@HomeActivity)
            }
            R.id.ivScan -> {
                ActivityNavigator.startScanActivity(this, 1)
            }
            R.id.viewSearchBg -> {
                ActivityNavigator.startSearchActivity(this@HomeActivity)
            }
            R.id.waveView -> {
                ActivityNavigator.startScanActivity(this, 1)
            }
            else -> { }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val currentTime = System.currentTimeMillis()
                // A press more than 800 ms after the last hint shows the hint again and swallows
                // the key. A press within 800 ms falls through to super, which handles back. For
                // example, presses at t and t+500 leave, but presses at t and t+900 only show the
                // hint twice.
                if (currentTime - lastBackPressTime > 800) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                    lastBackPressTime = currentTime
                    return false
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume creates the dialog; later resumes, such as returning from another
        // screen, skip it.
        if (firstResume) {
            PromptDialog(this, 1)
        }
        firstResume = false
    }
}
