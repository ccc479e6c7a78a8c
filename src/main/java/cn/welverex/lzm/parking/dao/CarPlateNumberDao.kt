/*
 * Stores saved plates in a SQLite table behind an interface, and daoInitializer hands out a new
 * implementation on each call. Every operation goes through the db getter, which opens the helper
 * for the current application instance and reopens it if that instance changes. Reads go through
 * query, which always sorts by time, oldest first. Writes turn null plate parts into empty
 * strings, and plates are matched on all three parts as stored.
 */
package cn.welverex.lzm.parking.dao

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import cn.welverex.lzm.common.BaseApp
import cn.welverex.lzm.parking.bean.CarPlateNumber

/**
 * The saved plates, oldest first.
 */
interface CarPlateNumberDao {
    fun deleteAll()
    fun getSelected(): List<CarPlateNumber>
    fun findOne(province: String, abbreviation: String, number: String): List<CarPlateNumber>
    fun delete(cars: List<CarPlateNumber>)
    fun getAllNumber(): MutableList<CarPlateNumber>
    fun insert(car: CarPlateNumber)
    fun update(car: CarPlateNumber)
}

fun daoInitializer(): CarPlateNumberDao = CarPlateNumberDb()

/** The plates in the app's lzm_parking.db, table car_plate, opened for the running application. */
private class CarPlateNumberDb : CarPlateNumberDao {
    private class Helper(context: Context) : SQLiteOpenHelper(context, "lzm_parking.db", null, 1) {
        /**
         * The table has no key, so inserting a plate that already exists adds a second row;
         * findOne then returns both rows, and update and delete change every matching row.
         */
        override fun onCreate(db: SQLiteDatabase) = db.execSQL(
            "CREATE TABLE car_plate (province TEXT NOT NULL, abbreviation TEXT NOT NULL, number TEXT NOT NULL, time INTEGER NOT NULL, selected INTEGER NOT NULL)"
        )

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    private var app: Context? = null
    private var helper: Helper? = null

    private val db: SQLiteDatabase
        get() {
            // This is a reference comparison: the first call, while app is still null, and any
            // change of application both close the old helper and open a new one.
            if (app !== BaseApp.instance()) {
                app = BaseApp.instance()
                helper?.close()
                helper = Helper(BaseApp.instance())
            }
            return helper!!.writableDatabase
        }

    private fun query(where: String?, args: Array<String>?): MutableList<CarPlateNumber> =
        db.query("car_plate", null, where, args, null, null, "time ASC").use { c ->
            generateSequence { if (c.moveToNext()) c else null }.map {
                // Columns are read by index, which matches the CREATE order because the query asks
                // for all columns.
                CarPlateNumber(it.getString(0), it.getString(1), it.getString(2), it.getLong(3)).apply { selected = it.getInt(4) == 1 }
            }.toMutableList()
        }

    // Nulls become empty strings here too, matching how values stores them, so a plate saved with
    // a null part can still be found.
    private fun key(car: CarPlateNumber) = arrayOf(car.province ?: "", car.abbreviation ?: "", car.number ?: "")

    override fun deleteAll() {
        db.delete("car_plate", null, null)
    }

    override fun getSelected() = query("selected = 1", null)

    override fun findOne(province: String, abbreviation: String, number: String) =
        query("province = ? AND abbreviation = ? AND number = ?", arrayOf(province, abbreviation, number))

    override fun delete(cars: List<CarPlateNumber>) = cars.forEach {
        db.delete("car_plate", "province = ? AND abbreviation = ? AND number = ?", key(it))
    }

    override fun getAllNumber() = query(null, null)

    private fun values(car: CarPlateNumber) = ContentValues().apply {
        put("province", car.province ?: "")
        put("abbreviation", car.abbreviation ?: "")
        put("number", car.number ?: "")
        put("time", car.time)
        put("selected", if (car.selected) 1 else 0)
    }

    override fun insert(car: CarPlateNumber) {
        db.insert("car_plate", null, values(car))
    }

    override fun update(car: CarPlateNumber) {
        db.update("car_plate", values(car), "province = ? AND abbreviation = ? AND number = ?", key(car))
    }
}
