/*
 * Gathers device and app identifiers into a new string map under short keys, so callers get them
 * as one set. create() reads every value again on each call from CoreApplication, HWApplication
 * and stored preferences, so the map follows the current state rather than a cached copy.
 */
package com.zenmerex.homework.base

import com.zenmerex.core.CoreApplication
import com.zenmerex.core.utils.AppUtils
import com.zenmerex.core.utils.DeviceUtils
import com.zenmerex.core.utils.PreferenceHelper
import com.zenmerex.homework.HWApplication
import com.zenmerex.homework.R

class DeviceInfoFactory{

    companion object Creator {

        fun create():HashMap<String,String>{
            val map = HashMap<String,String>();

            val deviceName = DeviceUtils.getDeviceName()
            map.put("dn", deviceName)
            val deviceScreen = DeviceUtils.getScreenDensity().toString()
            map.put("ds", deviceScreen)
            val deviceId = DeviceUtils.getAndroidId(CoreApplication.getInstance())
            map.put("aid", deviceId)
            val packageName = AppUtils.getAppPackageName(CoreApplication.getInstance())
            map.put("pkn", packageName)
            // Key an holds the version name, while av below holds the version code as text.
            val appName = AppUtils.getVersionName(CoreApplication.getInstance())
            map.put("an", appName)
            val version = AppUtils.getVersionCode(CoreApplication.getInstance()).toString()
            map.put("av", version)
            // If no oaid was ever stored, the oaid entry is still present, holding an empty
            // string.
            val oaid = PreferenceHelper.getInstance().getString("oaid", "");
            map.put("oaid", oaid)
            val channel = HWApplication.instance.getString(R.string.app_channel)
            map.put("market", channel)

            return map
        }
    }
}
