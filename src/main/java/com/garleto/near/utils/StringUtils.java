/*
 * Holds screen parameters shared as public static fields, the device id with a second id derived
 * from it, the avatar address built from that id, and fixed profile option lists with a lookup of
 * the chosen option's index.
 */
package com.garleto.near.utils;

import android.content.Context;
import android.provider.Settings;

import com.garleto.near.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共参数和个人资料选项
 */
public class StringUtils {

	/** 标签页模式下商品列表的参数 */
	public static int mGoodType;
	public static int mid;
	public static String mGoodItem = "";
	public static String openurl = "";
	public static String opentxt = "";

	/** 头像地址前缀，头像保存为 icon_设备号.jpg */
	private static final String USER_ICON_URL = "http://img.service.example/upload/icon_";

	/**
	 * 设备号（ANDROID_ID），取不到时为空字符串
	 */
	public static String getParamPc() {
		// Any failure, or a missing application instance or id, yields an empty string instead of
		// an exception.
		try {
			Application app = Application.get();
			if (app != null) {
				String id = Settings.Secure.getString(app.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				if (id != null) {
					return id;
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 由设备号生成的第二个编号
	 */
	public static String getParamPc2() {
		// Depends only on the device id, so it is the same on every call; the first 16 characters
		// of the hash are taken and upper-cased.
		return com.mlj.framework.utils.StringUtils.MD5("pc2_" + getParamPc())
				.substring(0, 16).toUpperCase();
	}

	/**
	 * 当前用户头像地址
	 */
	public static String getUserI(Context context) {
		return USER_ICON_URL + getParamPc() + ".jpg";
	}

	public static List<String> getSex() {
		return toList(new String[] { "男", "女" });
	}

	public static List<String> getEdu() {
		return toList(new String[] { "高中", "大专", "本科", "硕士", "博士" });
	}

	public static List<String> getBlood() {
		return toList(new String[] { "A", "B", "AB", "O" });
	}

	public static List<String> getStar() {
		return toList(new String[] { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
				"天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座" });
	}

	/**
	 * value 在 list 中的位置，没有时为 0
	 */
	public static int getSelection(String value, List<String> list) {
		if (value == null || list == null) {
			return 0;
		}
		// Input is trimmed, and a miss falls back to 0, the first option: in getSex, " 女 " gives 1
		// and "X" gives 0.
		int index = list.indexOf(value.trim());
		return index < 0 ? 0 : index;
	}

	private static List<String> toList(String[] values) {
		// A new mutable list is built on every call, so a caller can change it without affecting
		// others.
		List<String> list = new ArrayList<String>();
		for (String value : values) {
			list.add(value);
		}
		return list;
	}
}
