/*
 * A grade picker that mixes three stage header rows with the grades from BookConstants. Headers
 * and grades get different layouts, chosen by view type, and only a tap on a grade reaches the
 * listener.
 */
package com.zenmerex.homework.adapter

import android.content.Context
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmerex.homework.R
import com.zenmerex.homework.utils.BookConstants

/**
 * The grade grid: a header before the 6 primary, the 3 junior and the 3 senior grades, so the
 * headers stand at positions 0, 7 and 11 where InfoSpanSizeLookup gives them a whole row.
 */
class SelectGradeAdapter(context: Context?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_grade) {

    private var listener: ((String) -> Unit)? = null

    init {
        val grades = BookConstants.grades
        // The slices 0..5, 6..8 and 9..11 need at least twelve grades. The result is 15 items: a
        // header, six grades, a header at 7, three grades, a header at 11 and three grades.
        setList(listOf("小学") + grades.slice(0..5) + "初中" + grades.slice(6..8) + "高中" + grades.slice(9..11))
        setOnItemClickListener { _, _, position ->
            if (!isHeader(position)) {
                listener?.invoke(data[position])
            }
        }
    }

    fun setOnItemListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    private fun isHeader(position: Int): Boolean {
        // Fixed positions that hold only for the list built in init.
        return position == 0 || position == 7 || position == 11
    }

    override fun getDefItemViewType(position: Int): Int {
        return if (isHeader(position)) TYPE_HEADER else TYPE_GRADE
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return createBaseViewHolder(parent,
            if (viewType == TYPE_HEADER) R.layout.item_select_grade_header else R.layout.item_select_grade)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_grade, item)
    }

    companion object {
        private const val TYPE_GRADE = 0
        private const val TYPE_HEADER = 1
    }
}
