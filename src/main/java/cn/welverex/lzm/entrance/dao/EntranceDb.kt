/*
 * Declares the door-access database at version 2 and hands out one instance per running
 * application object.
 */
package cn.welverex.lzm.entrance.dao

import androidx.room.Database
import androidx.room.RoomDatabase

import cn.welverex.lzm.common.BaseApp
import cn.welverex.lzm.entrance.entity.BannerInfoCache
import cn.welverex.lzm.entrance.entity.GuardStatus
import cn.welverex.lzm.entrance.entity.LLingDoor

/** 门禁本地数据库 lzm_entrance.db: access status, floors and the door-page advert. */
@Database(entities = [GuardStatus::class, LLingDoor::class, BannerInfoCache::class], version = 2, exportSchema = false)
abstract class EntranceDb : RoomDatabase() {
    abstract fun entranceDao(): EntranceDao

    companion object {
        private var db: EntranceDb? = null
        private var app: Any? = null

        /** One database for the running application. */
        val instance: EntranceDb
            get() = synchronized(this) {
                val current = BaseApp.instance()
                if (db == null || app !== current) {
                    db = EntranceDbFactory()
                    app = current
                }
                db!!
            }
    }
}
