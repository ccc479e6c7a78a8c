/*
 * Integer codes for the widget type of each form field: text, single- and multi-line input,
 * date/time pickers, numbers, selectors, image upload, rating bar, and a dividing line.
 */
package cn.welverex.lzm.connector.form

/**
 * 字段元素编码
 */
object FieldElementCode {
    const val TXT = 101
    const val SINGLE_ET = 102
    const val MULTI_ET = 103
    const val DATE_SELECT = 104
    const val DATE_TIME_SELECT = 105
    const val TIME_SELECT = 106
    const val PURE_NUMBER = 107
    const val SINGLE_SELECT = 108
    const val DROP_DOWN_SELECT = 109
    const val MULTI_SELECT = 110
    const val IMG_UPLOAD = 111
    const val RATING_BAR = 112
    const val DIVIDING_LINE = 901
}
