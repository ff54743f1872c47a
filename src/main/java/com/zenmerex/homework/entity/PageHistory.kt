/*
 * A greenDAO entity holding one int page index for each bookId, which is the string primary key;
 * it has no other columns.
 */
package com.zenmerex.homework.entity

import org.greenrobot.greendao.annotation.Entity
import org.greenrobot.greendao.annotation.Id

/**
 * The answer page last viewed in a book. The bookId is the key, so each book has one row.
 */
@Entity
class PageHistory {
    @Id
    var bookId: String = ""

    var pageindex: Int = 0

    constructor(bookId: String, pageindex: Int) {
        this.bookId = bookId
        this.pageindex = pageindex
    }

    constructor()
}
