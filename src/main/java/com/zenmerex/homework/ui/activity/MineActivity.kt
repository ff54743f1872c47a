/*
 * Settings screen whose rows open feedback, market rating, about and report screens. The update
 * row only shows a fixed tip, and the app's version name is shown as a label. An EventBus message
 * of type 3 closes it.
 */
package com.zenmerex.homework.ui.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenmerex.core.utils.AppUtils
import com.zenmerex.core.utils.ToastUtils
import com.zenmerex.homework.R
import com.zenmerex.homework.base.HWBaseActivity
import com.zenmerex.homework.entity.EventBusMessage
import com.zenmerex.homework.utils.ActivityNavigator
import com.zenmerex.homework.utils.MarketRatingUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineActivity : HWBaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_mine
    }

    override fun initViews() {
    }

    override fun initData() {
        findViewById<RelativeLayout>(R.id.rlFeedback).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlStar).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlUpdate).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlMore).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlReport).setOnClickListener(this)

        // The label is filled once in initData and not refreshed.
        findViewById<TextView>(R.id.tvVersion).text = AppUtils.getVersionName(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each row maps to exactly one action; ids not listed here are ignored.
            R.id.rlFeedback -> {
                ActivityNavigator.startFeedbackActivity(this)
            }
            R.id.rlStar -> {
                MarketRatingUtils.openMarket(this)
            }
            R.id.rlUpdate -> {
                // No version check is made; the tip is shown on every tap.
                ToastUtils.showTip("已经是最新版了")
            }
            R.id.rlMore -> {
                ActivityNavigator.startAboutActivity(this)
            }
            R.id.rlReport -> {
                ActivityNavigator.startReportActivity(this)
            }
            else -> { }
        }
    }

    /**
     * Enabled so that onEventListener can receive the closing message.
     */
    override fun isEventBusEnabled(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventListener(eventBusMessage: EventBusMessage) {
        // Type 3 closes this screen, as it does for the ISBN and book-info screens.
        if (eventBusMessage.type == 3) {
            finish()
        }
    }
}
