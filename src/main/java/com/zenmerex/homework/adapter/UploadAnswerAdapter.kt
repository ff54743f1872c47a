/*
 * Shows one cell for each picked image path, plus a trailing add cell. The item count is padded by
 * one and the last position gets its own view type. That type gets its own layout and a click
 * handler instead of being bound to an item.
 */
package com.zenmerex.homework.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmerex.core.image.ImageLoader
import com.zenmerex.homework.R

/**
 * The picked answer images, followed by one add cell that asks the listener for more images.
 */
class UploadAnswerAdapter(private val mActivity: Activity) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_upload_answer) {

    private var listener: OnAddAnswerClickListener? = null

    /**
     * The picked image paths, in the order they were added.
     */
    val images: MutableList<String>
        get() = data

    fun addImages(list: List<String>) {
        // New paths go after the existing ones, so the add cell stays last.
        addData(list)
    }

    fun setOnAddAnswerClickListener(listener: OnAddAnswerClickListener) {
        this.listener = listener
    }

    // The add cell comes after the images, so it is never bound to an image.
    override fun getDefItemCount(): Int = data.size + 1

    override fun getItemViewType(position: Int): Int {
        // headerLayoutCount + data.size is one past the last image: with three images and no
        // header, position 3 is the add cell.
        return if (position == headerLayoutCount + data.size) TYPE_ADD else super.getItemViewType(position)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == TYPE_ADD) {
            val holder = createBaseViewHolder(parent, R.layout.item_upload_add)
            // Set once for each add holder; the listener is read on every tap, so it may be set
            // later.
            holder.itemView.setOnClickListener { listener?.onAddAnswerClick() }
            return holder
        }
        return createBaseViewHolder(parent, R.layout.item_upload_answer)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Returning before the base bind keeps convert from being asked for an item at data.size,
        // where there is none.
        if (holder.itemViewType == TYPE_ADD) return
        super.onBindViewHolder(holder, position)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        ImageLoader.load(holder.getView<ImageView>(R.id.iv_answer), item)
    }

    interface OnAddAnswerClickListener {
        fun onAddAnswerClick()
    }

    companion object {
        /**
         * Must differ from the type the base adapter gives to image cells.
         */
        private const val TYPE_ADD = 1
    }
}
