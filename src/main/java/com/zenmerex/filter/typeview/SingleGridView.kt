/*
 * Lays the adapter's item views into horizontal rows of COLUMNS equal cells. It keeps a parallel
 * list of those views as Checkable, so checking by position is one pass over that list. setData
 * rebuilds everything, and setAdapter must be called before it.
 */
package com.zenmerex.filter.typeview

import android.content.Context
import android.widget.Checkable
import android.widget.LinearLayout
import com.zenmerex.filter.adapter.FilterGridAdapter
import com.zenmerex.filter.util.FilterUtils

/**
 * A grid of the adapter's items, COLUMNS a row. A tap checks that item alone and reports it.
 */
class SingleGridView<T>(context: Context) : LinearLayout(context) {

    private var adapter: FilterGridAdapter<T>? = null
    private var onSelectedListener: OnSelectedListener<T>? = null
    private val itemViews = mutableListOf<Checkable>()

    init {
        orientation = VERTICAL
        val padding = FilterUtils.dp(context, 10)
        setPadding(padding, padding, padding, padding)
    }

    fun setAdapter(adapter: FilterGridAdapter<T>): SingleGridView<T> {
        this.adapter = adapter
        return this
    }

    fun setOnSelectedListener(onSelectedListener: OnSelectedListener<T>): SingleGridView<T> {
        this.onSelectedListener = onSelectedListener
        return this
    }

    /**
     * Shows the items with the one at checkedPosition checked (none when it is -1).
     */
    fun setData(list: List<T>, checkedPosition: Int) {
        // Without an adapter, nothing is shown or changed.
        val adapter = adapter ?: return
        adapter.setList(list)
        removeAllViews()
        itemViews.clear()
        val margin = FilterUtils.dp(context, 5)
        var row: LinearLayout? = null
        for (i in 0 until adapter.count) {
            // A new row starts every COLUMNS items. 10 items give rows of 4, 4 and 2, and the last
            // row's weightSum of 4 leaves its 2 items at a quarter width each.
            if (i % COLUMNS == 0) {
                row = LinearLayout(context).apply {
                    orientation = HORIZONTAL
                    weightSum = COLUMNS.toFloat()
                }
                addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
            // A null convertView makes the adapter build every item view fresh.
            val itemView = adapter.getView(i, null, row)
            itemView.setOnClickListener {
                setCheckedPosition(i)
                onSelectedListener?.onSelected(adapter.getItem(i))
            }
            // FilterGridAdapter's getView returns a FilterCheckedTextView, which is a
            // CheckedTextView and so is Checkable.
            itemViews.add(itemView as Checkable)
            // row is set when i is 0, so it is never null here.
            row!!.addView(itemView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                setMargins(margin, margin, margin, margin)
            })
        }
        // -1, or any position past the last item, leaves every item unchecked.
        setCheckedPosition(checkedPosition)
    }

    /**
     * Unchecks every item.
     */
    fun clearChecked() {
        setCheckedPosition(-1)
    }

    private fun setCheckedPosition(position: Int) {
        itemViews.forEachIndexed { index, itemView -> itemView.isChecked = index == position }
    }

    interface OnSelectedListener<T> {
        fun onSelected(data: T?)
    }

    companion object {
        private const val COLUMNS = 4
    }
}
