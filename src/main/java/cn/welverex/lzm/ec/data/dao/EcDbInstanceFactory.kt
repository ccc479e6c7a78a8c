/*
 * Builds the lzm_ec.db Room database from the app context, allowing main-thread queries and
 * registering no migrations.
 */
package cn.welverex.lzm.ec.data.dao


import androidx.room.Room

import cn.welverex.lzm.common.BaseApp

internal object EcDbInstanceFactory : Function0<EcDb> {


    override fun invoke(): EcDb {
        return Room.databaseBuilder(BaseApp.instance(), EcDb::class.java, "lzm_ec.db")
                .allowMainThreadQueries()
                .addMigrations()
                .build()
    }
}
