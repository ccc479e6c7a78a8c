/*
 * Callback telling whether all required reservation fields currently hold text.
 */
package cn.welverex.lzm.mr.view

interface InputReservationListener {
    fun listener(allInput:Boolean)
}
