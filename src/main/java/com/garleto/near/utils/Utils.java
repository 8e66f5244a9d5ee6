/*
 * Provides blocking HTTP GET helpers, request senders built on them, a parser for the type list
 * and a Uri-to-path lookup. Requests pass from getList or the senders through httpGet, doGet and
 * getBytes to readAll. Only httpGet moves work off the main thread; doGet and getBytes run on the
 * caller's thread. The GET helpers report failure as null rather than throwing.
 */
package com.garleto.near.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import cc.md.near.m.util.PingRequest;

import com.garleto.near.app.entity.PublishTypeEntity;
import com.garleto.near.app.parser.BaseJsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 同步网络请求等工具
 */
public class Utils {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * 取得发布类型列表（publish_type），失败时为空列表
	 */
	public static ArrayList<PublishTypeEntity> getList(String url) {
		String body = httpGet(url);
		BaseJsonParser<ArrayList<PublishTypeEntity>> parser = new BaseJsonParser<ArrayList<PublishTypeEntity>>() {

			@Override
			public ArrayList<PublishTypeEntity> parseData(String data) {
				ArrayList<PublishTypeEntity> list = new ArrayList<PublishTypeEntity>();
				readCode(data);
				// A body that is not an ok reply, or that has no data array, gives an empty list;
				// array entries that are not objects are skipped.
				if (mRoot == null || !getIsOk()) {
					return list;
				}
				JSONArray array = mRoot.optJSONArray(TAG_DATA);
				if (array == null) {
					return list;
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					if (object != null) {
						PublishTypeEntity entity = new PublishTypeEntity();
						entity.id = getLong(object, "id");
						entity.name = getString(object, "name");
						list.add(entity);
					}
				}
				return list;
			}
		};
		return parser.parseData(body);
	}

	/**
	 * 点赞，返回服务器的回复（{"code":..,"msg":..}），失败返回 null
	 */
	public static String ZanShop(long id) {
		String get = "zan_shop&id=" + id;
		return httpGet(PingRequest.con_str(get, get).toString());
	}

	/**
	 * 发起聊天，返回服务器的回复（code 为会话订单号），失败返回 null
	 */
	public static String getLiaoType(String type1, long id) {
		// type1 is URL-encoded, and a null becomes an empty value.
		String get = "chat_submit&type1=" + encode(type1) + "&id=" + id;
		return httpGet(PingRequest.con_str(get, get).toString());
	}

	/**
	 * 图片 Uri 对应的本地路径，取不到时返回 Uri 文本
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already holds the path.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (context != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				// Reads the DATA column of the first row. A query error, a missing row or an empty
				// value falls through to the Uri text, and the cursor is closed in finally on
				// every path.
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index >= 0) {
						String path = cursor.getString(index);
						if (!TextUtils.isEmpty(path)) {
							return path;
						}
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return uri.toString();
	}

	static String encode(String value) {
		try {
			// A null value is sent as an empty parameter instead of failing.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 同步 GET，返回 UTF-8 文本；失败（含非 200）返回 null。
	 * 在主线程调用时，请求放到另一个线程执行并等待其结束。
	 */
	static String httpGet(final String url) {
		// Android throws when network I/O runs on the main thread, so on that thread the request
		// runs on a new thread while the caller blocks in join. Join also makes the worker's write
		// to result visible to the caller.
		if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
			final String[] result = new String[1];
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					result[0] = doGet(url);
				}
			});
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				// The interrupt flag is restored so the caller can still see it.
				Thread.currentThread().interrupt();
				return null;
			}
			return result[0];
		}
		return doGet(url);
	}

	/**
	 * 在当前线程同步 GET，失败（含非 200）返回 null
	 */
	static String doGet(String url) {
		byte[] data = getBytes(url);
		try {
			return data == null ? null : new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 在当前线程同步 GET，返回内容；失败（含非 200）返回 null
	 */
	public static byte[] getBytes(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			// Any status other than 200 returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			return readAll(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream and the connection are released in finally, on success and failure alike.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 读完输入流的全部内容
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		// Copies in chunks of up to 8192 bytes until read returns -1; the stream is left open for
		// the caller to close.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
