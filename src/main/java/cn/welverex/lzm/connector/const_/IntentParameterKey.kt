/*
 * String constants used as keys for parameters handed between screens.
 */
package cn.welverex.lzm.connector.const_

object IntentParameterKey {
    /**
     * 福利配置id
     */
    const val BENEFIT_ID = "benefit_Id"


    const val MALL_TYPE = "mall_type"

    const val EC_GOODS_GROUP = "ec_goods_group"
}
