/*
 * Carries one points-mall item's detail and can be passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order and types,
 * since values are read back purely by position. Through CheckGoodsStartSell, serviceTime reports
 * the server clock from the response and convertTime the local instant the object was built. The
 * job and dataTime properties are not parceled, so a copy rebuilt from a Parcel has no job and a
 * fresh local timestamp.
 */
package cn.welverex.lzm.member.data.bean

import android.os.Parcel
import android.os.Parcelable

import kotlinx.coroutines.Job

class IntegralGoodsDetailEntity(val addressType: Int,//地址类型（0所有，1门店自取，2配送到家）
                                     val bannerImg: String?,//封面图
                                     val description: String?,//商品描述
                                     val detailImg: String?,//商品详情图
                                     val goodsId: Int,//商品Id
                                     val goodsName: String?,//商品名称
                                     val goodsType: Int,//商品类型（11实物，需收货人；21电子券）
                                     val marketPrice: Float,//市场价
                                     val points: Int,//原价积分
                                     val pointsPrice: Int,//积分价格
                                     val stock: Int,//库存
                                     val status:Int,//用户是否参与了该商品的夺宝
                                     val serverTime:Long,//服务器时间
                                     val exchangeStartTime:Long,//开卖时间
                                     val isLimit:Int,//是否限购0不限制 1限制
                                     val limitNum:Int//限购数
                                     ):Parcelable,CheckGoodsStartSell {

    /**
     * Coroutine job slot, null by default and not written to the Parcel.
     */
    var job:Job?=null
    /**
     * Local time at construction; only the getter changes it, replacing a non-positive value with
     * the current time.
     */
    var dataTime:Long= System.currentTimeMillis()
        private set
        get() {
            if (field<=0){
                field = System.currentTimeMillis()
            }
           return field
        }

    /**
     * Reads in write order: int, three strings, int, string, int, float, four ints, two longs, two
     * ints.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * With a null parcel every write is skipped.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeInt(addressType)
        parcel?.writeString(bannerImg)
        parcel?.writeString(description)
        parcel?.writeString(detailImg)
        parcel?.writeInt(goodsId)
        parcel?.writeString(goodsName)
        parcel?.writeInt(goodsType)
        parcel?.writeFloat(marketPrice)
        parcel?.writeInt(points)
        parcel?.writeInt(pointsPrice)
        parcel?.writeInt(stock)
        parcel?.writeInt(status)
        parcel?.writeLong(serverTime)
        parcel?.writeLong(exchangeStartTime)
        parcel?.writeInt(isLimit)
        parcel?.writeInt(limitNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field Android uses to rebuild
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<IntegralGoodsDetailEntity> {
        override fun createFromParcel(parcel: Parcel): IntegralGoodsDetailEntity {
            return IntegralGoodsDetailEntity(parcel)
        }

        override fun newArray(size: Int): Array<IntegralGoodsDetailEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun serviceTime(): Long {
        return serverTime
    }

    override fun convertTime(): Long {
        return dataTime
    }
}
