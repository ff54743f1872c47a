/*
 * Handles list rows of type MULTI_YLH by inflating item_ad without binding any data. An AdListener
 * can be stored or cleared through setListener. The interface declares no methods.
 */
package com.zenmerex.homework.adapter.provider

import android.app.Activity

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmerex.homework.R
import com.zenmerex.homework.entity.MultiBook

class YlhAdProvider(private val mActivity: Activity) : BaseItemProvider<MultiBook>() {
    private var listener: AdListener? = null
    override val itemViewType: Int
        get() = MultiBook.MULTI_YLH

    /**
     * Passing null clears the stored listener.
     */
    fun setListener(listener: AdListener?) {
        this.listener = listener
    }

    override val layoutId: Int
        get() = R.layout.item_ad

    override fun convert(helper: BaseViewHolder, item: MultiBook) {
        // Nothing to bind here.
    }

    interface AdListener {

    }

}
