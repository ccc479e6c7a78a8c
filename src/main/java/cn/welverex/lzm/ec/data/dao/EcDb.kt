/*
 * Declares the Room database holding the cart table at version 1.
 */
package cn.welverex.lzm.ec.data.dao

import androidx.room.Database
import androidx.room.RoomDatabase
import cn.welverex.lzm.ec.data.bean.ShopCartItem

/**
 * 商城本地数据库 lzm_ec.db：购物车
 */
@Database(entities = [ShopCartItem::class], version = 1, exportSchema = false)
abstract class EcDb : RoomDatabase() {

    abstract fun ecDao(): EcDao

    companion object {
        /**
         * Built once by EcDbInstanceFactory on first read, then shared.
         */
        val instance: EcDb by lazy(EcDbInstanceFactory)
    }
}
