/*
 * Shows a one-button alert as a side effect of construction; any type other than 1 shows nothing.
 */
package com.zenmerex.homework.utils

import androidx.appcompat.app.AppCompatActivity
import com.zenmerex.homework.R
import com.zenmerex.homework.ui.dialog.ALDialog

/**
 * Shows the prompt of the given type at once: type 1 is Home's first-resume prompt.
 */
class PromptDialog(activity: AppCompatActivity, type: Int) {

    init {
        if (type == 1) {
            // No cancel text or listener is set, so the cancel button is hidden and confirm only
            // closes the dialog.
            ALDialog.AlertDialogBuilder(activity, ALDialog())
                .setTitle(activity.getString(R.string.prompt_title))
                .setContent(activity.getString(R.string.prompt_home_content))
                .setConfirmText(activity.getString(R.string.prompt_confirm))
                .show()
        }
    }
}
