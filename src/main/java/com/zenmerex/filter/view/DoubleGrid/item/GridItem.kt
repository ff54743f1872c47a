package com.zenmerex.filter.view.DoubleGrid.item

/**
 * An item of BetterDoubleGridView's grids and whether it is the grid's choice.
 */
class GridItem(var text: String, var checked: Boolean)
