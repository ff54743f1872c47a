/*
 * Pairs one BookInfo with two ImageBean lists, details and thumbs.
 */
package com.zenmerex.homework.entity

import com.google.gson.annotations.Expose

import java.io.Serializable

data class BookDetail(
    @Expose
    var answer: BookInfo,
    @Expose
    var details: List<ImageBean>,
    @Expose
    var thumbs: List<ImageBean>
) : Serializable
