/*
 * Shows a bottom grid dialog for picking one value of a given info type, reports the choice to
 * OnInfoSelectListener, then dismisses itself. create stores infoType in the arguments, and
 * initData builds one of two grids from it. Type 5 uses SelectGradeAdapter with
 * InfoSpanSizeLookup, so some rows span the full width. Every other type fills a SelectInfoAdapter
 * with strings from getOptionsForType. The listener is read at tap time, so a tap with no listener
 * set still dismisses the dialog but reports nothing.
 */
package com.zenmerex.homework.ui.dialog

import android.os.Bundle
import android.view.Gravity
import androidx.recyclerview.widget.GridLayoutManager
import com.zenmerex.core.base.BaseDialog
import com.zenmerex.homework.R
import com.zenmerex.homework.adapter.SelectGradeAdapter
import com.zenmerex.homework.adapter.SelectInfoAdapter
import com.zenmerex.homework.utils.BookConstants
import kotlinx.android.synthetic.main.dialog_select_info.*

class SelectInfoDialog : BaseDialog() {

    companion object {
        fun create(infoType: Int): SelectInfoDialog {
            val dialog = SelectInfoDialog()
            val bundle = Bundle()
            bundle.putInt("infoType", infoType)
            dialog.arguments = bundle
            return dialog
        }
    }

    // 信息类型，5 为年级选择
    private var infoType = 0
    // initData sets only one of these two adapters, depending on infoType; reading the other one
    // throws UninitializedPropertyAccessException.
    private lateinit var mUploadInfoAdapter: SelectInfoAdapter
    private lateinit var mSelectGradeAdapter: SelectGradeAdapter
    private var listener: OnInfoSelectListener? = null

    override fun initArguments(args: Bundle?) {
        // No bundle gives 1, which means subjects; a bundle without the key gives 0, which
        // getOptionsForType turns into an empty list.
        infoType = args?.getInt("infoType") ?: 1
    }

    override fun getAnimStyle(): Int = animStyle

    override fun initView() {
    }

    override fun initData() {
        if (infoType == 5) {
            // 年级类型使用特殊布局
            mSelectGradeAdapter = SelectGradeAdapter(context)
            // The three columns match InfoSpanSizeLookup: positions 0, 7 and 11 take all 3 spans,
            // and every other position takes 1.
            val layoutManager = GridLayoutManager(context, 3)
            // 设置自定义的 SpanSizeLookup
            layoutManager.spanSizeLookup = InfoSpanSizeLookup()
            rvInfo.layoutManager = layoutManager
            rvInfo.adapter = mSelectGradeAdapter

            // 设置年级选择监听
            mSelectGradeAdapter.setOnItemListener { item ->
                listener?.onSelected(infoType, item)
                dismiss()
            }
        } else {
            // 其他类型使用普通布局
            val layoutManager = GridLayoutManager(context, 3)
            rvInfo.layoutManager = layoutManager

            mUploadInfoAdapter = SelectInfoAdapter()
            rvInfo.adapter = mUploadInfoAdapter
            mUploadInfoAdapter.setList(getOptionsForType())

            mUploadInfoAdapter.setOnItemClickListener { adapter, _, position ->
                val selectedItem = adapter.data[position] as String
                listener?.onSelected(infoType, selectedItem)
                dismiss()
            }
        }
    }

    private fun getOptionsForType(): MutableList<String> {
        // 1, 2 and 3 map to subjects, publishers and volume types; any other value, such as 0 or
        // 4, gives an empty grid. Type 5 never reaches this function because initData sends it to
        // the grade adapter.
        return when (infoType) {
            1 -> {
                BookConstants.subjects.toMutableList()
            }

            2 -> {
                BookConstants.publishers.toMutableList()
            }

            3 -> {
                BookConstants.volumeTypes.toMutableList()
            }

            else -> mutableListOf()
        }
    }

    // Holds one listener only; a later call replaces the earlier one.
    fun setOnInfoSelectListener(listener: OnInfoSelectListener) {
        this.listener = listener
    }

    override fun getFragmentTag(): String? = SelectInfoDialog::class.simpleName
    override fun getGravity(): Int = Gravity.BOTTOM
    override fun getLayoutId(): Int = R.layout.dialog_select_info

    // infoType is passed back so that a single listener can serve dialogs of several types.
    interface OnInfoSelectListener {
        fun onSelected(infoType: Int, value: String)
    }
}
