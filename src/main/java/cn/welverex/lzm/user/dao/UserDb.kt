/*
 * Room database holding only the ItemCompany table, built once on first access to instance and
 * then shared; UserDbUtil reaches UserDao through it.
 */
package cn.welverex.lzm.user.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import cn.welverex.lzm.common.BaseApp
import cn.welverex.lzm.connector.user.ItemCompany

@Database(entities = arrayOf(ItemCompany::class), version = 1, exportSchema = false)
abstract class UserDb : RoomDatabase() {
  companion object {
    //配置数据库名称
    val instance: UserDb by lazy {
      Room.databaseBuilder<UserDb>(
        BaseApp.instance(),
        UserDb::class.java,
        "lzm_user.db"
      ).allowMainThreadQueries().addMigrations().build()
    }
  }

  //Dao接口
  abstract fun userDao(): UserDao
}
