/*
 * Builds a vertical filter panel of four single-choice grids that share one selection. The setters
 * only store values, so build() must come after them: addGrid reads the lists and defultGrade at
 * the moment it creates each grid. Each grid's selection callback clears the other grids, writes
 * the choice to the shared FilterState and forwards it to the listener. The listener is looked up
 * at tap time, so it may be set after build().
 */
package com.zenmerex.filter.view.GridView

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.zenmerex.filter.adapter.FilterGridAdapter
import com.zenmerex.filter.listener.OnFilterSelectedListener
import com.zenmerex.filter.state.FilterState
import com.zenmerex.filter.typeview.SingleGridView
import com.zenmerex.filter.util.FilterUtils

/**
 * The grade tab: the first grid (the "all" entry) then the primary, junior and senior grades in
 * labelled groups, one choice across all four. A tap writes position 0 and the grade to
 * FilterState and tells the listener.
 */
class GradeGridView(context: Context) : LinearLayout(context) {

    private var firstGridData: List<String> = emptyList()
    private var secondGridData: List<String> = emptyList()
    private var thirdGridData: List<String> = emptyList()
    private var forthGridData: List<String> = emptyList()
    // The grade checked when the tab first opens; one that is in no grid checks nothing
    private var defultGrade = ""
    private var onFilterDoneListener: OnFilterSelectedListener? = null
    /**
     * Every grid that build() has added, in order; a tap in one clears the checks of all the
     * others.
     */
    private val grids = mutableListOf<SingleGridView<String>>()

    fun setFirstGridData(list: List<String>): GradeGridView {
        firstGridData = list
        return this
    }

    fun setSecondGridData(list: List<String>): GradeGridView {
        secondGridData = list
        return this
    }

    fun setThirdGridData(list: List<String>): GradeGridView {
        thirdGridData = list
        return this
    }

    fun setForthGridData(list: List<String>): GradeGridView {
        forthGridData = list
        return this
    }

    fun setDefultGrade(grade: String): GradeGridView {
        defultGrade = grade
        return this
    }

    fun setOnFilterDoneListener(listener: OnFilterSelectedListener): GradeGridView {
        onFilterDoneListener = listener
        return this
    }

    fun build(): View {
        orientation = VERTICAL
        setPadding(0, FilterUtils.dp(context, 5), 0, FilterUtils.dp(context, 5))
        // The first grid gets no label row; each of the other three is preceded by its stage
        // label.
        addGrid(null, firstGridData)
        addGrid("小学", secondGridData)
        addGrid("初中", thirdGridData)
        addGrid("高中", forthGridData)
        return this
    }

    private fun addGrid(label: String?, list: List<String>) {
        if (label != null) {
            addView(FilterUtils.gridLabel(context, label))
        }
        val grid = SingleGridView<String>(context).setAdapter(GradeAdapter(context))
        grid.setOnSelectedListener(object : SingleGridView.OnSelectedListener<String> {
            override fun onSelected(data: String?) {
                // The tapped grid is skipped so its own check stays.
                grids.filter { it !== grid }.forEach { it.clearChecked() }
                // The grade tab always reports position 0, and the grade text is passed as both
                // value arguments to the listener.
                FilterState.instance().position = 0
                FilterState.instance().positionTitle = data
                onFilterDoneListener?.onFilterSelected(0, data, data)
            }
        })
        // indexOf gives -1 for a start grade that is not in this list, for example a junior grade
        // while the primary grid is being filled.
        grid.setData(list, list.indexOf(defultGrade))
        grids.add(grid)
        addView(grid)
    }

    private class GradeAdapter(context: Context) : FilterGridAdapter<String>(null, context) {

        override fun convert(data: String): String {
            return data
        }
    }
}
