/*
 * Holds the permission groups and the request and result routing that HWBasePermissionActivity
 * uses. requestCameraPermissions reports a grant at once, goes through showRationale, or asks the
 * system under request code 0. The answer comes back through handlePermissionResult, which maps
 * codes 0, 1 and 2 to the camera, storage and phone callbacks on the same activity.
 */
package com.zenmerex.homework.base

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val storagePermissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)

private val phonePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE)

val cameraPermissions = arrayOf(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)

/**
 * A request code other than 0, 1 or 2 produces no callback.
 */
fun handlePermissionResult(activity: HWBasePermissionActivity,requestCode: Int, grantResults: IntArray){
    when(requestCode){
        0->{
            // If any result is not granted, the rationale check over all of cameraPermissions
            // picks the branch: false calls onCameraDenied, true calls onCameraNeverAskAgain.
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
        // Code 2 reacts only to a full grant, and a denial produces no callback.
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

    // Camera, storage read and storage write are always requested together; if only CAMERA is
    // missing, all three still go into the request.
    if (PermissionUtils.shouldShowRequestPermissionRationale(activity,*cameraPermissions)){
        activity.showRationale(CameraPermissionRequest(activity))
    }else{
        ActivityCompat.requestPermissions(activity,cameraPermissions,0)
    }
}
