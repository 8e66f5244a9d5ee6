/*
 * Keeps the signed-in user's profile as one shared instance, loaded from Preference on the first
 * get and written back through save. update changes the contact fields and saves at once. clone
 * copies every profile field from another instance but does not save, so persisting after clone
 * needs a separate save.
 */
package com.garleto.near.app.entity;

import com.garleto.near.app.Preference;
import com.mlj.framework.data.BaseData;

public class UserEntity extends BaseData {

	private static final long serialVersionUID = -7916869654676085996L;

	private static final byte[] mLock = new byte[0];
	private static UserEntity mInstance = null;

	/**
	 * The lock makes the first load happen once across threads. If Preference returns null,
	 * mInstance stays null and the next call tries again.
	 */
	public static final UserEntity get() {
		synchronized (mLock) {
			if (mInstance == null) {
				mInstance = Preference.getUserEntity();
			}
			return mInstance;
		}
	}

	public long id;
	// 用戶名
	public String name;
	// 電話
	public String phone;
	// 地址
	public String address;
	// 默認性別
	public String xb;
	// 默認星座
	public String xx;
	// 默认兴趣
	public String xl;
	//默认交友类型
	public String zy;
	//默认交友类型
	public String jx;
	//默认交友地区
	public String xz;
	// 血型
	public String abo;
	// 出生日期
	public String csrq;
	// 个人签名
	public String grqm;
	// 情感状况
	public String qgzk;
	// 兴趣爱好
	public String xqah;
	// 喜欢的电影
	public String xhdy;
	// 喜欢的音乐
	public String xhyy;
	// 工作的地点
	public String gzdd;
	// 常去的餐馆
	public String ccmd;
	// 个人说明
	public String grsm;
	// 昵称
	public String nc;
	//头像名称
	public String tpmc;
	

	public void update(String name, String phone, String address, String password) {
		this.name = name;
		this.phone = phone;
		this.address = address;
		save();
	}

	/**
	 * Copies id too, so the receiver takes on the other user's identity, not just the profile
	 * text.
	 */
	public void clone(UserEntity other) {
		this.id = other.id;
		this.name = other.name;
		this.phone = other.phone;
		this.address = other.address;
		this.xb = other.xb;
		this.xx = other.xx;
		this.xl = other.xl;
		this.zy = other.zy;
		this.jx = other.jx;
		this.xz = other.xz;
		this.abo = other.abo;
		this.csrq = other.csrq;
		this.grqm = other.grqm;
		this.qgzk = other.qgzk;
		this.xqah = other.xqah;
		this.xhdy = other.xhdy;
		this.xhyy = other.xhyy;
		this.gzdd = other.gzdd;
		this.ccmd = other.ccmd;
		this.grsm = other.grsm;
		this.nc = other.nc;
		this.tpmc =other.tpmc;
	}

	public void save() {
		Preference.setUserEntity(this);
	}
}
