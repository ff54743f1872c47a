package com.zenmerex.homework.base

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val storagePermissions = arrayOf("android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE")

private val phonePermissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE","android.permission.READ_PHONE_STATE")

/**
 * This is public so CameraPermissionRequest can ask again for exactly this set.
 */
val cameraPermissions = arrayOf("android.permission.CAMERA","android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE")

/**
 * Code 0 is camera, 1 is storage and 2 is phone. For code 2, a denial triggers no callback at all.
 */
fun handlePermissionResult(activity: HWBasePermissionActivity,requestCode: Int, grantResults: IntArray){
    when(requestCode){
        0->{
            if(PermissionUtils.verifyPermissions(*grantResults)){
                activity.onCameraGranted()
            }else{
                if(!PermissionUtils.shouldShowRequestPermissionRationale(activity,*cameraPermissions)){
                    activity.onCameraDenied()
                }else{
                    activity.onCameraNeverAskAgain()
                }
            }
        }
        1->{
            if(PermissionUtils.verifyPermissions(*grantResults)){
                activity.onStorageGranted()
            }else{
                if(!PermissionUtils.shouldShowRequestPermissionRationale(activity,*storagePermissions)){
                    activity.onStorageDenied()
                }else{
                    activity.onStorageNeverAskAgain()
                }
            }
        }
        2->{
            if(PermissionUtils.verifyPermissions(*grantResults)){
                activity.onPhoneGranted()
            }
        }
    }
}

fun requestCameraPermissions(activity: HWBasePermissionActivity){
    // If hasSelfPermissions(...) holds, onCameraGranted runs and nothing is requested.
    if(PermissionUtils.hasSelfPermissions(activity,*cameraPermissions)){
        activity.onCameraGranted()
        return
    }

    // The else branch asks directly with code 0, which is the code handlePermissionResult treats
    // as camera.
    if (PermissionUtils.shouldShowRequestPermissionRationale(activity,*cameraPermissions)){
        activity.showRationale(CameraPermissionRequest(activity))
    }else{
        ActivityCompat.requestPermissions(activity,cameraPermissions,0)
    }
}
