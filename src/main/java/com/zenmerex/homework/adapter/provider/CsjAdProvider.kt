/*
 * Handles list rows of type MULTI_CSJ by inflating item_ad and binding nothing, so each such row
 * shows only what the layout itself contains.
 */
package com.zenmerex.homework.adapter.provider

import android.app.Activity

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmerex.homework.R
import com.zenmerex.homework.entity.MultiBook

class CsjAdProvider(private val mActivity: Activity) : BaseItemProvider<MultiBook>() {
    /**
     * This id must differ from the other providers' ids in the same adapter.
     */
    override val itemViewType: Int
        get() = MultiBook.MULTI_CSJ
    override val layoutId: Int
        get() = R.layout.item_ad
    override fun convert(helper: BaseViewHolder, item: MultiBook) {
        // Nothing to bind here.
    }

}
