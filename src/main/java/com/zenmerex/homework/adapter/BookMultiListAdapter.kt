/*
 * A multi-type adapter for the search results: each MultiBook names its own item type, and the
 * provider registered for that type draws it.
 */
package com.zenmerex.homework.adapter

import android.app.Activity

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.zenmerex.homework.adapter.provider.CollectBookProvider
import com.zenmerex.homework.adapter.provider.CsjAdProvider
import com.zenmerex.homework.adapter.provider.YlhAdProvider
import com.zenmerex.homework.entity.MultiBook

/**
 * The search results list: book rows and ad rows, each drawn by the provider of its item type.
 */
class BookMultiListAdapter(activity: Activity) : BaseProviderMultiAdapter<MultiBook>() {

    init {
        addItemProvider(CollectBookProvider(activity))
        addItemProvider(CsjAdProvider(activity))
        addItemProvider(YlhAdProvider(activity))
    }

    /**
     * The type comes from the item itself, so it must match the type that one of the three
     * providers declares.
     */
    override fun getItemType(data: List<MultiBook>, position: Int): Int {
        return data[position].itemType
    }
}
