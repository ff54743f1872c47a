/*
 * A greenDAO converter that turns BookInfo into JSON text with Gson on every write of the column,
 * and back on every read.
 */
package com.zenmerex.homework.db

import com.google.gson.Gson
import com.zenmerex.homework.entity.BookInfo
import org.greenrobot.greendao.converter.PropertyConverter

/**
 * Keeps a BookInfo in one TEXT column as its JSON.
 */
class BookInfoConverter : PropertyConverter<BookInfo, String> {

    /**
     * One Gson instance, reused for every conversion.
     */
    private val gson = Gson()

    override fun convertToEntityProperty(databaseValue: String): BookInfo {
        return gson.fromJson(databaseValue, BookInfo::class.java)
    }

    override fun convertToDatabaseValue(entityProperty: BookInfo): String {
        return gson.toJson(entityProperty)
    }
}
