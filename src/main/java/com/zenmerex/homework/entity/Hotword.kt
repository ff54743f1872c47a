/*
 * Holds hotwords as a mutable ArrayList of strings under the JSON key hotwords.
 */
package com.zenmerex.homework.entity

import com.google.gson.annotations.Expose

import java.io.Serializable

data class Hotword(
    @Expose
    var hotwords: ArrayList<String>
) : Serializable
