/*
 * Base activity that turns runtime permission results into three abstract callbacks. A subclass
 * calls requestCameraPermissions, and the system answer arrives in onRequestPermissionsResult and
 * passes to handlePermissionResult. That function calls one of the public onCamera, onStorage or
 * onPhone methods, and each of these forwards to onPermissionGranted, onPermissionDenied or
 * onPermissionNeverAskAgain.
 */
package com.zenmerex.homework.base

import android.annotation.SuppressLint
import com.zenmerex.homework.base.PermissionRequest

abstract class HWBasePermissionActivity :HWBaseActivity(){

    private val permissions:Array<String> = arrayOf()

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // handlePermissionResult checks its own fixed permission lists, so the names passed in
        // here are not forwarded.
        handlePermissionResult(this, requestCode, grantResults)
    }

    protected abstract fun onPermissionGranted()

    protected abstract fun onPermissionNeverAskAgain()

    protected abstract fun onPermissionDenied()

    protected fun requestCameraPermissions(){
        requestCameraPermissions(this)
    }

    fun onCameraDenied(){
        onPermissionDenied()
    }

    fun onStorageDenied() {
        onPermissionDenied()
    }

    fun onCameraGranted() {
        onPermissionGranted()
    }

    fun onCameraNeverAskAgain() {
        onPermissionNeverAskAgain()
    }

    fun showRationale(request: PermissionRequest) {
        // Calls proceed() at once, with nothing shown to the user first. For
        // CameraPermissionRequest, proceed() repeats the camera request under code 0.
        request.proceed()
    }

    fun onStorageGranted() {
        onPermissionGranted()
    }

    fun onStorageNeverAskAgain() {
        onPermissionNeverAskAgain()
    }

    /**
     * Phone results reach only this method; a denied phone request calls none of the callbacks.
     */
    fun onPhoneGranted() {
        onPermissionGranted()
    }

}
