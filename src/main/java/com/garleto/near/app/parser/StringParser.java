/*
 * After readCode, returns data as text (objects and arrays in JSON form), msg when data is missing
 * or JSON null, and null for unparseable input; the code is not checked.
 */
package com.garleto.near.app.parser;

/**
 * 返回 data 的文本；没有 data 时返回 msg
 */
public class StringParser extends BaseJsonParser<String>
{
	@Override
	public String parseData(String data)
	{
		readCode(data);
		if (mRoot == null) {
			return null;
		}
		if (mRoot.has(TAG_DATA) && !mRoot.isNull(TAG_DATA)) {
			return String.valueOf(mRoot.opt(TAG_DATA));
		}
		return mMsg;
	}
}
