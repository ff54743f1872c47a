/*
 * Lists books from one of two local stores, chosen by the "TYPE" argument: 2 shows
 * CollectManager's collected books, 3 shows BookHistoryManager's history, and any other type loads
 * nothing. mHomeAdapter is lateinit and assigned in initView, so loadData and the event handler
 * both need initView to have run first. EventBus messages of type 1 and 2 reload the collected
 * list and the history list, but only in a fragment showing that list. A non-empty list gets a
 * footer with a clear button, which asks for confirmation through ALDialog and then empties both
 * the store and the adapter.
 */
package com.zenmerex.homework.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenmerex.homework.R
import com.zenmerex.homework.adapter.BookListAdapter
import com.zenmerex.homework.base.HWBaseFragment
import com.zenmerex.homework.data.BookHistoryManager
import com.zenmerex.homework.data.CollectManager
import com.zenmerex.homework.entity.BookInfo
import com.zenmerex.homework.entity.EventBusMessage
import com.zenmerex.homework.ui.dialog.ALDialog
import com.zenmerex.homework.validation.createEmptyView
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : HWBaseFragment(), View.OnClickListener {

    companion object {
        fun create(type: Int): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            bundle.putInt("TYPE", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Any value other than 2 or 3, including the default 1, leaves loadData, the event handler and
     * the footer logic doing nothing.
     */
    private var type = 1
    private lateinit var mHomeAdapter: BookListAdapter

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the adapter can be updated here
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventListener(eventBusMessage: EventBusMessage) {
        // Type 1 refreshes only a collected-books fragment and type 2 only a history fragment; for
        // example, a type 1 message reaching a history fragment is ignored.
        when (eventBusMessage.type) {
            1 -> {
                if (type == 2)
                    loadCollects()
            }
            2 -> {
                if (type == 3)
                    loadHistory()
            }
        }
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }


    override fun loadData() {
        when (type) {
            2 -> loadCollects()
            3 -> loadHistory()
        }
    }

    override fun initArguments(args: Bundle?) {
        type = args?.getInt("TYPE") ?: 1 //2为收藏页，3为历史纪录页
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {
        rvBooks.layoutManager = LinearLayoutManager(context)
        mHomeAdapter = BookListAdapter(activity as Activity)
        rvBooks.adapter = mHomeAdapter
        context?.let {
            mHomeAdapter.setEmptyView(createEmptyView(it))
            // The empty view is attached but stays off until loadCollects or loadHistory sets
            // isUseEmpty to true.
            mHomeAdapter.isUseEmpty = false
        }
    }

    private fun loadCollects() {
        val collectList = CollectManager.instances.getBookInfos()
        mHomeAdapter.isUseEmpty = true
        mHomeAdapter.refreshCollectState()
        showBooks(collectList)
    }

    private fun loadHistory() {
        val historyList = BookHistoryManager.instances.getBookInfos()
        mHomeAdapter.isUseEmpty = true
        mHomeAdapter.refreshCollectState()
        showBooks(historyList)
    }

    private fun showBooks(books: List<BookInfo>?) {
        // 更新RecyclerView数据
        mHomeAdapter.setList(books?.toMutableList())

        // 更新空数据状态
        updateEmptyState()
    }

    /**
     * Only types 2 and 3 touch the footer. On every non-empty call a fresh footer view is
     * inflated, but it is passed to addFooterView only when hasFooterLayout() is false.
     */
    fun updateEmptyState() {
        // This reads adapter.data after setList, so the footer follows what is shown. For example,
        // history with 4 books adds the footer, a reload with 4 books skips addFooterView because
        // hasFooterLayout is already true, and clearing to 0 books removes the footer.
        if (mHomeAdapter.data.isEmpty()) {
            if (type == 2 && mHomeAdapter.hasFooterLayout()) {
                mHomeAdapter.removeAllFooterView()
            }
            if (type == 3 && mHomeAdapter.hasFooterLayout()) {
                mHomeAdapter.removeAllFooterView()
            }
        } else {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_footer_clear_list, null, false)
            // Sends taps on the footer's tvClear to onClick, which opens the confirmation dialog.
            view.findViewById<TextView>(R.id.tvClear)
                .setOnClickListener(this@HomeFragment)

            if (type == 2 && !mHomeAdapter.hasFooterLayout()) {
                mHomeAdapter.addFooterView(view)
            }
            if (type == 3 && !mHomeAdapter.hasFooterLayout()) {
                mHomeAdapter.addFooterView(view)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvClear -> {
                showClearDialog()
            }
        }
    }

    /**
     * The store is cleared before the adapter. The footer is removed here directly because
     * updateEmptyState is not called on this path.
     */
    private fun clearList() {
        if (type == 2) {
            CollectManager.instances.clear()
            mHomeAdapter.setList(null)
            mHomeAdapter.removeAllFooterView()
        }
        if (type == 3) {
            BookHistoryManager.instances.clearHistory()
            mHomeAdapter.setList(null)
            mHomeAdapter.removeAllFooterView()
        }
    }

    fun showClearDialog() {
        // The host must be an AppCompatActivity. The message reads "收藏" for type 2 and "浏览历史" for
        // any other type, and only confirming runs clearList.
        ALDialog.AlertDialogBuilder(activity as AppCompatActivity, ALDialog())
            .setContent("清空${if (type == 2) "收藏" else "浏览历史"}列表")
            .setCancelText("取消")
            .setConfirmText("确定")
            .setOnConfirmListener { clearList() }
            .show()
    }

}
