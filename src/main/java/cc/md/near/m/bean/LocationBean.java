/*
 * A name and address pair, readable only, with no setters.
 */
package cc.md.near.m.bean;

/**
 * 位置
 */
public class LocationBean {

	private String name;
	private String address;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
