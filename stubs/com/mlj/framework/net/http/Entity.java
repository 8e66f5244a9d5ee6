// Stand-in for the outside app framework (not served by any registry).
package com.mlj.framework.net.http;

import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;

import java.util.HashMap;

/**
 * One HTTP request and its outcome: where and how to send it, the parser, the parsed data and the status
 * (an HTTP status code, or -2 when the server could not be reached).
 */
public class Entity<T> {

	private ITaskContext mContext;
	private String mBaseUrl;
	private HttpType mHttpType = HttpType.Get;
	private HashMap<String, Object> mPostData;
	private PostType mPostType = PostType.TEXT;
	private IParser<T> mParser;
	private T mParsedData;
	private int mEntityStatus;

	public void setContext(ITaskContext context) {
		mContext = context;
	}

	public ITaskContext getContext() {
		return mContext;
	}

	public void setBaseUrl(String url) {
		mBaseUrl = url;
	}

	public String getBaseUrl() {
		return mBaseUrl;
	}

	public void setHttpType(HttpType type) {
		mHttpType = type;
	}

	public HttpType getHttpType() {
		return mHttpType;
	}

	public void setPostData(HashMap<String, Object> data) {
		mPostData = data;
	}

	public HashMap<String, Object> getPostData() {
		return mPostData;
	}

	public void setPostType(PostType type) {
		mPostType = type;
	}

	public PostType getPostType() {
		return mPostType;
	}

	public void setParser(IParser<T> parser) {
		mParser = parser;
	}

	public IParser<T> getParser() {
		return mParser;
	}

	public void setParsedData(T data) {
		mParsedData = data;
	}

	public T getParsedData() {
		return mParsedData;
	}

	public void setEntityStatus(int status) {
		mEntityStatus = status;
	}

	public int getEntityStatus() {
		return mEntityStatus;
	}
}
