/*
 * Gives the app one Room database that holds the tab bar items.
 */
package cn.welverex.lzm.scaffold.data.dao


import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import cn.welverex.lzm.common.BaseApp
import cn.welverex.lzm.scaffold.data.bean.TabItemInfo

@Database(entities = [TabItemInfo::class], version = 1, exportSchema = false)
abstract class LzmDb : RoomDatabase() {
    companion object {
        /**
         * Built on the first get() from the application context. Main-thread queries are allowed,
         * so DAO calls may run on the UI thread.
         */
        private val instance: LzmDb by lazy {
            Room.databaseBuilder(BaseApp.instance(), LzmDb::class.java, "lzm.db")
                    .allowMainThreadQueries().build()
        }

        @JvmStatic
        fun get() = instance
    }

    abstract val tabItemDao: TabItemInfoDao
}
