/*
 * One distance choice; name and distance have no setters here, so only the selected flag can
 * change afterwards.
 */
package cc.md.near.m.bean;

/**
 * 距离选项
 */
public class DistanceBean {

	/** 显示名称，如 "5公里内" */
	private String name;
	/** 距离值（公里），如 "5" */
	private String distance;
	private boolean selected;

	public String getName() {
		return name;
	}

	public String getDistance() {
		return distance;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
