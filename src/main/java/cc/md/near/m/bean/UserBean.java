package cc.md.near.m.bean;

/**
 * 用户信息（info 接口返回，保存在 FinalDb 中）
 */
public class UserBean {

	private int id;
	/** 用户编号 */
	private String i;
	private String mac;

	public String getI() {
		return i;
	}
}
