/*
 * Order route parameters carried in a Bundle under the key_-prefixed names in OrderKeys. Unlike
 * the other params classes, its setters return void, so it can't be built by chaining. toBundle
 * writes all six fields, and fromBundle returns a new instance read from them.
 */
package com.quarinex.component.router;

import android.os.Bundle;

public class OrderParams implements Router.BundleConvertible {
    private int eventid;
    private String ordercode;
    private String partnerid;
    private int platformid;
    private long gentime;
    private String skuName;

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public int getPlatformid() {
        return platformid;
    }

    public void setPlatformid(int platformid) {
        this.platformid = platformid;
    }

    public long getGentime() {
        return gentime;
    }

    public void setGentime(long gentime) {
        this.gentime = gentime;
    }

    public int getEventid() {
        return eventid;
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(OrderKeys.KEY_ORDER_CODE, ordercode);
        bundle.putString(OrderKeys.KEY_PARTNERID, partnerid);
        bundle.putInt(OrderKeys.KEY_EVENTID, eventid);
        bundle.putInt(OrderKeys.KEY_PLATFORMID, platformid);
        // gentime is stored as a long; reading it back with getInt instead of getLong would return
        // the default rather than the value.
        bundle.putLong(OrderKeys.KEY_GENTIME, gentime);
        bundle.putString(OrderKeys.KEY_SKUNAME, skuName);
        return bundle;
    }

    @Override
    public OrderParams fromBundle(Bundle extras) {
        // Missing keys give null for the strings and 0 for eventid, platformid and gentime; the
        // receiver itself is not changed.
        OrderParams model = new OrderParams();
        model.setOrdercode(extras.getString(OrderKeys.KEY_ORDER_CODE));
        model.setPartnerid(extras.getString(OrderKeys.KEY_PARTNERID));
        model.setPlatformid(extras.getInt(OrderKeys.KEY_PLATFORMID));
        model.setEventid(extras.getInt(OrderKeys.KEY_EVENTID));
        model.setGentime(extras.getLong(OrderKeys.KEY_GENTIME));
        model.setSkuName(extras.getString(OrderKeys.KEY_SKUNAME));
        return model;
    }

    /**
     * Key strings must match on both sides. OrderInfoKeys uses different names, such as
     * key_ordercode against key_order_code here, so the two bundles are not interchangeable.
     */
    public interface OrderKeys {
        String KEY_ORDER_CODE = "key_order_code";
        String KEY_PARTNERID = "key_partnerid";
        String KEY_EVENTID = "key_eventid";
        String KEY_PLATFORMID = "key_platformid";
        String KEY_GENTIME = "key_gentime";
        String KEY_SKUNAME = "key_skuname";
    }
}
