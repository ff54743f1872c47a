/*
 * The thumbnail adapter: each bind loads the image, writes the 1-based page number and marks the
 * row whose position equals selectedPage.
 */
package com.zenmerex.homework.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmerex.core.image.ImageLoader
import com.zenmerex.homework.R
import com.zenmerex.homework.entity.ImageBean

/**
 * The detail's page thumbnails, numbered from 1; the last-read page is drawn selected and labelled.
 */
class BookThumbAdapter(layoutRes: Int) : BaseQuickAdapter<ImageBean, BaseViewHolder>(layoutRes) {

    /**
     * -1 matches no position, so no thumbnail is marked until setSelectedPage is called.
     */
    private var selectedPage = -1

    override fun convert(holder: BaseViewHolder, item: ImageBean) {
        // Looked up from the item, so the third image gets position 2 and the label "3".
        val position = getItemPosition(item)
        ImageLoader.load(holder.getView<ImageView>(R.id.imgThumb), item.answerURL)
        holder.setText(R.id.tvPageNum, (position + 1).toString())
        holder.itemView.isSelected = position == selectedPage
        holder.setGone(R.id.tvLastRead, position != selectedPage)
    }

    fun setSelectedPage(index: Int) {
        selectedPage = index
        // Every row is rebound, since both the old and the new selected row have to change.
        notifyDataSetChanged()
    }
}
