/*
 * Data holder for one coupon as used in coupon lists, order placement and goods exchange. Every
 * field is a plain value with a getter and a setter and no checks. The class computes nothing, so
 * amounts such as payAmount and totalDiscount are whatever the caller stores. The int constants
 * are the codes that type, applyRange and jumpType are compared against, and the flags
 * isThreshold, isEmpty and enable use 1 for yes and 0 for no.
 */
package cn.welverex.lzm.ec.data.bean;

public class Coupon {
    /**
     * These are the codes for the type field; any other value matches neither constant.
     */
    public static final int TYPE_REDUCTION = 11;//满减券
    public static final int TYPE_DISCOUNT = 21;//折扣券
    public static final int STATE_NOT_USED = 1;//未使用
    public static final int STATE_ALREADY_USED = 2;//已使用
    public static final int STATE_ALREADY_EXPIRED = 3;//已过期
    /**
     * Only range codes 1 and 2 have constants, so applyRange values 3 and 4 must be compared as
     * raw numbers.
     */
    public static final int RANGE_PLATFORM = 1;//所有
    public static final int RANGE_SHOP = 2;//指定店铺
    /**
     * These are the values for jumpType; codes other than 2 and 4 have no named meaning here.
     */
    public static final int JUMP_HALL = 2;//有多个商品：跳转商城并直接搜索优惠券关键字
    public static final int JUMP_MALL = 4;//有单个商品：跳转商品详情
    private int couponId;//券ID
    private int type;//券类型(11:满减券 21:折扣券)
    private int applyRange;//使用范围(1:所有 2:指定店铺 3:指定分类 4:指定商品)
    private String couponDesc;
    /**
     * Start and end are stored as given, with no check that start comes before end.
     */
    private long startTime;
    private long endTime;
    private int isThreshold;//满减券类型:判断是否使用门槛(1:是 0:否)
    private float discountAmount;
    private float discountPercent;//折扣百分比
    private float thresholdAmount;//满减券类型:使用门槛金额
    private int isGet;
    private int isEmpty;//是否被领完(1:是 0:否)
    private int shopId;
    private int jumpType;
    /**
     * enable is an int flag, not a boolean, so compare it against 1.
     */
    private int enable;//是否可用(1:可用 0:不可用)
    /**
     * 下单使用的参数(订单总优惠＝满减金额＋订单优惠金额)
     */
    private float orderDiscount;//订单优惠金额
    /**
     * For a reduction of 10 on two copies of this coupon, totalDiscount is 20.
     */
    private float totalDiscount;//满减金额【满减金额= 此券满减金额×此券数量】
    /**
     * 下面的参数只用于列表显示
     */
    private float payAmount;//实际支付金额=订单金额（符合此券优惠条件的所有商品总金额）－满减总金额－订单优惠金额
    private String useRangeDesc;//使用范围描述
    private String couponNameDesc;//优惠描述
    private String thresholdDesc;//订单金额满多少减多少
    /**
     * 商品兑换券使用
     */
    private int recordId;//券id
    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getApplyRange() {
        return applyRange;
    }

    public void setApplyRange(int applyRange) {
        this.applyRange = applyRange;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getIsThreshold() {
        return isThreshold;
    }

    public void setIsThreshold(int isThreshold) {
        this.isThreshold = isThreshold;
    }

    public float getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(float discountAmount) {
        this.discountAmount = discountAmount;
    }

    public float getDiscountPercent() {
        return discountPercent;
    }

    public void setDiscountPercent(float discountPercent) {
        this.discountPercent = discountPercent;
    }

    public float getThresholdAmount() {
        return thresholdAmount;
    }

    /**
     * An int argument selects this overload, which widens the value to float, so
     * setThresholdAmount(50) stores 50.0f.
     */
    public void setThresholdAmount(int thresholdAmount) {
        this.thresholdAmount = thresholdAmount;
    }

    public void setThresholdAmount(float thresholdAmount) {
        this.thresholdAmount = thresholdAmount;
    }

    public int getIsGet() {
        return isGet;
    }

    public void setIsGet(int isGet) {
        this.isGet = isGet;
    }

    public int getIsEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(int isEmpty) {
        this.isEmpty = isEmpty;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public float getOrderDiscount() {
        return orderDiscount;
    }

    public void setOrderDiscount(float orderDiscount) {
        this.orderDiscount = orderDiscount;
    }

    public float getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(float totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public float getPayAmount() {
        return payAmount;
    }

    /**
     * This widens the value in the same way as the int threshold setter: setPayAmount(75) stores
     * 75.0f.
     */
    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayAmount(float payAmount) {
        this.payAmount = payAmount;
    }

    public String getUseRangeDesc() {
        return useRangeDesc;
    }

    public void setUseRangeDesc(String useRangeDesc) {
        this.useRangeDesc = useRangeDesc;
    }

    public String getCouponNameDesc() {
        return couponNameDesc;
    }

    public void setCouponNameDesc(String couponNameDesc) {
        this.couponNameDesc = couponNameDesc;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getThresholdDesc() {
        return thresholdDesc;
    }

    public void setThresholdDesc(String thresholdDesc) {
        this.thresholdDesc = thresholdDesc;
    }
}
