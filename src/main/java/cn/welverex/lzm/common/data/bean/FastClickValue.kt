/*
 * Holds one time, starting at 0 until a click is stored.
 */
package cn.welverex.lzm.common.data.bean

/**
 * 防重复点击：上次被接受的点击时间
 */
class FastClickValue {
    var lastClickTime: Long = 0
}
