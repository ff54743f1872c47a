/*
 * Describes one book, and only id is non-null, so every other field may be absent from the JSON
 * and any code that reads it must handle null.
 */
package com.zenmerex.homework.entity

import com.google.gson.annotations.Expose

import java.io.Serializable

data class BookInfo(
        @Expose
        var id: String,
        @Expose
        var title: String?,
        @Expose
        var bookVersion: String?,
        @Expose
        var coverURL: String?,
        @Expose
        var grade: String?,
        @Expose
        var subject: String?,
        @Expose
        var volumn: String?,
        @Expose
        var year: Int?,
        @Expose
        var uploaderName: String?
) : Serializable
