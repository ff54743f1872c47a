/*
 * Lets the user search by typed keyword, by a hot-word tag or by a history tag, then opens the
 * search-list screen. initViews loads hot words from HomeworkApi. initData wires the input field,
 * keyboard and buttons, and onStart clears the input and rebuilds the history tags. Every search
 * path ends in submitSearch. It reads the shared keyword field, records it in SearchHistoryManager
 * and navigates. Typed input must pass the empty check and InputValidator first. Tag clicks skip
 * that check.
 */
package com.zenmerex.homework.ui.activity

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.zenmerex.core.http.callback.ApiCallback
import com.zenmerex.core.utils.ToastUtils
import com.zenmerex.homework.R
import com.zenmerex.homework.base.HWBaseActivity
import com.zenmerex.homework.data.HomeworkApi
import com.zenmerex.homework.data.SearchHistoryManager
import com.zenmerex.homework.entity.BaseEntity
import com.zenmerex.homework.entity.Hotword
import com.zenmerex.homework.validation.InputValidator
import com.zenmerex.homework.utils.ActivityNavigator
import com.zenmerex.homework.view.FlowLayout

class SearchActivity : HWBaseActivity(), TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * Written by performSearch and by tag clicks, then read by submitSearch. It must be set before
     * submitSearch runs.
     */
    private var keyword: String? = null

    private var welcomeFormat = "欢迎加入%S大家庭"

    /**
     * Assigned in initData and used by submitSearch, so submitSearch must not run before initData.
     */
    private lateinit var imm: InputMethodManager

    override fun getLayoutId() = 2131427369

    override fun initViews() {
        // Asynchronous. Tags appear in recdGrid only if the callback succeeds with code 200.
        loadHotwords()
    }

    override fun initData() {
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        findViewById<EditText>(R.id.etInput).setFocusable(true)
        findViewById<EditText>(R.id.etInput).setFocusableInTouchMode(true)
        findViewById<EditText>(R.id.etInput).requestFocus()
        findViewById<EditText>(R.id.etInput).setOnEditorActionListener(this)

        // Asks for the soft keyboard to show whenever this window gains focus.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )

        findViewById<TextView>(R.id.tvSearch).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivRemoveAllHistory).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.ivRemoveAllHistory -> {
                // Clears both the stored history and the tags now on screen.
                SearchHistoryManager.instances.clearHistory()
                findViewById<FlowLayout>(R.id.historyGrid).removeAllViews()
            }
            R.id.tvSearch -> {
                performSearch()
            }
        }
    }

    private fun performSearch() {
        keyword = findViewById<EditText>(R.id.etInput).text.toString()
        // Empty text gets its own toast before the validator runs. Whitespace such as " " is not
        // empty, so it goes on to InputValidator.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast("请输入关键词")
        } else if (InputValidator.isValidInput(keyword!!)) {
            submitSearch()
        } else {
            ToastUtils.showToast("存在非法字符，请重新输入")
        }
    }

    private fun loadHotwords() {
        HomeworkApi.getHotwords(object :
            ApiCallback<BaseEntity<Hotword>>() {
            override fun onSuccess(entity: BaseEntity<Hotword>?) {
                Log.e("SearchActivity", entity.toString())
                // A null entity or any code other than 200 is logged and ignored. Errors reported
                // through onError show a toast.
                if (entity != null && entity.code == 200) {
                    populateTags(findViewById(R.id.recdGrid), entity.datas.hotwords)
                }
            }

            override fun onError(code: Int, message: String?) {
                ToastUtils.showError(message)
            }
        })
    }



    private fun loadHistory() {
        val history = SearchHistoryManager.instances.getHistory()
        // Old tags are removed first, so repeated onStart calls do not add duplicate tags.
        findViewById<FlowLayout>(R.id.historyGrid).removeAllViews()
        populateTags(findViewById(R.id.historyGrid), history)
    }

    private fun populateTags(flow: FlowLayout, history: List<String>) {
        // All tags share one LayoutParams with a 30 px right margin and 16 px top and bottom
        // margins.
        val lp = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.rightMargin = 30
        lp.topMargin = 16
        lp.bottomMargin = 16
        // Empty entries are skipped, so ["a", "", "b"] gives two tags.
        for (i in 0 until history.size) {
            // 动态生成View并添加进FlowLayout容器中
            if (!TextUtils.isEmpty(history[i])) {
                val textView = TextView(this)
                textView.text = history[i]
                textView.setTextColor(resources.getColor(2131034163))
                textView.textSize = 14f
                textView.background = resources.getDrawable(2131165285)
                flow.addView(textView, lp)
                // Each listener keeps its own i. It copies that entry into keyword and submits it
                // without InputValidator.
                textView.setOnClickListener { v ->
                    keyword = history[i]
                    submitSearch()
                }
            }
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search action is handled, and it hides the keyboard before searching. Returning
        // false for other actions leaves them to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            (findViewById<EditText>(R.id.etInput).context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(findViewById<EditText>(R.id.etInput).windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            performSearch()
            return true
        }
        return false
    }

    private fun submitSearch() {
        imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.etInput).windowToken, 0)

        // Only non-empty keywords go into history. Navigation happens either way.
        if (!TextUtils.isEmpty(keyword)) {
            SearchHistoryManager.instances.addKeyword(keyword!!)
        }
        ActivityNavigator.startSearchListActivity(this, keyword)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so after returning from results the field is empty and the
        // history shows the latest keyword.
        findViewById<EditText>(R.id.etInput).setText("")
        loadHistory()
    }
}
