// Stand-in for the outside app framework (not served by any registry).
package com.mlj.framework.net.http;

import com.mlj.framework.data.model.PageType;

import java.net.HttpURLConnection;

public abstract class Callback<T> {

	private PageType mPageType = PageType.FirstPage;

	public abstract void onFinish(Entity<T> entity);

	public abstract void onError(Entity<T> entity);

	public void setPageType(PageType type) {
		mPageType = type;
	}

	public PageType getPageType() {
		return mPageType;
	}

	/** Called on the background thread once the connection is opened, before the request is sent. */
	public void onBeginConnection(HttpURLConnection conn) {
	}

	/** Called on the background thread with the response body; the result becomes the entity's parsed data. */
	public T onProcessData(Entity<T> entity, String rspData) {
		return entity.getParser().parseData(rspData);
	}
}
