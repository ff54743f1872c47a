/*
 * Collects feedback text and an optional contact from two input fields and sends them with
 * HomeworkApi.sendFeedback, closing the screen only when the response code is 200. Empty feedback
 * is rejected with a toast before any request is made. The submitting flag is set just before the
 * request and cleared through setSubmitting in both callbacks, so only one request is in flight at
 * a time.
 */
package com.zenmerex.homework.ui.activity

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.zenmerex.core.http.callback.ApiCallback
import com.zenmerex.core.utils.ToastUtils
import com.zenmerex.homework.R
import com.zenmerex.homework.base.HWBaseActivity
import com.zenmerex.homework.data.HomeworkApi
import com.zenmerex.homework.entity.BaseEntity

class FeedbackActivity : HWBaseActivity() {

    private var submitting = false

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initViews() {

    }

    override fun initData() {
        findViewById<TextView>(R.id.tvNavigationTitle).text = getString(R.string.title_feedback)
        findViewById<TextView>(R.id.btnCommit).setOnClickListener {
            submitFeedback()
        }
    }

    fun submitFeedback() {
        // Both values are trimmed, so input made only of spaces counts as empty; contact is never
        // checked and may be sent as an empty string.
        val advice = findViewById<EditText>(R.id.editAdvice).text.toString().trim()
        val contact = findViewById<EditText>(R.id.editContact).text.toString().trim()

        if (TextUtils.isEmpty(advice)) {
            ToastUtils.showToast("反馈内容不能为空")
            return
        }

        // A tap while a request is pending sends nothing more. Either callback clears the flag.
        if (submitting) return
        ToastUtils.showToast("正在提交")

        submitting = true

        HomeworkApi.sendFeedback(advice, contact, object : ApiCallback<BaseEntity<String>>() {
            override fun onSuccess(data: BaseEntity<String>) {
                setSubmitting(false)
                // Any other code keeps the screen open and shows the server message; since the
                // flag was already cleared, the user can tap again to retry.
                if (data.code == 200) {
                    ToastUtils.showToast("反馈成功")
                    finish()
                } else {
                    ToastUtils.showToast(data.msg)
                }
            }

            // Network or parse failures land here; the flag is cleared first so the button works
            // again after the error toast.
            override fun onError(errorCode: Int, errorMsg: String?) {
                setSubmitting(false)
                ToastUtils.showToast(errorMsg)
            }
        })
    }

    /**
     * The only place the flag goes back to false, called from both ApiCallback branches.
     */
    fun setSubmitting(submitting: Boolean) {
        this.submitting = submitting
    }
}
