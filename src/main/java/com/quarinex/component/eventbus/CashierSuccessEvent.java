/*
 * Event bundling an order code, paid total, partner id, order time and sku name with the inherited
 * event id. The two constructors differ only in skuName, which the shorter one leaves null until
 * setSkuName is called.
 */
package com.quarinex.component.eventbus;

public class CashierSuccessEvent extends BaseEvent {

    private String orderCode;
    /**
     * Held as an int, and orderTime as a long; the code attaches no unit to either.
     */
    private int totalPaid;
    private String partnerid;
    private long orderTime;
    private String skuName;

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    /**
     * Argument order puts orderTime before partnerid, unlike the field order, so positional calls
     * must follow this signature.
     */
    public CashierSuccessEvent(int eventid, String orderCode, int totalPaid, long orderTime, String partnerid) {
        super(eventid);
        this.orderCode = orderCode;
        this.totalPaid = totalPaid;
        this.partnerid = partnerid;
        this.orderTime = orderTime;
    }

    public CashierSuccessEvent(int eventid, String orderCode, int totalPaid, long orderTime, String partnerid, String skuName) {
        super(eventid);
        this.orderCode = orderCode;
        this.totalPaid = totalPaid;
        this.orderTime = orderTime;
        this.partnerid = partnerid;
        this.skuName = skuName;
    }


    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public int getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(int totalPaid) {
        this.totalPaid = totalPaid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }
}
