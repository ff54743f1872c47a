/*
 * A row-wrapping container. onMeasure and onLayout walk the visible children in the same order
 * with the same fit test, so the rows that get laid out are the rows that were measured. Measuring
 * adds up each row's tallest child and keeps the widest row. Layout moves x along a row and drops
 * y by that row's height when it wraps.
 */
package com.zenmerex.homework.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import kotlin.math.max

/**
 * Lays its children out left to right, starting a new row when the next child no longer fits.
 * Children's margins count.
 */
class FlowLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no width limit, every child stays on one row.
        val maxLineWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            Int.MAX_VALUE
        } else {
            MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        }
        var lineWidth = 0
        var lineHeight = 0
        var usedWidth = 0
        var usedHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            // Each child is measured against the whole width with nothing used, so it is never
            // squeezed into the space left on its row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // 放不下就换行
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                // Wrapping happens only when the row already holds a child, so a child wider than
                // the limit gets a row to itself. Example with a limit of 100 and widths 60, 50
                // and 30: 60 fills row one and 110 would overflow, so the rows are 60 and 80 wide
                // and usedWidth ends at 80.
                usedWidth = max(usedWidth, lineWidth)
                usedHeight += lineHeight
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += childWidth
            lineHeight = max(lineHeight, childHeight)
        }
        // Closes the last row, which the loop itself never closes.
        usedWidth = max(usedWidth, lineWidth)
        usedHeight += lineHeight
        setMeasuredDimension(
                resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize(usedHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // The same test as in onMeasure, expressed in x: an x past paddingLeft means the row
            // is not empty.
            if (x > paddingLeft && x + childWidth > maxRight) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            val left = x + lp.leftMargin
            val top = y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += childWidth
            lineHeight = max(lineHeight, childHeight)
        }
    }

    /**
     * Together with the generate methods below, this makes every child carry MarginLayoutParams,
     * which both passes cast to.
     */
    override fun checkLayoutParams(p: LayoutParams?) = p is MarginLayoutParams

    override fun generateDefaultLayoutParams() =
            MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?) = MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?) = MarginLayoutParams(p)
}
