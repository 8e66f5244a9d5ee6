/*
 * Turns a goods-list response into GoodsEntity objects. readCode checks the envelope, and then
 * every object entry of the data array is mapped by parseGoods. parseGoods fills fields through
 * the base getters, picks a cover picture and calls calcDistance. The result is never null: an
 * unparseable or not-ok response gives an empty list, and an exception mid-loop keeps the entries
 * already added.
 */
package com.garleto.near.app.parser;

import android.text.TextUtils;

import com.garleto.near.app.entity.GoodsEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 商品列表
 */
public class GoodsListParser extends BaseJsonParser<ArrayList<GoodsEntity>>
{
	@Override
	public ArrayList<GoodsEntity> parseData(String data)
	{
		ArrayList<GoodsEntity> list = new ArrayList<GoodsEntity>();
		try {
			readCode(data);
			// mRoot is null when the text is not JSON; a code other than 1 also yields the empty
			// list.
			if (mRoot == null || !getIsOk()) {
				return list;
			}
			// data is read as an array from mRoot, because readCode returns the data value only
			// when it is an object.
			JSONArray array = mRoot.optJSONArray(TAG_DATA);
			if (array == null) {
				return list;
			}
			for (int i = 0; i < array.length(); i++) {
				// Entries that are not objects, such as numbers or null, are skipped.
				JSONObject object = array.optJSONObject(i);
				if (object != null) {
					list.add(parseGoods(object));
				}
			}
		} catch (Exception e) {
			// Reached when, for example, calcDistance throws; the entries added before that are
			// still returned.
			e.printStackTrace();
		}
		return list;
	}

	private GoodsEntity parseGoods(JSONObject object)
	{
		GoodsEntity entity = new GoodsEntity();
		entity.id = getLong(object, "id");
		entity.item = getString(object, "item");
		entity.type = getString(object, "type");
		entity.title = getString(object, "title");
		entity.content = getString(object, "content");
		entity.price = getFloat(object, "price");
		entity.price2 = getFloat(object, "price2");
		entity.time = getString(object, "time");
		entity.user = getString(object, "user");
		entity.phone = getString(object, "phone");
		entity.addr = getString(object, "addr");
		entity.num = getInt(object, "num");
		entity.lat_g = getDouble(object, "lat_g");
		entity.lon_g = getDouble(object, "lon_g");
		entity.pics = getPics(object);
		entity.type1 = getString(object, "type1");
		entity.type2 = getString(object, "type2");
		entity.name = getString(object, "name");
		entity.pic = getString(object, "pic");
		// 没有封面图时用第一张图片
		if (TextUtils.isEmpty(entity.pic) && entity.haspics()) {
			entity.pic = entity.pics[0];
		}
		entity.bbsnum = getString(object, "bbsnum");
		entity.star = getInt(object, "star");
		entity.calcDistance();
		return entity;
	}

	/**
	 * 图片：JSON 数组，或用逗号分隔的文本
	 */
	private String[] getPics(JSONObject object)
	{
		// For the array form, null and blank elements are dropped and the rest trimmed; numeric
		// elements become text. For the text form, " a.jpg, ,b.jpg " gives ["a.jpg", "b.jpg"]. A
		// missing key reads as "", which splits to one blank part and yields an empty array.
		ArrayList<String> pics = new ArrayList<String>();
		JSONArray array = object.optJSONArray("pics");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				if (!array.isNull(i)) {
					String pic = array.optString(i, "").trim();
					if (!TextUtils.isEmpty(pic)) {
						pics.add(pic);
					}
				}
			}
		} else {
			String value = getString(object, "pics");
			for (String pic : value.split(",")) {
				if (!TextUtils.isEmpty(pic.trim())) {
					pics.add(pic.trim());
				}
			}
		}
		return pics.toArray(new String[pics.size()]);
	}
}
