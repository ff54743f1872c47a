/*
 * Remembers the last page index for each book in a greenDAO table, and returns 0 when no index is
 * known.
 */
package com.zenmerex.homework.data

import android.text.TextUtils
import com.zenmerex.homework.db.DaoDbHelper
import com.zenmerex.homework.db.gen.DaoSession
import com.zenmerex.homework.db.gen.PageHistoryDao
import com.zenmerex.homework.entity.PageHistory

class PageHistoryManager private constructor(){

    companion object {
        val instances by lazy { PageHistoryManager() }
    }


    private val session: DaoSession = DaoDbHelper.instance.daoSession
    private val dao: PageHistoryDao = session.pageHistoryDao

    fun getPageIndex(bookId: String): Int{
        if(TextUtils.isEmpty(bookId)) return 0
        // An empty id and a book with no saved row both give 0, so callers cannot tell a fresh
        // book from one left on page 0.
        val history = dao.queryBuilder().where(PageHistoryDao.Properties.BookId.eq(bookId)).unique() ?: return 0
        return history.pageindex
    }

    fun savePageIndex(bookId: String, pageIndex: Int){
        val history = PageHistory()
        history.bookId = bookId
        history.pageindex = pageIndex
        dao.insertOrReplace(history)
    }

}
