/*
 * Holds one remark text together with its creation time; both are Strings, so the time is neither
 * parsed nor checked here.
 */
package model.customer;

public class Remark {

    private String created_at;
    private String remark;

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
