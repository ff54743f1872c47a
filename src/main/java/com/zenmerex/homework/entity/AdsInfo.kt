/*
 * Describes one advertisement placement for Gson; every field carries @Expose so it survives
 * expose-only serialization.
 */
package com.zenmerex.homework.entity

import com.google.gson.annotations.Expose

data class AdsInfo(
    /**跳转地址*/
    @Expose
    var adRedirect: String,
    /**广告应用ID*/
    @Expose
    var appId: String,
    /**广告位ID*/
    @Expose
    var posId: String,
    /**广告索引*/
    @Expose
    var adIndex: Int,
    /**广告对象扩展字段*/
    @Expose
    var adExtend: String
)
