/*
 * Gives the multi-item adapter the MULTI_CSJ item type and the item_ad_group_layout layout for
 * MultiPager items; convert binds nothing, so each such row shows the inflated layout unchanged.
 */
package com.zenmerex.homework.adapter.provider2

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmerex.homework.R
import com.zenmerex.homework.entity.MultiPager

class CsjProvider :BaseItemProvider<MultiPager>() {

    private val itemType:Int = MultiPager.MULTI_CSJ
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
