/*
 * Builds a paged goods-list request and parses the reply into entities, all on the calling thread.
 * The request prefix depends on goodType, and the same query parameters then follow in a fixed
 * order.
 */
package com.garleto.near.utils;

import android.text.TextUtils;

import cc.md.near.m.util.PingRequest;

import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.parser.GoodsListParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步取得商品列表（与 GoodsListModel 的请求相同）
 */
public class uploadImgUtils {

	/** 每页条数 */
	private static final int PAGE_COUNT = 20;

	/**
	 * 在调用者线程中请求一页商品，失败时返回空列表
	 *
	 * @param goodType 1 相关商品，2 历史商品，其他为商品列表
	 * @param typeItem1 类型名称
	 * @param timeItem1 排序：1 时间，2 评价，3 热度
	 * @param distance 距离（公里）
	 * @param pageIndex 页码，从 1 开始
	 */
	public static List<GoodsEntity> getGoodsList(int goodType, long goodId, String goodItem,
			String typeItem1, int timeItem1, String distance, int pageIndex, String openurl,
			String keyword) {
		StringBuilder sb = new StringBuilder();
		// E.g. goodType 1 with goodId 42 starts from con_str("relative_goods_list&id=42", ...),
		// while goodType 0 or 3 uses the plain goods_list prefix.
		if (goodType == 1) {
			sb.append(PingRequest.con_str("relative_goods_list&id=" + goodId,
					"relative_goods_list&id=" + goodId).toString());//相关商品列表
		} else if (goodType == 2) {
			sb.append(PingRequest.con_str("his_goods_list&id=" + goodId,
					"his_goods_list&id=" + goodId).toString());//历史商品列表
		} else {
			sb.append(PingRequest.con_str("goods_list", "goods_list").toString());//商品列表
		}
		// String values are URL-encoded, with null becoming an empty value, so these parameters
		// are always present.
		sb.append("&item=").append(Utils.encode(goodItem))
		  .append("&item1=").append(Utils.encode(typeItem1))
		  .append("&type=").append(timeItem1)
		  .append("&distance=").append(Utils.encode(distance));

		sb.append("&pageindex=").append(pageIndex)
		  .append("&pagecount=").append(PAGE_COUNT);

		sb.append("&openurl=").append(Utils.encode(openurl));

		// Only the keyword is left out, and only when it is null or empty.
		if (!TextUtils.isEmpty(keyword)) {
			sb.append("&keyword=").append(Utils.encode(keyword));
		}

		List<GoodsEntity> list = new ArrayList<GoodsEntity>();
		try {
			// Calls doGet directly, so the request runs on this thread. A null body, a reply the
			// parser marks as not ok, or any exception leaves the list empty.
			String body = Utils.doGet(sb.toString());
			if (body != null) {
				GoodsListParser parser = new GoodsListParser();
				ArrayList<GoodsEntity> goods = parser.parseData(body);
				if (parser.getIsOk() && goods != null) {
					list.addAll(goods);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
