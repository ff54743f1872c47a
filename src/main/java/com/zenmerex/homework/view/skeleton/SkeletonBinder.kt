/*
 * Collects a target view, an optional adapter and a placeholder layout through chained calls. show
 * hands them to a SkeletonScreen, shows it at once and returns it so the caller can hide it later.
 */
package com.zenmerex.homework.view.skeleton

import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Builds a [SkeletonScreen]: bind(view), then adapter(a) for a RecyclerView whose rows are shown
 * as placeholders, load(layout) for the placeholder layout, and show().
 */
class SkeletonBinder private constructor(private val view: View) {

    private var adapter: RecyclerView.Adapter<*>? = null

    /**
     * Stays 0 unless load is called; show passes it on as it is.
     */
    @LayoutRes
    private var layoutRes = 0

    companion object {
        fun bind(view: View) = SkeletonBinder(view)
    }

    /**
     * Setting an adapter selects the RecyclerView mode of SkeletonScreen, which also needs the
     * view to be a RecyclerView.
     */
    fun adapter(adapter: RecyclerView.Adapter<*>): SkeletonBinder {
        this.adapter = adapter
        return this
    }

    fun load(@LayoutRes layoutRes: Int): SkeletonBinder {
        this.layoutRes = layoutRes
        return this
    }

    fun show(): SkeletonScreen {
        val screen = SkeletonScreen(view, adapter, layoutRes)
        screen.show()
        return screen
    }
}
