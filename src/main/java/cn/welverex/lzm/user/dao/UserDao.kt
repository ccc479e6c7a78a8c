/*
 * Room queries on the boss table, which holds ItemCompany rows; both inserts use REPLACE, so a row
 * whose primary key already exists is overwritten rather than rejected.
 */
package cn.welverex.lzm.user.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import cn.welverex.lzm.connector.user.ItemCompany

@Dao
interface UserDao {

    @Query("SELECT * FROM boss")
    fun queryCompany(): List<ItemCompany>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCompany(company: ItemCompany)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCompanys(companys: List<ItemCompany>)

    @Query("DELETE FROM boss")
    fun deleteAllCompany()
}
