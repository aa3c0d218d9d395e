/*
 * Carries the data for one order's detail view: identity and status, course and contact fields,
 * price and coupon figures, remarks, refund reason, pay type and counts. It is a plain holder.
 * Each getter returns the stored field and each setter overwrites it, with no validation and no
 * derived values.
 */
package model.vorder;

import java.util.List;

import model.customer.Remark;

public class VorderDetail {

    /**
     * Status and generation time stay raw strings; any mapping to labels or dates happens outside
     * this class.
     */
    private String vorder_id;
    private String status;
    private String gen_time;
    private String class_type;
    private String thumbnail;
    private String sku_name;
    private String phone;
    private String nick_name;
    private String class_address;
    private String class_phone;
    private String class_name;
    /**
     * Prices are strings, so any arithmetic or comparison needs parsing first. Nothing here keeps
     * pay_price consistent with total_price and coupon_price.
     */
    private String total_price;
    private String coupon_price;
    private String pay_price;
    /**
     * Coupon name, amount and code are independent strings; any that were never set stay null.
     */
    private String coupon_name;
    private String coupon_amt;
    private String coupon_code;
    /**
     * The setter stores the given list reference and the getter returns that same instance, so
     * changes made through either are seen by this object.
     */
    private List<Remark> remarklist;
    private String refund_reason;
    /**
     * The three int fields default to 0 when never set, which cannot be told apart from an
     * explicit 0.
     */
    private int pay_type;
    /**
     * No check keeps surplus_num at or below total_num; both are stored exactly as given.
     */
    private int surplus_num;
    private int total_num;

    public int getSurplus_num() {
        return surplus_num;
    }

    public void setSurplus_num(int surplus_num) {
        this.surplus_num = surplus_num;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getRefund_reason() {
        return refund_reason;
    }

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }

    public String getVorder_id() {
        return vorder_id;
    }

    public void setVorder_id(String vorder_id) {
        this.vorder_id = vorder_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGen_time() {
        return gen_time;
    }

    public void setGen_time(String gen_time) {
        this.gen_time = gen_time;
    }

    public String getClass_type() {
        return class_type;
    }

    public void setClass_type(String class_type) {
        this.class_type = class_type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSku_name() {
        return sku_name;
    }

    public void setSku_name(String sku_name) {
        this.sku_name = sku_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getClass_address() {
        return class_address;
    }

    public void setClass_address(String class_address) {
        this.class_address = class_address;
    }

    public String getClass_phone() {
        return class_phone;
    }

    public void setClass_phone(String class_phone) {
        this.class_phone = class_phone;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getCoupon_price() {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price) {
        this.coupon_price = coupon_price;
    }

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getCoupon_amt() {
        return coupon_amt;
    }

    public void setCoupon_amt(String coupon_amt) {
        this.coupon_amt = coupon_amt;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }


    /**
     * Returns null, not an empty list, when no list was ever set.
     */
    public List<Remark> getRemarklist() {
        return remarklist;
    }

    public void setRemarklist(List<Remark> remarklist) {
        this.remarklist = remarklist;
    }
}
