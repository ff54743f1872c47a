/*
 * Styles a CheckedTextView so that its checked state alone switches the rounded background and the
 * text colour between the CHECKED and NORMAL colours, using a state list for each.
 */
package com.zenmerex.filter.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.CheckedTextView
import com.zenmerex.filter.util.FilterUtils

/**
 * A checkable text view whose background and text colour show the checked state. The background
 * drawn here stands until a caller sets its own (a selector on state_checked).
 */
class FilterCheckedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        CheckedTextView(context, attrs) {

    init {
        val checked = intArrayOf(android.R.attr.state_checked)
        background = StateListDrawable().apply {
            // A state list takes the first entry that matches, so the checked state must come
            // before the empty set, which matches every state.
            addState(checked, itemShape(CHECKED_FILL, CHECKED_COLOR))
            // The stroke matches the fill, so the border is invisible but both shapes keep the
            // same size.
            addState(intArrayOf(), itemShape(NORMAL_FILL, NORMAL_FILL))
        }
        setTextColor(ColorStateList(arrayOf(checked, intArrayOf()), intArrayOf(CHECKED_COLOR, NORMAL_COLOR)))
        setSingleLine()
    }

    private fun itemShape(fill: Int, stroke: Int) = GradientDrawable().apply {
        setColor(fill)
        setStroke(FilterUtils.dp(context, 1), stroke)
        cornerRadius = FilterUtils.dp(context, 4).toFloat()
    }

    companion object {
        private const val CHECKED_COLOR = 0xFF2D8CF0.toInt()
        private const val CHECKED_FILL = 0xFFEAF4FF.toInt()
        private const val NORMAL_COLOR = 0xFF333333.toInt()
        private const val NORMAL_FILL = 0xFFF5F5F5.toInt()
    }
}
