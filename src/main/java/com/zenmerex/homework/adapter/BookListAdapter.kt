/*
 * A plain list adapter that hands all binding and click handling to one CollectBookProvider,
 * wrapping each BookInfo in a MultiBook on the way. That provider also holds the collected ids
 * that refreshCollectState reloads.
 */
package com.zenmerex.homework.adapter

import android.app.Activity
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmerex.homework.R
import com.zenmerex.homework.adapter.provider.CollectBookProvider
import com.zenmerex.homework.entity.BookInfo
import com.zenmerex.homework.entity.MultiBook

/**
 * The Home tabs' book rows, bound and handled as the search results' rows are, by
 * CollectBookProvider: a collect toggle on tv_negative, and a row opens the book detail.
 */
class BookListAdapter(mActivity: Activity) :
    BaseQuickAdapter<BookInfo, BaseViewHolder>(R.layout.item_book_info) {

    /**
     * Shared by every row, so its selectedIds is the single collect state for the whole list.
     */
    private val rows = CollectBookProvider(mActivity)

    override fun convert(holder: BaseViewHolder, item: BookInfo) {
        rows.convert(holder, MultiBook(item))
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        // Worked out at click time, not when the holder is made, because a holder gets rebound to
        // other rows; header rows are subtracted to give the data index.
        fun position() = viewHolder.bindingAdapterPosition - headerLayoutCount
        viewHolder.itemView.setOnClickListener {
            rows.onClick(viewHolder, it, MultiBook(data[position()]), position())
        }
        viewHolder.getView<View>(R.id.tv_negative).setOnClickListener {
            rows.onChildClick(viewHolder, it, MultiBook(data[position()]), position())
        }
    }

    /**
     * Reads the collected ids again, so rows bound next show the stored state.
     */
    fun refreshCollectState() {
        // Cleared first so that ids no longer stored drop out instead of lingering.
        rows.selectedIds.clear()
        rows.selectedIds.addAll(rows.loadCollectedIds())
    }
}
