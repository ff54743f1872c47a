package com.zenmerex.homework.ui.dialog

import androidx.recyclerview.widget.GridLayoutManager

/**
 * 自定义 SpanSizeLookup，用于控制年级选择布局中每个 item 占用的列数
 * 支持 3 列网格布局
 */
class InfoSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    /**
     * Positions 0, 7 and 11 fill a whole 3-column row; every other position takes one column.
     */
    override fun getSpanSize(position: Int): Int {
        return when (position) {
            0 -> 3            // 占满3列
            7 -> 3          // 占满3列
            11 -> 3         // 占满3列
            else -> 1       // 其他位置都只占1列
        }
    }
}
