/*
 * BetterDoubleGridView calls it on confirm, passing position 3 and an empty urlValue.
 */
package com.zenmerex.filter.listener

/**
 * Told when a filter tab has a new choice. The choice is in FilterState before this is called.
 */
interface OnFilterSelectedListener {
    fun onFilterSelected(position: Int, positionTitle: String?, urlValue: String?)
}
