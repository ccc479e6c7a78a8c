/*
 * Wraps a GoodsInfo with its quantity in the cart, for one entry of a goods list. shopCartNum
 * starts at 0 with either constructor and changes only through its setter.
 */
package cn.welverex.lzm.ec.data.bean;

/**
 * 商品列表或商品搜索列表中的一项
 */
public class GoodsItem {

    private GoodsInfo goodsInfo;
    private int shopCartNum;


    public GoodsItem() {
    }

    public GoodsItem(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public GoodsInfo getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public int getShopCartNum() {
        return shopCartNum;
    }

    public void setShopCartNum(int shopCartNum) {
        this.shopCartNum = shopCartNum;
    }

}
