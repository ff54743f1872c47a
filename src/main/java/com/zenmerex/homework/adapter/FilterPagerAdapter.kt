/*
 * Supplies the four panels of a tabbed filter bar through FilterPageSource: the tab count and
 * titles come from the titles array, and createView builds a new panel on every call for positions
 * 0 to 3 (grade, subject, year, term and publisher). The grade and double-grid panels pass
 * onFilterDoneListener to their own builders. The subject and year panels first write the picked
 * text and their position into the FilterState singleton, then call onFilterSelected with that
 * position and two empty strings. The listener must therefore read the choice from FilterState.
 */
package com.zenmerex.homework.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.zenmerex.filter.adapter.FilterGridAdapter
import com.zenmerex.filter.adapter.FilterPageSource
import com.zenmerex.filter.listener.OnFilterSelectedListener
import com.zenmerex.filter.state.FilterState
import com.zenmerex.filter.util.FilterUtils
import com.zenmerex.filter.typeview.SingleGridView
import com.zenmerex.filter.view.DoubleGrid.BetterDoubleGridView
import com.zenmerex.filter.view.DoubleGrid.item.GridItem
import com.zenmerex.filter.view.FilterCheckedTextView
import com.zenmerex.filter.view.GridView.GradeGridView
import com.zenmerex.homework.R
import com.zenmerex.homework.utils.BookConstants
import com.zenmerex.homework.utils.YearUtils

import java.util.Arrays

class FilterPagerAdapter(
    private val context: Context,
    private val titles: Array<String>,
    var onFilterDoneListener: OnFilterSelectedListener,
    private val defultGrade: String
) : FilterPageSource {
    
    /**
     * Every tab reports the same weight of 0, whatever the position.
     */
    override fun getItemWeight(position: Int): Int {
        return 0
    }
    
    /**
     * The count follows titles, but only positions 0 to 3 get a built panel; a fifth title would
     * fall through to the else branch of createView.
     */
    override fun getCount(): Int {
        return titles.size
    }
    
    /**
     * A position outside titles throws ArrayIndexOutOfBoundsException.
     */
    override fun getTitle(position: Int): String {
        return titles[position]
    }
    
    /**
     * Nothing is cached, so calling this twice for one position yields two separate views.
     */
    override fun createView(position: Int, parentContainer: FrameLayout): View {
        // This is read only by the else branch, which returns whatever child the container already
        // holds at that index.
        var view = parentContainer.getChildAt(position)
        return when (position) {
            0 -> buildGradeView()
            1 -> buildSubjectView()
            2 -> buildYearView()
            3 -> buildDoubleGridView()
            else -> view
        }
    }
    
    /**
     * Builds four grade groups in display order: a single leading catch-all entry, grades one to
     * six, grades seven to nine, then the senior entries; defultGrade is handed to the builder as
     * given.
     */
    private fun buildGradeView(): View {
        // Arrays.asList gives a fixed-size one-element list, which is enough because it is only
        // passed on.
        val allGrades = Arrays.asList("全部年级")
        val primaryGrades = listOf(
            "一年级",
            "二年级",
            "三年级",
            "四年级",
            "五年级",
            "六年级"
        )
        val juniorGrades = listOf(
            "七年级",
            "八年级",
            "九年级"
        )
        val seniorGrades = listOf(
            "高一",
            "高二",
            "高三",
            "高中必修",
            "高中选修"
        )
        return GradeGridView(context)
            .setFirstGridData(allGrades)
            .setSecondGridData(primaryGrades)
            .setThirdGridData(juniorGrades)
            .setForthGridData(seniorGrades)
            .setDefultGrade(defultGrade)
            .setOnFilterDoneListener(onFilterDoneListener)
            .build()
    }
    
    private fun buildSubjectView(): View {
        val singleGridView = SingleGridView<String>(context)
            .setAdapter(SubjectGridAdapter(context))
            .setOnSelectedListener(object : SingleGridView.OnSelectedListener<String> {
                // The choice is written to FilterState before applyFilter, so the listener can
                // read the title and position 1 from there.
                override fun onSelected(data: String?) {
                    FilterState.instance().positionTitle = data
                    FilterState.instance().position = 1
                    applyFilter(1)
                }
            })
        singleGridView.setData(
            BookConstants.subjects.toMutableList().apply {
                add(0, "全部科目")
            },
            -1
        )
        return singleGridView
    }
    
    private fun buildDoubleGridView(): View {
        // Every item starts with false, for the terms and the publishers alike.
        val topGridData = BookConstants.terms.map { GridItem(it, false) }
        // The label is inserted before mapping so that it also becomes a GridItem, at the top of
        // the bottom grid.
        val bottomGridData = BookConstants.publishers.toMutableList().apply {
            add(0, "全部版本")
        }.map { GridItem(it, false) }
        return BetterDoubleGridView(context).setTopGridData(topGridData)
            .setBottomGridList(bottomGridData)
            .setOnFilterDoneListener(onFilterDoneListener)
            .build()
    }
    
    private fun buildYearView(): View {
        val singleGridView = SingleGridView<String>(context)
            .setAdapter(YearGridAdapter(context))
            .setOnSelectedListener(object : SingleGridView.OnSelectedListener<String> {
                // Same flow as the subject tab, but with position 2.
                override fun onSelected(data: String?) {
                    FilterState.instance().positionTitle = data
                    FilterState.instance().position = 2
                    applyFilter(2)
                }
            })
        singleGridView.setData(
            ArrayList<String>().apply {
                add("全部年份")
                addAll(YearUtils.years)
            }, -1
        )
        return singleGridView
    }
    
    /**
     * type is the tab position, 1 or 2 here; the two strings are always empty.
     */
    private fun applyFilter(type: Int) {
        onFilterDoneListener.onFilterSelected(type, "", "")
    }
    
    /**
     * Passes null as the initial data, because the items arrive later through setData; convert
     * shows each string as it is.
     */
    class SubjectGridAdapter(context: Context) : FilterGridAdapter<String>(null, context) {
        
        override fun styleItemView(itemView: FilterCheckedTextView) {
            // The padding is 0 on the sides and 6 on the top and bottom, each passed through
            // FilterUtils.dp; textSize = 12f is read in sp.
            itemView.setPadding(FilterUtils.dp(context, 0), FilterUtils.dp(context, 6), FilterUtils.dp(context, 0), FilterUtils.dp(context, 6))
            itemView.gravity = Gravity.CENTER
            itemView.textSize = 12f
            itemView.setBackgroundResource(R.drawable.selector_filter_item_bg)
        }
        
        override fun convert(data: String): String {
            return data
        }
    }
    
    /**
     * Styled and converted the same way as SubjectGridAdapter, so the year and subject grids look
     * alike.
     */
    class YearGridAdapter(context: Context) : FilterGridAdapter<String>(null, context) {
        
        override fun styleItemView(itemView: FilterCheckedTextView) {
            itemView.setPadding(FilterUtils.dp(context, 0), FilterUtils.dp(context, 6), FilterUtils.dp(context, 0), FilterUtils.dp(context, 6))
            itemView.gravity = Gravity.CENTER
            itemView.textSize = 12f
            itemView.setBackgroundResource(R.drawable.selector_filter_item_bg)
        }
        
        override fun convert(data: String): String {
            return data
        }
    }
}
