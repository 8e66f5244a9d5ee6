/*
 * Turns a JSON reply into a UserEntity. readCode from the base parser yields the object, and each
 * field is copied with getLong or getString. Any exception is printed and swallowed, so the method
 * always returns a non-null entity. That entity may be unfilled or only partly filled.
 */
package com.garleto.near.app.parser;

import com.garleto.near.app.entity.UserEntity;

import org.json.JSONObject;

public class UserInfoParser extends BaseJsonParser<UserEntity>
{

	public static final String TAG_ID = "id";

	public static final String TAG_NAME = "name";

	public static final String TAG_ADDR = "address";
	public static final String TAG_PHONE = "phone";
	public static final String TAG_BALANCE = "balance";
	@Override
	public UserEntity parseData(String data) {
		UserEntity entity = new UserEntity();
		try {
			// When readCode returns null, every field keeps its UserEntity default.
			JSONObject object = readCode(data);
			if (object != null) {
				entity.id = getLong(object, TAG_ID);
				entity.name = getString(object, TAG_NAME);
				entity.phone = getString(object, TAG_PHONE);
				entity.address = getString(object, TAG_ADDR);
				entity.xb=getString(object, "xb");//性别
				entity.xx = getString(object, "xx");//学校
				entity.xl = getString(object, "xl");//学历
				entity.zy = getString(object, "zy");//专业名称
				entity.jx = getString(object, "jx");//籍贯
				entity.xz = getString(object, "xz");//星座
				entity.abo = getString(object, "abo");//血型				
				entity.csrq= getString(object, "csrq");//出生日期
				entity.grqm= getString(object, "grqm");//个人签名
				entity.qgzk= getString(object, "qgzk");//情感状况
				entity.xqah= getString(object, "xqah");//兴趣爱好
				entity.xhdy= getString(object, "xhdy");//喜欢的电影
				entity.xhyy= getString(object, "xhyy");//喜欢的音乐
				entity.gzdd= getString(object, "gzdd");//工作地点
				entity.ccmd= getString(object, "ccmd");//常出没地
				entity.grsm= getString(object, "grsm");//个人说明
				entity.nc=   getString(object, "nc");//昵称
				entity.tpmc= getString(object, "tpmc");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	@Override
	public String getNextCuror() {
		return null;
	}
}
