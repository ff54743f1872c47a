/*
 * A single-layout adapter that writes each option string into tv_info and has no click handling of
 * its own.
 */
package com.zenmerex.homework.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmerex.homework.R

/**
 * A grid of options, one string a cell.
 */
class SelectInfoAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_info) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_info, item)
    }
}
