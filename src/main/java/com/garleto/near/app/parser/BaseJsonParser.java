/*
 * Base for parsers of the code/msg/data envelope. readCode resets the state, parses the text into
 * mRoot, sets mIsOk when code is 1 and mMsg from msg; subclasses then read from mRoot or from the
 * returned object. The typed getters return 0 or "" for a null object, a null key, a missing key
 * or JSON null, so callers need no null checks. The state lives in fields, so getIsOk and getMsg
 * describe the last readCode, and one instance parses one response at a time.
 */
package com.garleto.near.app.parser;

import com.mlj.framework.data.parser.IParser;

import org.json.JSONObject;

/**
 * 服务器返回格式：{"code":1,"msg":"...","data":...}，code 为 1 表示成功
 */
public abstract class BaseJsonParser<T> implements IParser<T>
{
	public static final String TAG_CODE = "code";
	public static final String TAG_MSG = "msg";
	public static final String TAG_DATA = "data";

	protected boolean mIsOk = false;
	protected String mMsg = "";
	/** 整个返回对象 */
	protected JSONObject mRoot;

	/**
	 * 解析外层结构，设置是否成功和提示信息。
	 * 返回 data 对象；data 不是对象时返回外层对象本身；无法解析时返回 null。
	 */
	protected JSONObject readCode(String data)
	{
		// Reset first, so a response that fails to parse does not keep the previous response's ok
		// flag and message.
		mIsOk = false;
		mMsg = "";
		mRoot = null;
		if (data == null) {
			return null;
		}
		try {
			mRoot = new JSONObject(data.trim());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// A missing or non-numeric code gives 0 and is not ok; a numeric string is coerced, so
		// {"code":"1"} counts as success.
		mIsOk = mRoot.optInt(TAG_CODE, 0) == 1;
		mMsg = getString(mRoot, TAG_MSG);
		JSONObject obj = mRoot.optJSONObject(TAG_DATA);
		// When data is an array or missing, the root is returned, so array readers such as
		// GoodsListParser read data from mRoot.
		return obj != null ? obj : mRoot;
	}

	public String getMsg()
	{
		return mMsg;
	}

	protected String getString(JSONObject obj, String key)
	{
		// isNull is true both for a missing key and for JSON null.
		if (obj == null || key == null || obj.isNull(key)) {
			return "";
		}
		// Numbers come back as text; for example, 5 becomes "5".
		return obj.optString(key, "");
	}

	protected long getLong(JSONObject obj, String key)
	{
		if (obj == null || key == null || obj.isNull(key)) {
			return 0;
		}
		return obj.optLong(key, 0);
	}

	protected int getInt(JSONObject obj, String key)
	{
		if (obj == null || key == null || obj.isNull(key)) {
			return 0;
		}
		return obj.optInt(key, 0);
	}

	protected float getFloat(JSONObject obj, String key)
	{
		// Narrowed from double, so values such as 0.1 lose precision.
		return (float) getDouble(obj, key);
	}

	protected double getDouble(JSONObject obj, String key)
	{
		if (obj == null || key == null || obj.isNull(key)) {
			return 0;
		}
		double value = obj.optDouble(key, 0);
		// A "NaN" string coerces to NaN and is mapped to 0.
		return Double.isNaN(value) ? 0 : value;
	}

	@Override
	public boolean getIsOk()
	{
		return mIsOk;
	}

	@Override
	public String getNextCuror()
	{
		// null means no next-page cursor.
		return null;
	}
}
