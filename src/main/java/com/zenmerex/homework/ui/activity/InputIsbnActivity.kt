/*
 * Lets the user type an ISBN, rejects empty or invalid input with a tip, and then opens the next
 * screen according to requestType read from the TYPE extra. Type 1 opens the search list and type
 * 2 opens book-info entry. An EventBus message of type 3 closes the screen.
 */
package com.zenmerex.homework.ui.activity

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.zenmerex.core.utils.ToastUtils
import com.zenmerex.homework.R
import com.zenmerex.homework.base.HWBaseActivity
import com.zenmerex.homework.entity.EventBusMessage
import com.zenmerex.homework.utils.ActivityNavigator
import com.zenmerex.homework.utils.BarcodeValidator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InputIsbnActivity : HWBaseActivity() {

    /**
     * Defaults to 2 (book-info entry) when the extra is missing; any value other than 1 or 2
     * passes validation but opens nothing.
     */
    var requestType: Int = 2
        private set

    override fun getLayoutId(): Int {
        return R.layout.activity_input_isbn
    }

    override fun initViews() {

    }

    override fun initData() {

        requestType = intent.getIntExtra(INTENT_PARAM_TYPE, 2)

        findViewById<TextView>(R.id.tvNavigationTitle).text = getString(R.string.title_input_isbn)
        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            // Trimmed before checking, so surrounding spaces do not cause a format failure and
            // spaces alone count as empty.
            val isbn = findViewById<EditText>(R.id.etInput).text.trim().toString()

            if (TextUtils.isEmpty(isbn)) {
                ToastUtils.showTip(getString(R.string.tip_isbn_empty))
                return@setOnClickListener
            }

            // Format checking is left entirely to BarcodeValidator.isValidIsbn.
            if (!BarcodeValidator.isValidIsbn(isbn)) {
                ToastUtils.showTip(getString(R.string.tip_isbn_invalid))
                return@setOnClickListener
            }

            when (requestType) {
                1 -> {
                    ActivityNavigator.startSearchListActivity(this, isbn)
                }

                2 -> {
                    ActivityNavigator.startInputBookInfoActivity(this, isbn)
                }
            }
        }
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Type 3 closes this screen, along with the other screens that handle the same type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventListener(eventBusMessage: EventBusMessage) {
        if (eventBusMessage.type == 3) {
            finish()
        }
    }

    companion object {
        const val INTENT_PARAM_TYPE = "TYPE"
    }
}
