/*
 * Keeps a MagicIndicator in step with a ViewPager2: bind registers a page-change callback that
 * forwards the scroll state, scroll offset and selected page to the indicator. Each call adds a
 * new callback, and none is ever removed here. Binding the same pair twice therefore forwards
 * every event twice.
 */
package com.zenmerex.homework.utils

import androidx.viewpager2.widget.ViewPager2

import net.lucode.hackware.magicindicator.MagicIndicator

class ViewPagerHelper {

    companion object {
        fun bind(magicIndicator: MagicIndicator, viewPager: ViewPager2) {
            //ViewPager2的onPageChangeCallback回调接口
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
                //ViewPager2切换状态改变
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    magicIndicator?.onPageScrollStateChanged(state)
                }

                //ViewPager2页面滚动监听
                override fun onPageScrolled(position: Int, positionOffset: Float,
                                            positionOffsetPixels: Int) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // The offset from 0 to 1 lets the indicator draw partial movement between
                    // position and position + 1 while a swipe is in progress.
                    magicIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                //ViewPager2页面选中监听
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // This fires when a page is selected, whether by swipe or programmatically, so
                    // the indicator's highlight follows the pager.
                    magicIndicator?.onPageSelected(position)
                }
            })
        }
    }
}
