/*
 * List-item view of a points-mall product that, like the detail entity, pairs the server time with
 * a local creation timestamp for CheckGoodsStartSell.
 */
package cn.welverex.lzm.member.data.bean

class IntegralGoodsEntity(val coverImg: String,//封面图
                               val goodsId: Int,//商品Id
                               val goodsName: String,//积分商品名称
                               val pointsPrice: Int,//兑换所需积分
                               val stock: Int,//商品库存
                               val exchangeStartTime: Long, //开卖时间
val serverTime: Long
):CheckGoodsStartSell{
    override fun serviceTime(): Long {
        return serverTime
    }

    override  fun convertTime(): Long {
       return dataTime
    }
    var dataTime:Long
      private set
        get() {
        if (field<=0){
            field = System.currentTimeMillis()
        }
            return field
        }
    /**
     * Stamps the local time once per instance; the getter replaces it only if it is not positive.
     */
    init {
        dataTime=System.currentTimeMillis()
    }

}
