/*
 * Launch screen. It shows fullscreen and leaves at once if the app task is only being brought to
 * the front. On the first run, while the KEY_SHOW_AGREEMENT preference is still at its default of
 * true, it opens the agreement screen and closes. Otherwise it requests the app config and starts
 * a 5-second SplashTimer, and both run independently. exitSplash leaves when the timer finishes or
 * when the screen is resumed after having been stopped.
 */
package com.zenmerex.homework.ui.activity

import android.content.Intent
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.FrameLayout
import com.zenmerex.core.http.callback.ApiCallback
import com.zenmerex.core.http.json.GsonHelper
import com.zenmerex.core.utils.PreferenceHelper
import com.zenmerex.homework.R
import com.zenmerex.homework.base.HWBaseActivity
import com.zenmerex.homework.data.GlobalInfoManager
import com.zenmerex.homework.data.HomeworkApi
import com.zenmerex.homework.entity.AdsInfo
import com.zenmerex.homework.entity.BaseEntity
import com.zenmerex.homework.entity.InitConfig
import com.zenmerex.homework.utils.ActivityNavigator
import java.util.concurrent.TimeUnit

class MainActivity : HWBaseActivity() {

    /**
     * Set in onStop, so the next onResume leaves the splash at once instead of waiting for the
     * timer.
     */
    private var wasStopped = false

    /**
     * When this or adShown is true, the timer's finish leaves the splash in place; neither is set
     * to true in this class.
     */
    private var adClicked = false

    private var adShown = false

    private val splashTimer = SplashTimer()

    private var adsInfoList: MutableList<AdsInfo> = mutableListOf()

    /**
     * 0 means the home screen is opened on exit; any other value only finishes this screen.
     */
    private var startType = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initViews() {
    }

    override fun initData() {
        setSwipeBackEnable(false)

        startType = intent.getIntExtra("START_TYPE", 0)

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Launched again while the app is already running: just return to the existing task
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }


        // The default is true, so a fresh install always goes to the agreement screen first.
        if (PreferenceHelper.getInstance().getBoolean("KEY_SHOW_AGREEMENT", true)) {
            ActivityNavigator.startAgreementActivity(this)
            finish()
        } else {
            // The timer does not wait for the config response; the splash can end before the
            // config arrives.
            requestInitConfig()
            splashTimer.start()
        }
    }

    private fun requestInitConfig() {
        HomeworkApi.getAppConfig(InitConfigCallback())
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Back and home presses are consumed, so the splash cannot be dismissed early from the
            // keyboard.
            KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_BACK -> {
                true
            }

            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (wasStopped) {
            exitSplash()
        }
    }

    override fun onStop() {
        super.onStop()
        wasStopped = true
    }

    /**
     * On code 200 the config payload is serialized back to JSON and stored in GlobalInfoManager;
     * other codes and errors leave the stored info unchanged.
     */
    class InitConfigCallback : ApiCallback<BaseEntity<InitConfig>>() {
        override fun onSuccess(data: BaseEntity<InitConfig>) {
            if (data.code == 200) {
                GlobalInfoManager.instance.setInfo(GsonHelper.getMananger().GsonString(data.datas))
            }
        }

        override fun onError(errorCode: Int, errorMsg: String?) {
        }
    }

    /**
     * Runs 5000 ms with 1000 ms ticks; ticks do nothing, and only onFinish matters.
     */
    inner class SplashTimer : CountDownTimer(TimeUnit.SECONDS.toMillis(5), 1000) {

        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            if (!adClicked && !adShown) {
                exitSplash()
            }
        }
    }

    private fun exitSplash() {
        // Cancelling first keeps onFinish from calling exitSplash a second time, for example when
        // onResume exits before the 5 seconds are up.
        splashTimer.cancel()
        if (startType == 0) {
            ActivityNavigator.startHomeActivity(this)
            finish()
        } else {
            finish()
        }

        findViewById<FrameLayout>(R.id.flSplash).removeAllViews()
    }
}
