/*
 * Holds one line of reserve content: a name, a value, an optional negotiable description and cover
 * image, and a flag that decides whether the value's price text is recolored.
 */
package cn.welverex.lzm.mr.view

/**
 * 预定的内容，在ReserveInfoBean中
 */
data class ReserveContentBean(
        val name: String,
        val value: String,
        val fieldElementCode: Int = 101,
        /**
         * 可以协商的描述
         */
        val negotiableDesc: String? = null,
        val coverImg: String? = null,
        /**
         * true就修改颜色，false就不用动
         */
        val needModifyPriceColor: Boolean = true
) {
    /**
     * Maps title and content to name and value, type to fieldElementCode, and valuePriceText to
     * negotiableDesc; coverImg takes image, falling back to imageUrl only when image is null.
     */
    constructor(title: String, content: String, type: Int = 101, image: String? = null, valuePriceText: String? = null,
                imageUrl: String? = null, needModifyPriceColor: Boolean = true) :
            this(title, content, type, valuePriceText, image ?: imageUrl, needModifyPriceColor)
}
