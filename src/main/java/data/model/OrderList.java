/*
 * Pairs an int count with a list of OrderItem; count is set on its own and is never derived from
 * the list's size.
 */
package data.model;

import java.util.List;

public class OrderList {

	private int count;
	private List<OrderItem> list;

	public List<OrderItem> getList() {
		return list;
	}

	public void setList(List<OrderItem> list) {
		this.list = list;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
