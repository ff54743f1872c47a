package com.zenmerex.homework.base

import androidx.core.app.ActivityCompat
import com.zenmerex.homework.base.PermissionRequest
import java.lang.ref.WeakReference

internal class CameraPermissionRequest(target: HWBasePermissionActivity):PermissionRequest {

    /**
     * Held weakly so that a pending request does not keep the activity alive. Once the activity is
     * collected, proceed() returns without asking.
     */
    private val activityRef = WeakReference(target)

    override fun proceed() {
        val activity = activityRef.get() ?: return
        ActivityCompat.requestPermissions(activity, cameraPermissions, 0)
    }
}
