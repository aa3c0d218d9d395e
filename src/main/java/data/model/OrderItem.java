/*
 * Plain record for one order row: payType is an int, and the other eight fields are Strings. Its
 * accessors use snake_case names, such as getVorder_id, over camelCase fields. OrderListAdapter
 * treats pay type 1 as points and parses status and class_type as integers that index label
 * arrays, so those two strings must hold small non-negative numbers for a label to show.
 */
package data.model;

public class OrderItem {
	private String vorderId;
	private String thumbnail;
	private String skuName;
	private String phone;
	private String genTime;
	private String classType;
	private String status;
	private String price;
	private int payType;

	public int getPay_type() {
		return payType;
	}

	public void setPay_type(int pay_type) {
		this.payType = pay_type;
	}

	public String getVorder_id() {
		return vorderId;
	}

	public void setVorder_id(String vorder_id) {
		this.vorderId = vorder_id;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getSku_name() {
		return skuName;
	}

	public void setSku_name(String sku_name) {
		this.skuName = sku_name;
	}

	public String getGen_time() {
		return genTime;
	}

	public void setGen_time(String gen_time) {
		this.genTime = gen_time;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getClass_type() {
		return classType;
	}

	public void setClass_type(String class_type) {
		this.classType = class_type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
