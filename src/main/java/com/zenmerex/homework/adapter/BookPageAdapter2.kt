/*
 * A pager adapter whose items are MultiPager entries, each sent by its own item type to the page
 * provider or to one of the two ad providers.
 */
package com.zenmerex.homework.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.zenmerex.homework.adapter.provider2.CsjProvider
import com.zenmerex.homework.adapter.provider2.PagerProvider
import com.zenmerex.homework.adapter.provider2.YlhProvider
import com.zenmerex.homework.entity.ImageBean
import com.zenmerex.homework.entity.MultiPager

/**
 * The answer pages pager. A tap on a page reaches the host as a child click on imgThumb, which
 * the host registers and answers by toggling its top bar.
 */
class BookPageAdapter2 : BaseProviderMultiAdapter<MultiPager>() {

    init {
        addItemProvider(PagerProvider())
        addItemProvider(CsjProvider())
        addItemProvider(YlhProvider())
    }

    /**
     * Read from the item, so each page or ad row is drawn by whichever provider registered that
     * type.
     */
    override fun getItemType(data: List<MultiPager>, position: Int): Int {
        return data[position].itemType
    }

    /**
     * One page per image, in the given order.
     */
    fun setImageUrls(images: List<ImageBean>) {
        // setList replaces any earlier pages; each page keeps only the image's answerURL.
        setList(images.map { MultiPager(it.answerURL) })
    }
}
