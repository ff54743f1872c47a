package com.zenmerex.homework.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.zenmerex.core.utils.ToastUtils

object MarketRatingUtils {

    /**
     * Opens this app's page in the installed app market, where the user can rate it. Without a
     * market a toast says so.
     */
    fun openMarket(activity: Activity) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showToast("未找到应用市场")
        }
    }
}
