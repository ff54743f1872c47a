/*
 * Wraps a pager URL as a multi-type list item. Its itemType is MULTI_PAGER until pagerUrl is set
 * to null, then MULTI_NULL.
 */
package com.zenmerex.homework.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class MultiPager(pagerUrl: String) : MultiItemEntity {
    var pagerUrl: String? = pagerUrl

    override val itemType: Int get() {
        if (pagerUrl != null) {
            return MULTI_PAGER
        }
        return MULTI_NULL
    }

    companion object {
        val MULTI_PAGER = 1
        val MULTI_CSJ = 2
        val MULTI_YLH = 3
        val MULTI_NULL = -1
    }
}
