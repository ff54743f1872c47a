/*
 * A BaseAdapter over a replaceable list whose subclasses supply only each item's text. Each item
 * view is created and styled once, then reused with new text.
 */
package com.zenmerex.filter.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.zenmerex.filter.util.FilterUtils
import com.zenmerex.filter.view.FilterCheckedTextView

/**
 * Items of a filter grid, each shown as a FilterCheckedTextView with the text convert gives.
 */
abstract class FilterGridAdapter<T>(list: List<T>?, protected val context: Context) : BaseAdapter() {

    /**
     * A null list starts empty.
     */
    private var items: List<T> = list ?: emptyList()

    fun setList(list: List<T>) {
        // The list is kept as given, not copied.
        items = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A convertView of any other type is dropped. A new view gets styleItemView once, so a
        // reused view keeps its styling and only its text changes.
        val itemView = convertView as? FilterCheckedTextView
                ?: FilterCheckedTextView(context).also { styleItemView(it) }
        itemView.text = convert(getItem(position))
        return itemView
    }

    /**
     * Styles a new item view once, before its text is set: by default 6dp vertical padding and
     * centred 12sp text.
     */
    open fun styleItemView(itemView: FilterCheckedTextView) {
        itemView.setPadding(0, FilterUtils.dp(context, 6), 0, FilterUtils.dp(context, 6))
        itemView.gravity = Gravity.CENTER
        itemView.textSize = 12f
    }

    abstract fun convert(data: T): String
}
