/*
 * A builder-style view: the setters store the two lists and the listener, and build lays out a
 * label and a SingleGridView for each list, plus a confirm button, then returns itself. The
 * GridItem objects hold the selection state: a tap sets their checked flags, and confirm reads
 * them back. Call build once, after the lists are set. The grids keep the lists they were built
 * with, while confirm reads the fields, so setting a list after build makes the two differ.
 */
package com.zenmerex.filter.view.DoubleGrid

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenmerex.filter.adapter.FilterGridAdapter
import com.zenmerex.filter.listener.OnFilterSelectedListener
import com.zenmerex.filter.state.FilterState
import com.zenmerex.filter.typeview.SingleGridView
import com.zenmerex.filter.util.FilterUtils
import com.zenmerex.filter.view.DoubleGrid.item.GridItem

/**
 * The version tab: a top grid (volume) and a bottom grid (version), one choice in each. Confirming
 * writes position 3 and both choices ("" for none) to FilterState and tells the listener.
 */
class BetterDoubleGridView(context: Context) : LinearLayout(context) {

    private var topGridData: List<GridItem> = emptyList()
    private var bottomGridList: List<GridItem> = emptyList()
    private var onFilterDoneListener: OnFilterSelectedListener? = null

    fun setTopGridData(list: List<GridItem>): BetterDoubleGridView {
        topGridData = list
        return this
    }

    fun setBottomGridList(list: List<GridItem>): BetterDoubleGridView {
        bottomGridList = list
        return this
    }

    fun setOnFilterDoneListener(listener: OnFilterSelectedListener): BetterDoubleGridView {
        onFilterDoneListener = listener
        return this
    }

    fun build(): View {
        orientation = VERTICAL
        setPadding(0, FilterUtils.dp(context, 5), 0, FilterUtils.dp(context, 10))
        addGrid("册别", topGridData)
        addGrid("版本", bottomGridList)
        addView(TextView(context).apply {
            text = "确定"
            textSize = 14f
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(CONFIRM_COLOR)
            setOnClickListener { confirm() }
        }, LayoutParams(LayoutParams.MATCH_PARENT, FilterUtils.dp(context, 40)).apply {
            setMargins(FilterUtils.dp(context, 15), FilterUtils.dp(context, 10), FilterUtils.dp(context, 15), 0)
        })
        return this
    }

    private fun addGrid(label: String, list: List<GridItem>) {
        addView(FilterUtils.gridLabel(context, label))
        val grid = SingleGridView<GridItem>(context).setAdapter(GridItemAdapter(context))
                .setOnSelectedListener(object : SingleGridView.OnSelectedListener<GridItem> {
                    override fun onSelected(data: GridItem?) {
                        // Identity comparison marks only the tapped item as checked in this list,
                        // so two items with equal text stay distinct.
                        list.forEach { it.checked = it === data }
                    }
                })
        // Restores the checked item from the flags. With no flag set, indexOfFirst gives -1 and
        // nothing is checked.
        grid.setData(list, list.indexOfFirst { it.checked })
        addView(grid)
    }

    /**
     * The tab title is the real choices without the "all" ones; with none it is "全部版本", which
     * the menu shows as its plain title.
     */
    private fun confirm() {
        val top = topGridData.firstOrNull { it.checked }?.text ?: ""
        val bottom = bottomGridList.firstOrNull { it.checked }?.text ?: ""
        // Example: top "X" with a bottom that starts with "全部" gives the title "X"; top "X" with
        // bottom "Y" gives "X Y".
        val title = listOf(top, bottom).filter { it.isNotEmpty() && !it.startsWith("全部") }
                .joinToString(" ").ifEmpty { "全部版本" }
        // FilterState is fully written before the listener runs, because the listener reads it.
        FilterState.instance().position = 3
        FilterState.instance().positionTitle = title
        FilterState.instance().doubleGridTop = top
        FilterState.instance().doubleGridBottom = bottom
        // Called on every confirm, even when neither grid has a choice.
        onFilterDoneListener?.onFilterSelected(3, title, "")
    }

    /**
     * Built with no list; SingleGridView.setData supplies it.
     */
    private class GridItemAdapter(context: Context) : FilterGridAdapter<GridItem>(null, context) {

        override fun convert(data: GridItem): String {
            return data.text
        }
    }

    companion object {
        private const val CONFIRM_COLOR = 0xFF2D8CF0.toInt()
    }
}
