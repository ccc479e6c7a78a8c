package cn.welverex.lzm.entrance.dao

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Adds a nullable buildings column, so existing rows read NULL there.
 */
internal val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE 'LLingDoor' ADD COLUMN 'buildings' TEXT")
    }
}
