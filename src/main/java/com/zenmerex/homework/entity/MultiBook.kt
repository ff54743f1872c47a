/*
 * Wraps a BookInfo as a multi-type list item. Its itemType is MULTI_BOOK while bookInfo is set,
 * and MULTI_NULL once bookInfo is set to null.
 */
package com.zenmerex.homework.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class MultiBook(bookInfo: BookInfo) : MultiItemEntity {
    var bookInfo: BookInfo? = bookInfo

    override val itemType: Int get() {
        if (bookInfo != null) {
            return MULTI_BOOK
        }
        return MULTI_NULL
    }

    companion object {
        val MULTI_BOOK = 1
        val MULTI_CSJ = 2
        val MULTI_YLH = 3
        val MULTI_NULL = -1
    }
}
