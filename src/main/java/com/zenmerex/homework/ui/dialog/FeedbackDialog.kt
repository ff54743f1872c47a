/*
 * Shows a bottom dialog with four feedback choices and sends the chosen one through
 * HomeworkApi.sendAnswerFeedback, along with a content string from the caller. content starts
 * empty and is read when the request is built, so setContent must be called before the user picks
 * a choice. A response code of 200 shows a success toast and closes the dialog. Any other result
 * leaves the dialog open and shows an error message.
 */
package com.zenmerex.homework.ui.dialog

import android.view.Gravity
import android.view.View
import com.zenmerex.core.base.BaseDialog
import com.zenmerex.core.http.callback.ApiCallback
import com.zenmerex.core.utils.ToastUtils
import com.zenmerex.homework.R
import com.zenmerex.homework.data.HomeworkApi
import com.zenmerex.homework.entity.BaseEntity
import kotlinx.android.synthetic.main.dialog_feedback.*

class FeedbackDialog : BaseDialog(), View.OnClickListener {

    // Text sent with every feedback type; it stays empty unless setContent is called.
    private var content = ""

    override fun getAnimStyle(): Int = animStyle


    override fun initView() {
        tvCode1.setOnClickListener(this)
        tvCode2.setOnClickListener(this)
        tvCode3.setOnClickListener(this)
        tvCode4.setOnClickListener(this)
        tvCancel.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun getFragmentTag(): String? = "FeedbackDialog"
    override fun getGravity(): Int = Gravity.BOTTOM
    override fun getLayoutId(): Int = R.layout.dialog_feedback

    // Each tvCodeN view sends feedback type N, so tapping tvCode3 submits type 3.
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvCancel -> this@FeedbackDialog.dismiss()
            R.id.tvCode1 -> {
                submitFeedback(1)
            }
            R.id.tvCode2 -> {
                submitFeedback(2)
            }
            R.id.tvCode3 -> {
                submitFeedback(3)
            }
            R.id.tvCode4 -> {
                submitFeedback(4)
            }
        }
    }

    fun submitFeedback(type: Int) {
        HomeworkApi.sendAnswerFeedback(content, type, object : ApiCallback<BaseEntity<String>>() {
            // A failed request only shows a toast and leaves the dialog open.
            override fun onError(code: Int, msg: String?) {
                ToastUtils.showError(msg)
            }

            override fun onSuccess(bean: BaseEntity<String>) {
                // A delivered response counts as success only when its own code is 200; any other
                // code shows bean.msg and leaves the dialog open.
                if (bean.code == 200) {
                    ToastUtils.showSuccess(getString(R.string.answer_commit_title))
                    dismiss()
                } else {
                    ToastUtils.showError(bean.msg)
                }
            }

        })
    }

    fun setContent(content: String) {
        this.content = content
    }
}
