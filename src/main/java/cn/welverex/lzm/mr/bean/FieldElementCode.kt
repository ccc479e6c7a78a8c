package cn.welverex.lzm.mr.bean

/**
 * 自定义会议字段 fieldElementCode 字段类型枚举
 */
object FieldElementCode {

    /**
     * 文字描述
     */
    const val TXT = 101

    /**
     * 单行文本
     */
    const val SINGLE_ET = 102

    /**
     * 多行文本
     */
    const val MULTI_ET = 103

    /**
     * 日期单选
     */
    const val DATE_SELECT = 104

    /**
     * 日期时间段多选
     */
    const val DATE_TIME_SELECT = 105

    /**
     * 时间段单选
     */
    const val TIME_SELECT = 106

    /**
     * 纯数字类型
     */
    const val PURE_NUMBER = 107

    /**
     * 单行下拉选项单选
     */
    const val SINGLE_SELECT = 108

    /**
     * 多行下拉选项单选
     */
    const val DROP_DOWN_SELECT = 109

    /**
     * 多行下拉选项多选
     */
    const val MULTI_SELECT = 110

    /**
     * 图片上传
     */
    const val IMG_UPLOAD = 111

    /**
     * 打星进度条
     */
    const val RATING_BAR = 112

    /**
     * 分割线
     */
    const val DIVIDING_LINE = 901
}
