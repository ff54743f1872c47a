/*
 * A centred alert whose texts and callbacks are stored in private fields by the nested builder and
 * applied to the views in initView. Values must therefore be set before show(), because later
 * changes do not reach views that are already filled. An empty title or cancel text hides that
 * view, while the confirm button is always shown.
 */
package com.zenmerex.homework.ui.dialog

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zenmerex.core.base.BaseDialog
import com.zenmerex.homework.R
import kotlinx.android.synthetic.main.dialog_al.*

/**
 * The app's alert: an optional title, the content, and a confirm and an optional cancel button.
 * Either button dismisses the dialog before its listener runs. Built with AlertDialogBuilder.
 */
class ALDialog : BaseDialog(), View.OnClickListener {

    // Empty by default, which hides the title row.
    private var title = ""
    private var content = ""
    private var cancelText = ""
    private var confirmText = ""
    private var onConfirmListener: (() -> Unit)? = null
    private var onCancelListener: (() -> Unit)? = null

    override fun initView() {
        tvAlertTitle.text = title
        tvAlertTitle.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        tvAlertContent.text = content
        tvAlertCancel.text = cancelText
        tvAlertCancel.visibility = if (TextUtils.isEmpty(cancelText)) View.GONE else View.VISIBLE
        tvAlertConfirm.text = confirmText
        // Both buttons share this dialog as their click listener; onClick tells them apart by id.
        tvAlertCancel.setOnClickListener(this)
        tvAlertConfirm.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun getFragmentTag(): String? = "ALDialog"
    override fun getGravity(): Int = Gravity.CENTER
    override fun getLayoutId(): Int = R.layout.dialog_al

    override fun onClick(view: View) {
        // A listener left null still closes the dialog.
        dismiss()
        when (view.id) {
            R.id.tvAlertCancel -> onCancelListener?.invoke()
            R.id.tvAlertConfirm -> onConfirmListener?.invoke()
        }
    }

    /**
     * Fills the given dialog and shows it from the activity.
     */
    class AlertDialogBuilder(private val activity: AppCompatActivity, private val dialog: ALDialog) {

        fun setTitle(title: String): AlertDialogBuilder {
            // The builder writes the outer dialog's private fields directly, which Kotlin allows
            // for a nested class.
            dialog.title = title
            return this
        }

        fun setContent(content: String): AlertDialogBuilder {
            dialog.content = content
            return this
        }

        fun setCancelText(cancelText: String): AlertDialogBuilder {
            dialog.cancelText = cancelText
            return this
        }

        fun setConfirmText(confirmText: String): AlertDialogBuilder {
            dialog.confirmText = confirmText
            return this
        }

        fun setOnConfirmListener(listener: () -> Unit): AlertDialogBuilder {
            dialog.onConfirmListener = listener
            return this
        }

        fun setOnCancelListener(listener: () -> Unit): AlertDialogBuilder {
            dialog.onCancelListener = listener
            return this
        }

        fun show() {
            // Only this call puts the dialog on screen, so all the setters must run first.
            dialog.showFromActivity(activity)
        }
    }
}
