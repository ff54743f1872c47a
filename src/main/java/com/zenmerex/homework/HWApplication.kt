/*
 * Sets up the app at start: it records the instance, resets the rating flag for the new run, fills
 * AppContextHolder and configures the shared HTTP client. That client gets the API base URL plus
 * device-info params and header maps that every request carries. Analytics is kept out of onCreate
 * and starts only through initUmeng.
 */
package com.zenmerex.homework

import com.umeng.commonsdk.UMConfigure
import com.zenmerex.core.CoreApplication
import com.zenmerex.core.http.HttpConfig
import com.zenmerex.core.http.HttpInitializer
import com.zenmerex.core.utils.AppContextHolder
import com.zenmerex.homework.base.DeviceInfoFactory
import com.zenmerex.homework.base.MapFactory
import com.zenmerex.homework.data.HomeworkApi

class HWApplication : CoreApplication() {

    companion object {
        // The key Umeng issues for this app.
        private const val UMENG_APP_KEY = "homework_umeng_app_key"

        /**
         * Set at the top of onCreate; reading it before then throws, as for any lateinit.
         */
        lateinit var instance: HWApplication

        /**
         * True from each start of the app until the user turns the rating prompt down, so the
         * prompt is asked at most once a run while KEY_SHOW_TO_MARKET holds.
         */
        private var appActive = true

        /**
         * No ad service is built in, so there are never ads.
         */
        fun isAdEnabled(): Boolean {
            return false
        }

        fun isRatingEnabled(): Boolean {
            return appActive
        }

        fun setAppActive(active: Boolean) {
            appActive = active
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // A new process starts with the rating prompt allowed again.
        appActive = true
        AppContextHolder.init(this)
        val config = HttpConfig.Builder()
            .setBaseUrl(HomeworkApi.getBaseUrl())
            .addCommonParams(DeviceInfoFactory.create())
            .addCommonHeaders(MapFactory.create())
            .build()
        HttpInitializer.getInstance().init(config)
    }

    /** Analytics starts when the user accepts the agreement (AgreementActivtiy). */
    fun initUmeng() {
        // The channel is read from the app_channel string resource.
        UMConfigure.init(this, UMENG_APP_KEY, getString(R.string.app_channel), UMConfigure.DEVICE_TYPE_PHONE, "")
    }
}
