package cn.welverex.lzm.ec.data.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import cn.welverex.lzm.common.data.SpAccessor;

/**
 * 购物车中的一件商品（一个规格），属于当前登录的用户
 */
@Entity(tableName = "i_shop_cart_item")
public class ShopCartItem {
    /**
     * With autoGenerate, an id of 0 on insert lets SQLite assign the next id; rows read back carry
     * their stored id.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * Read from SpAccessor each time an instance is built, including the instances Room builds
     * before it fills in the stored value through setPhone, so a line made from GoodsInfo belongs
     * to whoever is signed in at that moment.
     */
    private String phone = SpAccessor.INSTANCE.getUserPhone();
    /**
     * Creation time in milliseconds; like phone, Room replaces it with the stored value when
     * reading a row.
     */
    private long timeStamp = System.currentTimeMillis();
    /**
     * This column name, like goods_id, sku_id and goods_Num below, differs from the field name;
     * SQL against this table must use the column names.
     */
    @ColumnInfo(name = "shop_id")
    private int shopId;
    private String shopName;
    private int shopType;
    private int groupId;
    @ColumnInfo(name = "goods_id")
    private int goodsId;
    @ColumnInfo(name = "sku_id")
    private int skuId;
    private String goodsSpecsDesc;
    private String attributeValue;
    @ColumnInfo(name = "goods_Num")
    private int goodsNum;
    private int stock;
    private int limitNum;
    private String goodsName;
    private float discountPrice;
    private float salePrice;
    private String coverImg;
    private float deliveryFee;
    private float startExpressAmount;
    private int status;
    /**
     * Stored in the isSelected INTEGER column through isSelected() and setSelected(), false as 0
     * and true as 1.
     */
    private boolean isSelected;

    public ShopCartItem() {
    }

    /**
     * Copies shop, group, goods, sku, price, stock and fee data from a GoodsInfo; goodsNum stays
     * 0, attributeValue null, status 0 and isSelected false, so a line saved without setGoodsNum
     * has quantity 0.
     */
    @Ignore
    public ShopCartItem(GoodsInfo info) {
        shopId = info.getShopId();
        shopName = info.getShopName();
        shopType = info.getShopType();
        groupId = info.getGroupId();
        goodsId = info.getGoodsId();
        skuId = info.getSkuId();
        goodsSpecsDesc = info.getGoodsSpecsDesc();
        stock = info.getStock();
        limitNum = info.getLimitNum();
        goodsName = info.getGoodsName();
        discountPrice = info.getDiscountPrice();
        salePrice = info.getSalePrice();
        coverImg = info.getCoverImg();
        deliveryFee = info.getDeliveryFee();
        startExpressAmount = info.getStartExpressAmount();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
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

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        this.discountPrice = discountPrice;
    }

    public float getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(float salePrice) {
        this.salePrice = salePrice;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public float getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(float deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public float getStartExpressAmount() {
        return startExpressAmount;
    }

    public void setStartExpressAmount(float startExpressAmount) {
        this.startExpressAmount = startExpressAmount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
