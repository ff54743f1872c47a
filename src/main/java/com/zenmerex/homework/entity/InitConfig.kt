/*
 * Gson model holding a report phone, email and URL; every field carries @Expose.
 */
package com.zenmerex.homework.entity

import com.google.gson.annotations.Expose

data class InitConfig(
    @field:Expose
    var reportPhone: String,
    @field:Expose
    var reportEmail: String,
    @field:Expose
    var reportUrl: String
)
