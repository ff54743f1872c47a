/*
 * Holds a mutable ArrayList of BookInfo entries under the JSON key answers.
 */
package com.zenmerex.homework.entity

import com.google.gson.annotations.Expose

import java.io.Serializable

data class Books(
    @Expose
    var answers: ArrayList<BookInfo>
) : Serializable
