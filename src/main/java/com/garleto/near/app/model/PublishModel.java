/*
 * Uploads a local image given by a content Uri. uploadPhoto and uploadIcon build the endpoint URL
 * with PingRequest.con_str and hand it to upload. upload reads all bytes through the application's
 * ContentResolver and posts them as a FILE entry named "file". When reading fails, no request is
 * sent: the entity gets STATUS_READ_FAILED and the proxy's onError runs at once on the caller's
 * thread. readBytes needs Application.get(), so Application.onCreate must have run first.
 */
package com.garleto.near.app.model;

import android.net.Uri;

import cc.md.near.m.util.PingRequest;

import com.garleto.near.Application;
import com.garleto.near.app.parser.StringParser;
import com.garleto.near.utils.Utils;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITask;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.net.http.HttpFactory;
import com.mlj.framework.net.http.HttpType;
import com.mlj.framework.net.http.PostType;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 上传图片，成功时返回图片地址
 */
public class PublishModel extends BaseModel<String>
{
	/** 读取本地图片失败 */
	public static final int STATUS_READ_FAILED = -1;

	public PublishModel(ITaskContext context) {
		super(context);
	}

	@Override
	protected IParser<String> createParser() {
		return new StringParser();
	}

	/**
	 * 上传商品/相册图片
	 */
	public void uploadPhoto(Uri uri, Callback<String> c)
	{
		String url = PingRequest.con_str("up_pic", "up_pic").toString();
		upload(url, uri, c);
	}

	/**
	 * 上传头像，保存为 icon_nameid.jpg
	 */
	public void uploadIcon(Uri uri, String nameid, Callback<String> c)
	{
		// A null nameid becomes "". The raw id goes into con_str's second argument, and the
		// encoded id is appended again afterwards; for example, "a b" yields "...&nameid=a+b" at
		// the end.
		String id = nameid == null ? "" : nameid;
		StringBuilder sb = new StringBuilder();
		sb.append(PingRequest.con_str("up_pic_user", "up_pic_user&nameid=" + id)
				.toString());
		try {
			sb.append("&nameid=").append(URLEncoder.encode(id, "UTF-8"));
		} catch (Exception e) {
			sb.append("&nameid=");
		}
		upload(sb.toString(), uri, c);
	}

	private void upload(String url, Uri uri, Callback<String> c)
	{
		Entity<String> e = new Entity<String>();
		e.setContext(getContext());
		e.setBaseUrl(url);
		e.setParser(getParser());
		CallbackProxy<String> proxy = new CallbackProxy<String>(c);

		// Reading happens before any POST data is built; null covers a null Uri, a null stream and
		// any exception.
		byte[] data = readBytes(uri);
		if (data == null) {
			// Status -1 lets onError tell a local read failure apart from a network or server
			// error.
			e.setEntityStatus(STATUS_READ_FAILED);
			proxy.onError(e);
			return;
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("file", data);
		e.setHttpType(HttpType.Post);
		e.setPostData(param);
		e.setPostType(PostType.FILE);
		ITask task = HttpFactory.get().createHttp(e, proxy);
		task.excute();
	}

	/**
	 * 读取图片内容，失败返回 null
	 */
	private static byte[] readBytes(Uri uri)
	{
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = Application.get().getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			return Utils.readAll(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on every path, and close errors are ignored.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
