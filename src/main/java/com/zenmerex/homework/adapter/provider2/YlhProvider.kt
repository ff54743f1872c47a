/*
 * Registers MultiPager items of type MULTI_YLH against item_ad_group_layout, the same layout
 * CsjProvider uses under a different type key; convert is empty, so the inflated layout is shown
 * as is.
 */
package com.zenmerex.homework.adapter.provider2

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmerex.homework.R
import com.zenmerex.homework.entity.MultiPager

class YlhProvider :BaseItemProvider<MultiPager>() {

    private val itemType:Int = MultiPager.MULTI_YLH
    private val layoutRes:Int = R.layout.item_ad_group_layout

    override val itemViewType: Int get() {
        return itemType
    }

    override val layoutId: Int get() {
        return layoutRes
    }

    override fun convert(helper: BaseViewHolder, data: MultiPager) {

    }
}
