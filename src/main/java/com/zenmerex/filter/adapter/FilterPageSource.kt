/*
 * The per-tab contract that DropDownMenu reads in setMenuAdapter. It asks for the count once, then
 * for the title, weight and view of each position, starting from 0.
 */
package com.zenmerex.filter.adapter

import android.view.View
import android.widget.FrameLayout

/**
 * Supplies DropDownMenu's tabs: one title and one panel view a position.
 */
interface FilterPageSource {

    /**
     * A count of 0 leaves the bar without tabs.
     */
    fun getCount(): Int

    fun getTitle(position: Int): String

    /**
     * The tab's share of the bar width; 0 or less is an equal share.
     */
    fun getItemWeight(position: Int): Int

    /**
     * The panel view of the tab. DropDownMenu calls it once a position, in order, and adds each
     * view to parentContainer, so the view of position n is the container's child n.
     */
    fun createView(position: Int, parentContainer: FrameLayout): View
}
