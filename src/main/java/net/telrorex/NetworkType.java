/*
 * Network connection kinds, each paired with a lowercase label from getValue; for example TYPE_4G
 * gives "4g".
 */
package net.telrorex;

/**
 * 网络类型枚举定义
 */

public enum NetworkType {
	/**
	 * wifi网络
	 */
	TYPE_WIFI("wifi"),
	/**
	 * 4G网络
	 */
	TYPE_4G("4g"),
	/**
	 * 3G网络
	 */
	TYPE_3G("3g"),
	/**
	 * 2G网络
	 */
	TYPE_2G("2g"),
	/**
	 * WAP网络
	 */
	TYPE_WAP("wap"),
	/**
	 * 未知网络
	 */
	TYPE_UNKNOWN("unknown"),

	TYPE_DISCONNECT("disconnect");

	private final String value;

	private NetworkType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
