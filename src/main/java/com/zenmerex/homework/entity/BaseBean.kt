/*
 * Wraps a reply's code, nullable payload and message; JSON fields that are absent keep these
 * defaults.
 */
package com.zenmerex.homework.entity

import com.google.gson.annotations.Expose

import java.io.Serializable

class BaseBean<T> : Serializable {
    @Expose
    var code: Int = 0
    @Expose
    var datas: T? = null
    @Expose
    var msg: String = ""
}
