/*
 * Swaps real content for placeholder views and back, and show and hide must be paired on one
 * instance. In adapter mode the RecyclerView's adapter is replaced and later restored from the
 * stored one. In swap mode the inflated placeholder is kept in a field, so hide can find it and
 * put the original view back at the same index.
 */
package com.zenmerex.homework.view.skeleton

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Placeholders shown until the first answer. With an adapter the RecyclerView shows rows of the
 * placeholder layout and hide() gives it its adapter back; without one the view is swapped for the
 * placeholder layout in its parent and hide() puts the view back in its place.
 */
class SkeletonScreen(
        private val view: View,
        private val adapter: RecyclerView.Adapter<*>?,
        @LayoutRes private val layoutRes: Int) {

    /**
     * Set only in swap mode, between show and hide; null means there is nothing to undo.
     */
    private var placeholder: View? = null

    fun show() {
        if (adapter != null && view is RecyclerView) {
            view.adapter = PlaceholderAdapter(layoutRes)
        } else {
            // Swap mode needs the view to be attached to a ViewGroup parent.
            val parent = view.parent as ViewGroup
            val index = parent.indexOfChild(view)
            // Inflating against the parent with attachToRoot false gives the parent's layout type
            // without adding the view yet. The original view's layout params are then reused so
            // the placeholder takes the same slot.
            val skeleton = LayoutInflater.from(view.context).inflate(layoutRes, parent, false)
            parent.removeViewAt(index)
            parent.addView(skeleton, index, view.layoutParams)
            placeholder = skeleton
        }
    }

    fun hide() {
        if (adapter != null && view is RecyclerView) {
            view.adapter = adapter
        } else {
            // A hide with no swap before it, or a second hide, does nothing.
            val skeleton = placeholder ?: return
            val parent = skeleton.parent as ViewGroup
            // The index is looked up again because siblings may have changed since show.
            val index = parent.indexOfChild(skeleton)
            parent.removeViewAt(index)
            parent.addView(view, index, view.layoutParams)
            placeholder = null
        }
    }

    /**
     * A fixed number of rows of the placeholder layout.
     */
    private class PlaceholderAdapter(@LayoutRes private val layoutRes: Int) :
            RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(
                        LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)) {}

        /**
         * Rows are static placeholder layouts, so nothing is bound.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

        override fun getItemCount() = 10
    }
}
