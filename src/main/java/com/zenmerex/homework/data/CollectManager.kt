/*
 * Stores the user's collected books in a greenDAO table and looks them up by book id. It answers
 * whether a book is collected, removes one, clears all, or lists entries newest first. Both add
 * methods build the same entry and differ only in whether the insert runs inside a session
 * transaction.
 */
package com.zenmerex.homework.data

import android.text.TextUtils
import com.zenmerex.homework.db.DaoDbHelper
import com.zenmerex.homework.db.gen.CollectBookDao
import com.zenmerex.homework.db.gen.DaoSession
import com.zenmerex.homework.entity.BookInfo
import com.zenmerex.homework.entity.CollectBook

class CollectManager{
    companion object{
        val instances by lazy { CollectManager() }
    }

    private val session: DaoSession = DaoDbHelper.instance.daoSession
    private val dao: CollectBookDao = session.collectBookDao

    fun isCollected(bookId: String) : Boolean{
        // An empty id answers false without touching the database.
        if(TextUtils.isEmpty(bookId)) return false
        return dao.queryBuilder().where(CollectBookDao.Properties.BookId.eq(bookId)).limit(1).unique() != null
    }

    fun clear(){
        dao.deleteAll()
    }

    fun removeCollect(bookId: String){
        // unique() expects at most one row for the id; when no row matches, the table is left
        // unchanged.
        val collect = dao.queryBuilder().where(CollectBookDao.Properties.BookId.eq(bookId)).unique()
        if(collect != null) dao.deleteByKey(collect.id)
    }

    fun getBookInfos() = getCollectBooks().map { it.bookInfo }

    fun getCollectBooks(): List<CollectBook> = dao.queryBuilder().orderDesc(CollectBookDao.Properties.LastTime).list()

    fun addCollect(bookInfo: BookInfo){
        val collectBook = CollectBook()
        collectBook.bookInfo = bookInfo
        collectBook.lastTime = System.currentTimeMillis()
        collectBook.bookId = bookInfo.id
        dao.insertOrReplace(collectBook)
    }

    fun addCollectAsync(bookInfo: BookInfo){
        val collectBook = CollectBook()
        collectBook.bookInfo = bookInfo
        collectBook.lastTime = System.currentTimeMillis()
        collectBook.bookId = bookInfo.id
        // runInTx runs the insert synchronously on the calling thread, wrapped in a transaction.
        session.runInTx { dao.insertOrReplace(collectBook) }
    }
}
