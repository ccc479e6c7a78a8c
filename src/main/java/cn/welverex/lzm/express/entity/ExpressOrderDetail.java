/*
 * Holds an express order as read from the order-detail call. With getters only and no setters or
 * constructor, its fields are set only by deserializing the getOrderDetail answer. The order page
 * reads it as a whole; status and payStatus are codes kept as sent.
 */
package cn.welverex.lzm.express.entity;

import java.util.List;

/** An express order as the order page shows it; amounts in cents, payAmount null until weighed. */
public class ExpressOrderDetail {
    private int orderId;
    private int status;
    private int payStatus;
    /**
     * The getter is isPayNow() while the JSON field keeps the name isPayNow.
     */
    private boolean isPayNow;
    private String expressCompanyName;
    private String expressCompanyLogo;
    private String expressOrderSn;
    private String senderName;
    private String senderContact;
    private String senderAddress;
    private String receiverName;
    private String receiverContact;
    private String receiverAddress;
    private long orderTime;
    private long payTime;
    private String itemType;
    private String remark;
    private int anticipatedPrice;
    /**
     * An Integer, unlike the int amounts, so a missing amount stays null instead of 0; unboxing it
     * without a check throws NullPointerException.
     */
    private Integer payAmount;
    /**
     * Null when the answer has no actions; otherwise the timeline entries in the order sent.
     */
    private List<ActionsBean> actions;

    public int getOrderId() { return orderId; }
    public int getStatus() { return status; }
    public int getPayStatus() { return payStatus; }
    public boolean isPayNow() { return isPayNow; }
    public String getExpressCompanyName() { return expressCompanyName; }
    public String getExpressCompanyLogo() { return expressCompanyLogo; }
    public String getExpressOrderSn() { return expressOrderSn; }
    public String getSenderName() { return senderName; }
    public String getSenderContact() { return senderContact; }
    public String getSenderAddress() { return senderAddress; }
    public String getReceiverName() { return receiverName; }
    public String getReceiverContact() { return receiverContact; }
    public String getReceiverAddress() { return receiverAddress; }
    public long getOrderTime() { return orderTime; }
    public long getPayTime() { return payTime; }
    public String getItemType() { return itemType; }
    public String getRemark() { return remark; }
    public int getAnticipatedPrice() { return anticipatedPrice; }
    public Integer getPayAmount() { return payAmount; }
    public List<ActionsBean> getActions() { return actions; }
}
