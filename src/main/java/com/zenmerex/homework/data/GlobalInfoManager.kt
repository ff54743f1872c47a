/*
 * Holds one JSON configuration string, kept in preferences under a fixed key and cached in memory,
 * and reads report contact fields from it on demand. The first access to instance loads the cache
 * from preferences, and setInfo updates the cache and preferences together.
 */
package com.zenmerex.homework.data

import com.zenmerex.core.utils.PreferenceHelper
import org.json.JSONObject

class GlobalInfoManager private constructor(){

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GlobalInfoManager() }
        /**
         * Held in the companion, so every reader sees the last string passed to setInfo.
         */
        private var cachedInfo: String?= ""
    }

    init {
        cachedInfo = loadInfo()
    }

    fun getReportEmail(): String?{
        if(cachedInfo.isNullOrEmpty()) return null
        // The JSON is parsed again on every call, so the stored string must be empty or a JSON object.
        val json = JSONObject(cachedInfo)
        // A missing key gives null rather than an exception.
        return if(json.has("reportEmail")) json.getString("reportEmail") else null
    }

    fun getReportPhone(): String?{
        if(cachedInfo.isNullOrEmpty()) return null
        val json = JSONObject(cachedInfo)
        return if(json.has("reportPhone")) json.getString("reportPhone") else null
    }

    fun getReportUrl(): String?{
        if(cachedInfo.isNullOrEmpty()) return null
        val json = JSONObject(cachedInfo)
        return if(json.has("reportUrl")) json.getString("reportUrl") else null
    }

    fun setInfo(info: String){
        cachedInfo = info
        saveInfo(info)
    }

    private fun loadInfo(): String {
        return PreferenceHelper.getInstance().getString("globalInfoKey") ?: ""
    }

    private fun saveInfo(info: String){
        PreferenceHelper.getInstance().putString("globalInfoKey", info)
    }

}
