/*
 * Declares a Room schema migration from version 1 to 2 and a data-access contract for three cached
 * tables: GuardStatus, LLingDoor and BannerInfoCache. Each table gets insert, single-row delete,
 * delete-all and read-all operations.
 */
package cn.welverex.lzm.entrance.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Adds a nullable TEXT column 'buildings' so a version-1 database keeps its existing
        // LLingDoor rows when opened at version 2.
        database.execSQL("ALTER TABLE 'LLingDoor' ADD COLUMN 'buildings' TEXT")
    }
}

interface EntranceDao {
    fun insertGuardStatus(guardStatus: cn.welverex.lzm.entrance.entity.GuardStatus)
    fun insertLLingDoor(llingDoor: cn.welverex.lzm.entrance.entity.LLingDoor)
    fun insertBannerInfo(bannerInfoCache: cn.welverex.lzm.entrance.entity.BannerInfoCache)
    fun deleteGuardStatus(guardStatus: cn.welverex.lzm.entrance.entity.GuardStatus)
    fun deleteLLingDoor(llingDoor: cn.welverex.lzm.entrance.entity.LLingDoor)
    fun deleteBanner(bannerInfoCache: cn.welverex.lzm.entrance.entity.BannerInfoCache)
    fun deleteAllGuardStatus()
    fun deleteAllLLingDoor()
    fun deleteAllBanner()
    /**
     * Each read returns a whole table as a list, with no filter or order given by this contract.
     */
    fun getGuardStatus(): List<cn.welverex.lzm.entrance.entity.GuardStatus>
    fun getLLingDoor(): List<cn.welverex.lzm.entrance.entity.LLingDoor>
    fun getBanner(): List<cn.welverex.lzm.entrance.entity.BannerInfoCache>
}
