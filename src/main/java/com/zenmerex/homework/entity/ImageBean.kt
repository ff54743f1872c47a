/*
 * Serializable pair of an idx and its answer URL, both Gson-exposed.
 */
package com.zenmerex.homework.entity

import com.google.gson.annotations.Expose

import java.io.Serializable

data class ImageBean(
    @field:Expose
    var idx: String,
    @field:Expose
    var answerURL: String
) : Serializable
