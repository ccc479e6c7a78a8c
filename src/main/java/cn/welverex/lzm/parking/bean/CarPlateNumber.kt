package cn.welverex.lzm.parking.bean

import java.io.Serializable

/**
 * A saved plate: province (京), letter (A) and number (12345), and when it was last used.
 */
class CarPlateNumber(var province: String?, var abbreviation: String?, var number: String?, var time: Long) : Serializable {
    var selected = false

    /** The whole plate, e.g. 京A12345. */
    val showStr get() = "${province ?: ""}${abbreviation ?: ""}${number ?: ""}"

    val strWithOutProvince get() = "${abbreviation ?: ""}${number ?: ""}"

    override fun toString() = showStr
}
