/*
 * The greenDAO entity for the collection table: a generated row id, the unique book key, the full
 * BookInfo stored through BookInfoConverter, and the collect time.
 */
package com.zenmerex.homework.entity

import com.zenmerex.homework.db.BookInfoConverter
import org.greenrobot.greendao.annotation.Convert
import org.greenrobot.greendao.annotation.Entity
import org.greenrobot.greendao.annotation.Id
import org.greenrobot.greendao.annotation.NotNull
import org.greenrobot.greendao.annotation.Unique

/**
 * A collected book. The table holds one row a book: a second insertOrReplace for the same bookId
 * replaces the first.
 */
@Entity
class CollectBook {
    /**
     * Null until the row is inserted; with autoincrement the database assigns the id and never
     * reuses one.
     */
    @Id(autoincrement = true)
    var id: Long? = null

    @NotNull
    @Unique
    var bookId: String = ""

    @NotNull
    @Convert(converter = BookInfoConverter::class, columnType = String::class)
    lateinit var bookInfo: BookInfo

    /** When the book was collected, in milliseconds. */
    var lastTime: Long = 0

    /**
     * Sets every column at once; pass a null id for a new row.
     */
    constructor(id: Long?, bookId: String, bookInfo: BookInfo, lastTime: Long) {
        this.id = id
        this.bookId = bookId
        this.bookInfo = bookInfo
        this.lastTime = lastTime
    }

    /**
     * The no-argument form, which leaves bookInfo unset until it is assigned.
     */
    constructor()
}
