/*
 * Carries code, message and payload like BaseBean, but all three are constructor parameters.
 */
package com.zenmerex.homework.entity

import com.google.gson.annotations.Expose

import java.io.Serializable

data class BaseEntity<T>(
    @Expose
    var code: Int,
    @Expose
    var msg: String,
    @Expose
    var datas: T
) : Serializable
