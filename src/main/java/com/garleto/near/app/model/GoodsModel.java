/*
 * Places a goods order. buyGoods builds a "goods_buy" query string with URL-encoded text values
 * and numbers as they are. It turns that string into the request URL through PingRequest.con_str
 * and sends the same values unencoded as a TEXT POST. The reply goes through StringParser, and the
 * caller's callback is wrapped in a CallbackProxy; excute() starts the request.
 */
package com.garleto.near.app.model;

import cc.md.near.m.util.PingRequest;

import com.garleto.near.app.parser.StringParser;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITask;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.net.http.HttpFactory;
import com.mlj.framework.net.http.HttpType;
import com.mlj.framework.net.http.PostType;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 商品下单
 */
public class GoodsModel extends BaseModel<String>
{

	public GoodsModel(ITaskContext context) {
		super(context);
	}

	@Override
	protected IParser<String> createParser() {
		return new StringParser();
	}

	/**
	 * 购买商品，成功时返回订单号
	 */
	public void buyGoods(long id, int num, String user, String phone, String addr,
			String opentxt, String openurl, Callback<String> c)
	{
		// Numbers are appended as they are and strings are encoded; for example, user "张 三"
		// becomes "%E5%BC%A0+%E4%B8%89", and null becomes an empty value.
		StringBuilder sb = new StringBuilder();
		sb.append("goods_buy")
		  .append("&id=").append(id)
		  .append("&num=").append(num)
		  .append("&user=").append(encode(user))
		  .append("&phone=").append(encode(phone))
		  .append("&addr=").append(encode(addr))
		  .append("&opentxt=").append(encode(opentxt))
		  .append("&openurl=").append(encode(openurl));
		// The POST map holds the raw values: id is boxed as Long, num as Integer, and null strings
		// stay null.
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		param.put("num", num);
		param.put("user", user);
		param.put("phone", phone);
		param.put("addr", addr);
		param.put("opentxt", opentxt);
		param.put("openurl", openurl);

		Entity<String> e = new Entity<String>();
		e.setContext(getContext());
		e.setBaseUrl(PingRequest.con_str(sb.toString(), "goods_buy")
				.toString());
		e.setHttpType(HttpType.Post);
		e.setPostData(param);
		e.setPostType(PostType.TEXT);
		e.setParser(getParser());
		CallbackProxy<String> proxy = new CallbackProxy<String>(c);
		ITask task = HttpFactory.get().createHttp(e, proxy);
		task.excute();
	}

	private static String encode(String value) {
		try {
			// A null value is encoded as "" and any encoding exception also yields "", so the URL
			// always gets a value after each "=".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
