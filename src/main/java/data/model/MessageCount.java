/*
 * Holds a single int, which is zero until setNoreadmessage is called.
 */
package data.model;

public class MessageCount {
	private int noreadmessage;

	public int getNoreadmessage() {
		return noreadmessage;
	}

	public void setNoreadmessage(int noreadmessage) {
		this.noreadmessage = noreadmessage;
	}
}
