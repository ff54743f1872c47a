/*
 * Scans book barcodes with a ZXingView and sends a valid code to one of two screens. The screen is
 * chosen by the TYPE extra: search results (1) or book-info input (2). initData reads the extra
 * and wires the buttons. It then runs the camera permission flow, whose callbacks start the camera
 * or close the screen. Two stored preference flags shape that flow: one shows the explaining
 * dialog only once, and one turns a first denial into a silent finish. Later denials send the user
 * to the settings dialog. The camera is started in onStart and stopped in onPause and onStop. An
 * EventBus message of type 3 closes the activity.
 */
package com.zenmerex.homework.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.zenmerex.core.utils.PreferenceHelper
import com.zenmerex.core.utils.ToastUtils
import com.zenmerex.homework.R
import com.zenmerex.homework.base.HWBasePermissionActivity
import com.zenmerex.homework.entity.EventBusMessage
import com.zenmerex.homework.ui.dialog.ALDialog
import com.zenmerex.homework.ui.dialog.CodeTipDialog
import com.zenmerex.homework.utils.ActivityNavigator
import com.zenmerex.homework.utils.BarcodeValidator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScanActivity : HWBasePermissionActivity(), QRCodeView.Delegate, View.OnClickListener {

    /**
     * Changed only by the ivFlashLight branch of onClick, which flips it on each press.
     */
    private var isFlashOn = false
    override fun getLayoutId() = 2131427367

    override fun useTranslucentStatus() = true

    override fun initViews() {

    }

    override fun isEventBusEnabled() = true

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    override fun initData() {
        // A missing extra means search. The when blocks only match 1 and 2, so any other value
        // leaves the title unchanged.
        scanType = intent.getIntExtra("TYPE", SCAN_TYPE_SEARCH)
        findViewById<ZXingView>(R.id.zxingView).setDelegate(this)
        findViewById<ImageView>(R.id.ivFlashLight).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivInsertBarCode).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivTip).setOnClickListener(this)
        showCameraPermissionDialog()
        when (scanType) {
            SCAN_TYPE_SEARCH -> findViewById<TextView>(R.id.tvTitle).text = getString(2131689660)
            SCAN_TYPE_TAG -> findViewById<TextView>(R.id.tvTitle).text = getString(2131689667)
        }
    }

    override fun onPermissionGranted() {
        findViewById<ZXingView>(R.id.zxingView).startCamera()
        findViewById<ZXingView>(R.id.zxingView).startSpotAndShowRect()
    }

    override fun onPermissionDenied() {
        // On the first denial the flag is stored and the activity finishes. Every later denial
        // shows showSettingsDialog instead.
        if (!PreferenceHelper.getInstance().getBoolean(KEY_SHOW_CAMERA_PER_TO_SETTING, false)) {
            PreferenceHelper.getInstance().putBoolean(KEY_SHOW_CAMERA_PER_TO_SETTING, true)
            finish()
        } else {
            showSettingsDialog()
        }
    }

    fun showCameraPermissionDialog() {
        // The flag defaults to true and is cleared before the dialog shows. Later calls go
        // straight to requestCameraPermissions for as long as the stored value lasts.
        if (PreferenceHelper.getInstance().getBoolean(KEY_SHOW_CAMERA_PER, true)) {
            PreferenceHelper.getInstance().putBoolean(KEY_SHOW_CAMERA_PER, false)
            ALDialog.AlertDialogBuilder(this, ALDialog()).setTitle("\u76f8\u673a\u6743\u9650\u7533\u8bf7")
                .setContent("\u626b\u63cf\u4e66\u7c4d\u6761\u5f62\u7801\u9700\u8981\u4f7f\u7528\u624b\u673a\u76f8\u673a\u53ca\u5b58\u50a8\u6743\u9650")
                .setCancelText("\u53d6\u6d88").setConfirmText("\u786e\u5b9a")
                .setOnConfirmListener { requestCameraPermissions() }.setOnCancelListener { finish() }.show()
        } else {
            requestCameraPermissions()
        }
    }

    fun showCodeTipDialog() {
        CodeTipDialog.create(scanType).showFromActivity(this)
    }

    fun showSettingsDialog() {
        ALDialog.AlertDialogBuilder(this, ALDialog()).setTitle("\u76f8\u673a\u6743\u9650\u7533\u8bf7")
            .setContent("\u60a8\u62d2\u7edd\u5e76\u8bbe\u7f6e\u4e86\u4e0d\u518d\u8bf7\u6c42\u6743\u9650\uff0c\u5982\u4f7f\u7528\u529f\u80fd\u8bf7\u5230\u8bbe\u7f6e\u754c\u9762\u5f00\u542f\u76f8\u5173\u6743\u9650")
            .setCancelText("\u53d6\u6d88").setConfirmText("\u53bb\u8bbe\u7f6e")
            .setOnConfirmListener { ActivityNavigator.openAppSettings(this) }.setOnCancelListener { finish() }.show()
    }

    override fun onPermissionNeverAskAgain() {
        finish()
    }

    @SuppressLint("MissingPermission")
    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Vibrates for 200 ms as feedback for every decoded result, valid or not.
        vibrator.vibrate(200)
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtils.showToast(getString(2131689659))
    }

    override fun onScanQRCodeSuccess(result: String) {
        vibrate()
        // A result is accepted only if BarcodeValidator passes it and it starts with 978. A code
        // that passes the validator but starts with, say, 690 still gets the error toast.
        if (BarcodeValidator.isValid(result)) {
            if (result.startsWith("978")) {
                when (scanType) {
                    SCAN_TYPE_SEARCH -> {
                        ActivityNavigator.startSearchListActivity(this, result)
                    }
                    SCAN_TYPE_TAG -> {
                        ActivityNavigator.startInputBookInfoActivity(this, result)
                    }
                }
                // Returning here skips the toast and resumeScan. No new spot is started from this
                // method; onStart or onActivityResult start one later.
                return
            }
        }
        ToastUtils.showToast(getString(2131689657))
        // Rejected codes get a toast, and spotting restarts after a 1000 ms pause. The Handler is
        // created on the thread running this callback.
        Handler().postDelayed({ resumeScan() }, 1000) // 1秒后继续扫码

    }

    private fun resumeScan() {
        // Guards the delayed call in case the view can no longer be found when it runs.
        if (findViewById<ZXingView>(R.id.zxingView) != null) {
            findViewById<ZXingView>(R.id.zxingView).startSpot()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Restarts spotting and the scan frame whenever another activity returns a result here.
        findViewById<ZXingView>(R.id.zxingView).startSpotAndShowRect()
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.ivFlashLight -> {
                // Each press switches between openFlashlight and closeFlashlight.
                if (!isFlashOn) {
                    findViewById<ZXingView>(R.id.zxingView).openFlashlight()
                    isFlashOn = true
                } else {
                    findViewById<ZXingView>(R.id.zxingView).closeFlashlight()
                    isFlashOn = false
                }
            }

            R.id.ivInsertBarCode -> {
                // scanType is forwarded so manual entry follows the same search-or-tag mode.
                ActivityNavigator.startInputIsbnActivity(this, scanType)
            }

            R.id.ivTip -> {
                showCodeTipDialog()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventListener(message: EventBusMessage) {
        if (message.type == 3) {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // The camera starts on every onStart, so it comes back each time the screen returns to the
        // foreground.
        findViewById<ZXingView>(R.id.zxingView).startCamera()
        findViewById<ZXingView>(R.id.zxingView).startSpotAndShowRect()
    }

    override fun onPause() {
        super.onPause()
        // Stopped in both onPause and onStop, so leaving the screen calls stopCamera twice.
        findViewById<ZXingView>(R.id.zxingView).stopCamera()
    }

    override fun onStop() {
        super.onStop()
        findViewById<ZXingView>(R.id.zxingView).stopCamera()
    }

    companion object {
        /**
         * Public preference keys for the two permission flags read and written above.
         */
        const val KEY_SHOW_CAMERA_PER = "KEY_SHOW_CAMERA_PER"
        const val KEY_SHOW_CAMERA_PER_TO_SETTING = "KEY_SHOW_CAMERA_PER_TO_SETTING"
        private const val SCAN_TYPE_SEARCH = 1
        private const val SCAN_TYPE_TAG = 2
    }

    /**
     * Overwritten in initData.
     */
    private var scanType = SCAN_TYPE_SEARCH
}
