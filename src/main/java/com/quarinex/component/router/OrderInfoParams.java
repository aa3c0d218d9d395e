/*
 * Order summary parameters (code, price and time) that pass between screens as a Bundle, keyed by
 * OrderInfoKeys. fromBundle builds a fresh object and does not change the one it is called on.
 */
package com.quarinex.component.router;

import android.os.Bundle;

public class OrderInfoParams implements Router.BundleConvertible {

    private String ordercode;
    /**
     * Stored as an int, so it travels through putInt and getInt, and an absent key reads back as
     * 0.
     */
    private int orderprice;//订单金额
    private long ordertime;//下单时间戳

    public int getOrderprice() {
        return orderprice;
    }

    public OrderInfoParams setOrderprice(int orderprice) {
        this.orderprice = orderprice;
        return this;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public OrderInfoParams setOrdercode(String ordercode) {
        this.ordercode = ordercode;
        return this;
    }

    public long getOrdertime() {
        return ordertime;
    }

    public OrderInfoParams setOrdertime(long ordertime) {
        this.ordertime = ordertime;
        return this;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(OrderInfoKeys.KEY_ORDERCODE, this.ordercode);
        bundle.putInt(OrderInfoKeys.KEY_ORDERPRICE, this.orderprice);
        bundle.putLong(OrderInfoKeys.KEY_ORDERTIME, this.ordertime);
        return bundle;
    }

    @Override
    public OrderInfoParams fromBundle(Bundle bundle) {
        // Absent keys read back as null for the code and 0 for the price and time.
        OrderInfoParams params = new OrderInfoParams();
        params.setOrdercode(bundle.getString(OrderInfoKeys.KEY_ORDERCODE));
        params.setOrdertime(bundle.getLong(OrderInfoKeys.KEY_ORDERTIME));
        params.setOrderprice(bundle.getInt(OrderInfoKeys.KEY_ORDERPRICE));
        return params;
    }

    public interface OrderInfoKeys {
        String KEY_ORDERPRICE = "key_orderprice";
        String KEY_ORDERCODE = "key_ordercode";
        String KEY_ORDERTIME = "key_ordertime";
    }
}
