/*
 * The greenDAO entity for reading history, keyed directly by bookId, with the BookInfo kept as
 * JSON and the time of the last open.
 */
package com.zenmerex.homework.entity

import com.zenmerex.homework.db.BookInfoConverter
import org.greenrobot.greendao.annotation.Convert
import org.greenrobot.greendao.annotation.Entity
import org.greenrobot.greendao.annotation.Id
import org.greenrobot.greendao.annotation.NotNull

/**
 * A book that was opened. The bookId is the key, so each book has one row.
 */
@Entity
class HistoryBook {
    /**
     * A string primary key, so the same bookId can never appear in two rows.
     */
    @Id
    var bookId: String = ""

    @NotNull
    @Convert(converter = BookInfoConverter::class, columnType = String::class)
    lateinit var bookInfo: BookInfo

    /** When the book was last opened, in milliseconds. */
    var lastTime: Long = 0

    constructor(bookId: String, bookInfo: BookInfo, lastTime: Long) {
        this.bookId = bookId
        this.bookInfo = bookInfo
        this.lastTime = lastTime
    }

    constructor()
}
