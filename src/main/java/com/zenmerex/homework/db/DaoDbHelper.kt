/*
 * Builds one process-wide greenDAO session: the lazy singleton opens the "HomeWork" database,
 * wraps it in a DaoMaster and exposes a new DaoSession.
 */
package com.zenmerex.homework.db

import android.database.sqlite.SQLiteDatabase
import com.zenmerex.core.utils.AppContextHolder
import com.zenmerex.homework.data.sqlite.HomeWorkOpenHelper
import com.zenmerex.homework.db.gen.DaoMaster
import com.zenmerex.homework.db.gen.DaoSession

class DaoDbHelper {


    private var database: SQLiteDatabase
    private var daoMaster: DaoMaster
    val daoSession: DaoSession

    companion object {
        
        /**
         * Synchronized lazy initialization makes the first caller on any thread open the database,
         * and later callers get that same instance.
         */
        val instance: DaoDbHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { DaoDbHelper() }
    }

    init {
        val context = AppContextHolder.getContext()
        // writableDatabase opens or creates the file, running the helper's create or upgrade
        // callbacks on first use.
        database = HomeWorkOpenHelper(context, "HomeWork", null).writableDatabase
        daoMaster = DaoMaster(this.database)
        daoSession = daoMaster.newSession()
    }
}
