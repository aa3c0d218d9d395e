/*
 * Holds one order's ticket data: order id, item codes, valid date, and surplus and total counts.
 * It implements Serializable, so it can pass through Java serialization, for example as an Intent
 * extra. Every field is a String or an int, so serialization needs nothing extra.
 */
package model.vorder;

import java.io.Serializable;

public class VorderTicket implements Serializable {

    private int surplus_num;
    /**
     * Kept as one string, matching the single item_codes parameter that VorderApi.confirmConsumer
     * sends.
     */
    private String item_codes;
    private String valid_date;
    private String vorder_id;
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

    public String getItem_codes() {
        return item_codes;
    }

    public void setItem_codes(String item_codes) {
        this.item_codes = item_codes;
    }

    public String getValid_date() {
        return valid_date;
    }

    public void setValid_date(String valid_date) {
        this.valid_date = valid_date;
    }

    public String getVorder_id() {
        return vorder_id;
    }

    public void setVorder_id(String vorder_id) {
        this.vorder_id = vorder_id;
    }
}
