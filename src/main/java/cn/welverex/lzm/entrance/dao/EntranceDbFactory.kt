/*
 * Acts as a function that builds the Room database file for the entrance module, allowing
 * main-thread queries and applying the 1-to-2 migration.
 */
package cn.welverex.lzm.entrance.dao

import androidx.room.Room

import cn.welverex.lzm.common.BaseApp

internal object EntranceDbFactory : () -> EntranceDb {
    /**
     * Each call builds a new database instance; nothing is cached here.
     */
    override fun invoke(): EntranceDb = Room
            .databaseBuilder(BaseApp.instance(), EntranceDb::class.java, "lzm_entrance.db")
            .allowMainThreadQueries()
            .addMigrations(MIGRATION_1_2)
            .build()
}
