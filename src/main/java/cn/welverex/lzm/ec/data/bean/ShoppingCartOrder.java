/*
 * Groups the cart items of one shop with that shop's name, type and delivery settings. Fields are
 * plain values with no logic, so isAllSelected is not derived from goodsList. Setting it leaves
 * the items untouched, and changing an item does not update it.
 */
package cn.welverex.lzm.ec.data.bean;

import java.util.List;

public class ShoppingCartOrder {

    private int shopId;
    private String shopName;
    private boolean isAllSelected;
    private List<ShopCartItem> goodsList;
    private float startExpressAmount;
    private float deliveryFee;
    /**
     * This is held as an int while the other amounts are float, so a fractional value cannot be
     * kept here.
     */
    private int freeShippingAmount;
    private int shopType;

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

    public boolean isAllSelected() {
        return isAllSelected;
    }

    public void setAllSelected(boolean allSelected) {
        isAllSelected = allSelected;
    }

    public List<ShopCartItem> getGoodsList() {
        return goodsList;
    }

    /**
     * The given list reference is stored directly, so later changes made through either reference
     * are seen by both.
     */
    public void setGoodsList(List<ShopCartItem> goodsList) {
        this.goodsList = goodsList;
    }

    public float getStartExpressAmount() {
        return startExpressAmount;
    }

    public void setStartExpressAmount(float startExpressAmount) {
        this.startExpressAmount = startExpressAmount;
    }

    public float getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(float deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public int getFreeShippingAmount() {
        return freeShippingAmount;
    }

    public void setFreeShippingAmount(int freeShippingAmount) {
        this.freeShippingAmount = freeShippingAmount;
    }

    public int getShopType() {
        return shopType;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }
}
