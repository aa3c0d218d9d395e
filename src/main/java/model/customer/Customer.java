/*
 * Plain data holder for one customer record, with one getter and setter per field and no logic or
 * validation. Every field is a String and stays null until its setter is called.
 */
package model.customer;

public class Customer {

    private String id;
    private String name;
    private String phone;
    private String photo;
    /**
     * childsex and childage are both kept as text; nothing here parses or range-checks them.
     */
    private String childsex;
    private String childage;
    private String label;
    /**
     * The accessor names copy the field name exactly, underscore included (getOrder_desc), so
     * renaming the field alone leaves them unchanged.
     */
    private String order_desc;
    private String source;
    /**
     * status is free text; no set of allowed values is enforced here.
     */
    private String status;
    /**
     * A single remark string; the Remark class in this package pairs a remark text with a creation
     * time.
     */
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getChildsex() {
        return childsex;
    }

    public void setChildsex(String childsex) {
        this.childsex = childsex;
    }

    public String getChildage() {
        return childage;
    }

    public void setChildage(String childage) {
        this.childage = childage;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getOrder_desc() {
        return order_desc;
    }

    public void setOrder_desc(String order_desc) {
        this.order_desc = order_desc;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
