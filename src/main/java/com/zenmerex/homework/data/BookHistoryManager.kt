/*
 * Keeps a greenDAO table of books the user has opened and returns them newest first, either as
 * stored entries or unwrapped to their book info.
 */
package com.zenmerex.homework.data

import com.zenmerex.homework.db.DaoDbHelper
import com.zenmerex.homework.db.gen.DaoSession
import com.zenmerex.homework.db.gen.HistoryBookDao
import com.zenmerex.homework.entity.BookInfo
import com.zenmerex.homework.entity.HistoryBook

class  BookHistoryManager{

    companion object {
        val instances by lazy { BookHistoryManager() }
    }

    private val session: DaoSession = DaoDbHelper.instance.daoSession
    private val dao: HistoryBookDao = session.historyBookDao

    fun clearHistory(){
        dao.deleteAll()
    }

    fun getBookInfos() = getHistoryBooks().map { it.bookInfo }

    fun getHistoryBooks(): List<HistoryBook> = dao.queryBuilder().orderDesc(HistoryBookDao.Properties.LastTime).list()

    fun addHistory(bookInfo: BookInfo){
        val historyBook = HistoryBook()
        historyBook.bookInfo = bookInfo
        // The timestamp is the only sort key read by getHistoryBooks, so the most recently added
        // book sorts first.
        historyBook.lastTime = System.currentTimeMillis()
        historyBook.bookId = bookInfo.id
        session.runInTx { dao.insertOrReplace(historyBook) }
    }

}
