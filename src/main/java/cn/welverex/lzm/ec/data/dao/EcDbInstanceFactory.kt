package cn.welverex.lzm.ec.data.dao

import android.content.Context

import androidx.room.Room

import cn.welverex.lzm.common.BaseApp

internal object EcDbInstanceFactory : Function0<EcDb> {


    override fun invoke(): EcDb {
        // allowMainThreadQueries lets the synchronous calls in ShopCartItemDb run on the UI
        // thread; addMigrations() here registers none.
        return Room.databaseBuilder(BaseApp.instance() as Context, EcDb::class.java, "lzm_ec.db")
                .allowMainThreadQueries()
                .addMigrations()
                .build()
    }
}
