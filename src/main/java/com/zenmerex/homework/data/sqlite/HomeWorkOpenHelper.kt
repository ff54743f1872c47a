/*
 * Opens the app's greenDAO database through the generated development open helper.
 */
package com.zenmerex.homework.data.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zenmerex.homework.db.gen.DaoMaster
import org.greenrobot.greendao.database.Database

class HomeWorkOpenHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?) : DaoMaster.DevOpenHelper(context, name, factory) {
    /**
     * Not calling super skips DevOpenHelper's default drop-and-recreate, so existing tables and
     * rows survive a schema version change.
     */
    override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
        //升级时不做任何处理
    }
}
