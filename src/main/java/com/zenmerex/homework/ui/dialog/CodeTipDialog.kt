/*
 * Shows a bottom dialog with three actions: enter a code, open search, or cancel. create stores an
 * integer type in the arguments bundle, and initArguments reads it back into the type field. The
 * enter-code action passes that type on to ActivityNavigator.startInputIsbnActivity. Only the
 * cancel action dismisses the dialog; the two navigation actions leave it open.
 */
package com.zenmerex.homework.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zenmerex.core.base.BaseDialog
import com.zenmerex.homework.R
import com.zenmerex.homework.utils.ActivityNavigator
import kotlinx.android.synthetic.main.dialog_code_tip.*

class CodeTipDialog : BaseDialog(), View.OnClickListener {

    companion object {
        fun create(type: Int): CodeTipDialog {
            val dialog = CodeTipDialog()
            val bundle = Bundle()
            bundle.putInt("type", type)
            dialog.arguments = bundle
            return dialog
        }
    }

    // Starts at 1 and is replaced in initArguments.
    private var type: Int = 1

    override fun initArguments(args: Bundle?) {
        // The fallback of 1 applies only when there is no bundle; a bundle without the "type" key
        // gives getInt's default of 0.
        type = args?.getInt("type") ?: 1
    }

    override fun getAnimStyle(): Int = animStyle


    override fun initView() {
        tvInputCode.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun getFragmentTag(): String? = "CodeTipDialog"
    override fun getGravity(): Int = Gravity.BOTTOM
    override fun getLayoutId(): Int = R.layout.dialog_code_tip

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvCancel -> this@CodeTipDialog.dismiss()
            // activity must be an AppCompatActivity, otherwise the cast throws.
            R.id.tvInputCode -> ActivityNavigator.startInputIsbnActivity(activity as AppCompatActivity, this@CodeTipDialog.type)
            R.id.tvSearch -> ActivityNavigator.startSearchActivity(activity as AppCompatActivity)
        }
    }
}
