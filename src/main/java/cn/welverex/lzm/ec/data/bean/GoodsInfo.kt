/*
 * Holds one product as a mutable bean that can be built empty, from a GoodsDetail, or from a
 * Parcel, and supplies its name as display text. Only eleven fields cross a Parcel, and they must
 * be read in the same order they are written. Every other field is back to its default after
 * unparcelling.
 */
package cn.welverex.lzm.ec.data.bean

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/**
 * 商品信息
 *
 * @Class: GoodsInfo
 * @Description: 商品信息
 */
class GoodsInfo() : Parcelable, TextProvider {
    constructor(detail: GoodsDetail) : this() {
        goodsId = detail.goodsId
        goodsName = detail.goodsName
        discountPrice = detail.discountPrice.toInt()
        salePrice = detail.salePrice.toInt()
        // shopType takes detail.type, while this class's own type field stays 0.
        shopType = detail.type
        sales = detail.sales
        stock = detail.stock
        limitNum = detail.limitNum
        hasMultiSpecs = detail.isHasMultiSpecs


        // For bannerImg "a.jpg,b.jpg" coverImg becomes "a.jpg"; split always returns at least one
        // element, so ",b.jpg" gives an empty coverImg, and bannerImg itself is not copied.
        if (!TextUtils.isEmpty(detail.bannerImg)) {
            var ss = detail.bannerImg!!.split(",")
            if (ss.isNotEmpty()) {
                coverImg = ss[0]
            }
        }

    }

    var bannerImg: String? = null
    var deliveryFee: Int = 0
    var description: String? = null
    var detailImg: String? = null
    var freeShippingAmount: Int = 0
    var goodsSpecsDesc: String? = null
    var groupId: Int = 0
    var openingDuring: String? = null
    var shopLogoImg: String? = null
    var shopName: String? = null
    var shopStatus: Int = 0
    var skuId: Int = 0
    var startExpressAmount: Int = 0
    var totalGoodsNum: Int = 0
    var type: Int = 0
    var attributeNames: List<AttributeDetailEntity>? = null

    var goodsId: Int = 0
    var goodsName: String? = null

    var coverImg: String? = null
    var salePrice: Int = 0
    var discountPrice: Int = 0
    var shopId: Int = 0
    var shopType: Int = 0
    var sales: Int = 0
    var stock: Int = 0
    var limitNum: Int = 0
    var hasMultiSpecs: Boolean = false

    /**
     * Prices are read back as floats and truncated to Int; hasMultiSpecs, bannerImg and the other
     * unparcelled fields keep their defaults.
     */
    constructor(parcel: Parcel) : this() {
        goodsId = parcel.readInt()
        goodsName = parcel.readString()
        coverImg = parcel.readString()
        salePrice = parcel.readFloat().toInt()
        discountPrice = parcel.readFloat().toInt()
        shopId = parcel.readInt()
        shopType = parcel.readInt()
        sales = parcel.readInt()
        stock = parcel.readInt()
        limitNum = parcel.readInt()
        groupId = parcel.readInt()

    }

    /**
     * Any field added here must also be read at the same position in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(goodsId)
        parcel.writeString(goodsName)
        parcel.writeString(coverImg)
        parcel.writeFloat(salePrice.toFloat())
        parcel.writeFloat(discountPrice.toFloat())
        parcel.writeInt(shopId)
        parcel.writeInt(shopType)
        parcel.writeInt(sales)
        parcel.writeInt(stock)
        parcel.writeInt(limitNum)
        parcel.writeInt(groupId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<GoodsInfo> {
        override fun createFromParcel(parcel: Parcel): GoodsInfo {
            return GoodsInfo(parcel)
        }

        override fun newArray(size: Int): Array<GoodsInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null goodsName yields an empty string, so callers never receive null.
     */
    override fun getText(): String {
        return goodsName ?: ""
    }
}
