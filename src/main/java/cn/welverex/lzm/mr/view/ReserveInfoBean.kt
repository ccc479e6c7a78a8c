/*
 * Describes one reserve section: its type, a name, an optional input hint and required flag, a
 * price and its content list. showNum defaults to the list's size.
 */
package cn.welverex.lzm.mr.view

data class ReserveInfoBean(
        val type: ReserveInfoType,
        /**
         * 类型/配置的名称
         * 输入框的内容
         */
        val name: String = "",

        /**
         * 不等于空就是显示输入框
         */
        val hint: String = "",
        /**
         * 输入框必输
         */
        val required: Boolean? = null,

        /**
         * 自己的价格，如果是输入框那么没啥用，如果是配置或者租金那么就有效
         */
        val price: Float,

        /**
         * 自己的数据，如果有
         */
        val list: List<ReserveContentBean>,

        /**
         * 即使当前列表内容为空，也可以让UI显示出来的个数
         */
        val showNum: Int = list.size,

        ) {
    /**
     * Passes totalPrice, which defaults to priceText, as price, and dataList, which defaults to
     * contentList, as list. Name, hint and required keep their defaults. For example, (type, 5f)
     * gives price 5f, an empty list and showNum 0.
     */
    constructor(type: ReserveInfoType, priceText: Float = 0f, contentList: List<ReserveContentBean> = emptyList(), maxLine: Int = 0,
                totalPrice: Float = priceText, dataList: List<ReserveContentBean> = contentList) :
            this(type, price = totalPrice, list = dataList)
}
