/*
 * A type or picture entry with id, name, details, icon, image, order number i and a checked flag.
 * Only name, image, i and itemCheck have setters; image and itemCheck have no getter here.
 */
package cc.md.near.m.bean;

/**
 * 类型 / 图片项
 */
public class TypeBean {

	private int id;
	private String name;
	/** 说明 */
	private String details;
	/** 图标地址 */
	private String icon;
	/** 图片（地址或资源id） */
	private String image;
	/** 排序序号 */
	private int i;
	/** 是否已选 */
	private boolean itemCheck;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetails() {
		return details;
	}

	public String getIcon() {
		return icon;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getI() {
		return i;
	}

	public void setI(int i) {
		this.i = i;
	}

	public void setItemCheck(boolean itemCheck) {
		this.itemCheck = itemCheck;
	}
}
