/*
 * Form that completes the book details for an ISBN received through the INTENT_PARAM_ISBN extra.
 * Each of the four rows opens a SelectInfoDialog with a type code (5 grade, 1 subject, 2 version,
 * 3 volume). The chosen text is written both to the row's label and to the matching field. Next
 * checks that all four are set and hands them with the ISBN to the upload screen. An EventBus
 * message of type 3 closes the screen.
 */
package com.zenmerex.homework.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenmerex.core.utils.ToastUtils
import com.zenmerex.homework.R
import com.zenmerex.homework.base.HWBaseActivity
import com.zenmerex.homework.entity.EventBusMessage
import com.zenmerex.homework.ui.dialog.SelectInfoDialog
import com.zenmerex.homework.utils.ActivityNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InputBookInfoActivity : HWBaseActivity(), View.OnClickListener {

    /**
     * Empty when the extra is missing; it is shown and passed on without further checks.
     */
    private var isbn: String = ""

    /**
     * The four selection fields stay empty until a dialog reports a choice, and empty means not
     * chosen for the Next check.
     */
    private var subject: String = ""

    private var version: String = ""

    private var volume: String = ""

    private var grade: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_input_book_info
    }

    override fun initViews() {

    }

    override fun initData() {
        isbn = intent?.getStringExtra(INTENT_PARAM_ISBN) ?: ""

        findViewById<TextView>(R.id.tvNavigationTitle).text = getString(R.string.title_input_book_info)
        findViewById<TextView>(R.id.tvIsbn).text = isbn
        findViewById<RelativeLayout>(R.id.rlGrade).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlSubject).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlVersion).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlVolumn).setOnClickListener(this)
        findViewById<TextView>(R.id.tvNext).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvNext -> {

                // Checks run in the order grade, version, subject, volume, and only the first
                // missing one is reported per tap.
                if (TextUtils.isEmpty(grade)) {
                    ToastUtils.showTip(getString(R.string.tip_input_grade))
                    return
                }

                if (TextUtils.isEmpty(version)) {
                    ToastUtils.showTip(getString(R.string.tip_input_version))
                    return
                }

                if (TextUtils.isEmpty(subject)) {
                    ToastUtils.showTip(getString(R.string.tip_input_subject))
                    return
                }

                if (TextUtils.isEmpty(volume)) {
                    ToastUtils.showTip(getString(R.string.tip_input_volume))
                    return
                }

                // This screen stays open after the upload screen starts; it is closed later by the
                // type-3 event.
                ActivityNavigator.startUploadActivity(this, isbn, grade, subject, version, volume)
            }

            R.id.rlGrade -> {
                showInfoSelector(5)
            }

            R.id.rlSubject -> {
                showInfoSelector(1)
            }

            R.id.rlVersion -> {
                showInfoSelector(2)
            }

            R.id.rlVolumn -> {
                showInfoSelector(3)
            }
        }
    }

    /**
     * Creates a new dialog on every row tap. The listener routes by the type the dialog reports
     * back, not by the argument, so both must use the same codes.
     */
    private fun showInfoSelector(type: Int) {
        val dialog = SelectInfoDialog.create(type)
        dialog.showFromActivity(this)
        dialog.setOnInfoSelectListener(object : SelectInfoDialog.OnInfoSelectListener {
            override fun onSelected(type: Int, info: String) {
                // Codes other than 5, 1, 2 and 3 are ignored.
                when (type) {
                    5 -> {
                        findViewById<TextView>(R.id.tvGrade).text = info
                        grade = info
                    }

                    1 -> {
                        findViewById<TextView>(R.id.tvSubject).text = info
                        subject = info
                    }

                    2 -> {
                        findViewById<TextView>(R.id.tvVersion).text = info
                        version = info
                    }

                    3 -> {
                        findViewById<TextView>(R.id.tvVolumn).text = info
                        volume = info
                    }
                }
            }
        })
    }

    /**
     * Enabled so that onEventListener can receive the closing message.
     */
    override fun isEventBusEnabled(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventListener(eventBusMessage: EventBusMessage) {
        // Type 3 closes this screen; InputIsbnActivity and MineActivity react to the same type, so
        // one message closes all of them that are open.
        if (eventBusMessage.type == 3) {
            finish()
        }
    }

    companion object {
        /**
         * Callers must put the ISBN under this key for initData to read it.
         */
        const val INTENT_PARAM_ISBN = "ISBN_CODE"
    }
}
