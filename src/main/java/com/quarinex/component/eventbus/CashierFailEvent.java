/*
 * Event that pairs the inherited event id with an order code string, set at construction and
 * replaceable later.
 */
package com.quarinex.component.eventbus;

public class CashierFailEvent extends BaseEvent {

    private String orderCode;

    public CashierFailEvent(int eventid, String orderCode) {
        super(eventid);
        this.orderCode = orderCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
