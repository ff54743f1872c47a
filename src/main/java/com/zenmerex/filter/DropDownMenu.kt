/*
 * Builds a vertical stack of a tab bar, a 1px divider and a panel that takes the remaining height.
 * setMenuAdapter fills the bar with one weighted tab per position and fills the container with the
 * matching views, hidden. openPosition ties the state together: -1 means closed, and any other
 * value is the open tab, whose title is recoloured and whose view and dimmed panel are visible.
 * Only switchTab and close change it.
 */
package com.zenmerex.filter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.zenmerex.filter.adapter.FilterPageSource
import com.zenmerex.filter.util.FilterUtils

/**
 * A bar of filter tabs. Tapping a tab opens its view in a panel that drops over the content below
 * the bar; tapping the tab again or the dimmed area outside the view closes it. The menu lies over
 * that content, which starts 40dp lower; while no tab is open, touches below the bar pass through
 * to it.
 */
class DropDownMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    private val tabBar = LinearLayout(context)
    private val divider = View(context)
    // Fills the menu below the bar while a tab is open
    private val panel = FrameLayout(context)
    // Holds the tab views, child n for tab n; only the open tab's view is shown
    private val container = FrameLayout(context)
    private var openPosition = -1

    init {
        orientation = VERTICAL
        tabBar.orientation = HORIZONTAL
        tabBar.setBackgroundColor(Color.WHITE)
        // The bar and its divider are 40dp high
        addView(tabBar, LayoutParams(LayoutParams.MATCH_PARENT, FilterUtils.dp(context, 40) - 1))
        divider.setBackgroundColor(DIVIDER_COLOR)
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, 1))
        panel.setBackgroundColor(MASK_COLOR)
        panel.visibility = View.GONE
        panel.setOnClickListener { close() }
        container.setBackgroundColor(Color.WHITE)
        // Taps inside the open view stay there instead of closing the panel
        container.isClickable = true
        panel.addView(container, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Height 0 with weight 1 gives the panel all the height left below the bar.
        addView(panel, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }

    /**
     * Makes one tab a title and builds each tab's view.
     */
    fun setMenuAdapter(adapter: FilterPageSource) {
        // Closing first resets openPosition, so it never points at a removed tab or view.
        close()
        tabBar.removeAllViews()
        container.removeAllViews()
        for (position in 0 until adapter.getCount()) {
            val tab = TextView(context).apply {
                text = adapter.getTitle(position)
                textSize = 14f
                gravity = Gravity.CENTER
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(TAB_COLOR)
                setOnClickListener { switchTab(position) }
            }
            val weight = adapter.getItemWeight(position)
            // A weight of 0 or less counts as 1. Weights 2, 1, 1 give the first tab half the bar.
            tabBar.addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, if (weight > 0) weight.toFloat() else 1f))
            val view = adapter.createView(position, container)
            view.visibility = View.GONE
            // A view that createView has already added to the container stays where it is and is
            // not added twice.
            if (view.parent == null) {
                container.addView(view, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
        }
    }

    /**
     * A position with no tab changes nothing.
     */
    fun setTabText(position: Int, text: String?) {
        (tabBar.getChildAt(position) as? TextView)?.text = text
    }

    /**
     * Closes the panel; does nothing when it is closed.
     */
    fun close() {
        if (openPosition == -1) return
        (tabBar.getChildAt(openPosition) as? TextView)?.setTextColor(TAB_COLOR)
        // getChildAt gives null for a position out of range, so a missing view is skipped.
        container.getChildAt(openPosition)?.visibility = View.GONE
        panel.visibility = View.GONE
        openPosition = -1
    }

    private fun switchTab(position: Int) {
        if (openPosition == position) {
            close()
            return
        }
        // Switching from one open tab to another first resets the old one. With tab 0 open,
        // tapping tab 2 recolours tab 0 and hides its view, then shows tab 2's view in the same
        // panel.
        close()
        (tabBar.getChildAt(position) as? TextView)?.setTextColor(TAB_OPEN_COLOR)
        container.getChildAt(position)?.visibility = View.VISIBLE
        panel.visibility = View.VISIBLE
        openPosition = position
    }

    companion object {
        private const val TAB_COLOR = 0xFF333333.toInt()
        private const val TAB_OPEN_COLOR = 0xFF2D8CF0.toInt()
        private const val DIVIDER_COLOR = 0xFFEEEEEE.toInt()
        private const val MASK_COLOR = 0x88000000.toInt()
    }
}
