/*
 * Describes one goods line of an order and can travel between Android components as a Parcelable.
 * Only goodsId, skuId and goodsNum are written to the parcel. An instance rebuilt through CREATOR
 * therefore has a null name, cover image and specs text, and zero prices.
 */
package cn.welverex.lzm.ec.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDetail implements Parcelable {

    /**
     * goodsId : 1
     * goodsName : 德芙巧克力
     * goodsNum : 1
     * salePrice : 20
     * discountPrice : 18
     * skuId : 2
     * goodsSpecsDesc : 标准版
     */

    private int goodsId;
    private String goodsName;
    private String coverImg;
    private int goodsNum;
    private float salePrice;
    private float discountPrice;
    private int skuId;
    private String goodsSpecsDesc;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public float getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(float salePrice) {
        this.salePrice = salePrice;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public String getGoodsSpecsDesc() {
        return goodsSpecsDesc;
    }

    public void setGoodsSpecsDesc(String goodsSpecsDesc) {
        this.goodsSpecsDesc = goodsSpecsDesc;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order goodsId, skuId, goodsNum must match the read order in the Parcel
     * constructor. All three are ints, so swapping two would not fail; it would instead put, for
     * example, a skuId of 2 into goodsId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.goodsId);
        dest.writeInt(this.skuId);
        dest.writeInt(this.goodsNum);
    }

    protected OrderDetail(Parcel in) {
        this.goodsId = in.readInt();
        this.skuId = in.readInt();
        this.goodsNum = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a parcel; newArray only sizes
     * an empty array.
     */
    public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel source) {
            return new OrderDetail(source);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            return new OrderDetail[size];
        }
    };

    /**
     * A no-argument constructor for building an instance field by field through the setters.
     */
    public OrderDetail() {
    }
}
