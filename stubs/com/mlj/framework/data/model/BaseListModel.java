// Stand-in for the outside app framework (not served by any registry).
package com.mlj.framework.data.model;

import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.net.http.HttpFactory;
import com.mlj.framework.net.http.HttpType;

import java.util.ArrayList;

/** A paged list fetched by GET from getUrl(), which reads mPageIndex. */
public abstract class BaseListModel<T> {

	private final ITaskContext mContext;
	private IParser<ArrayList<T>> mParser;
	protected int mPageIndex;

	public BaseListModel(ITaskContext context) {
		mContext = context;
		mPageIndex = getFirstPageIndex();
	}

	protected int getFirstPageIndex() {
		return 0;
	}

	protected abstract String getUrl();

	protected abstract IParser<ArrayList<T>> createParser();

	public IParser<ArrayList<T>> getParser() {
		if (mParser == null) {
			mParser = createParser();
		}
		return mParser;
	}

	public ITaskContext getContext() {
		return mContext;
	}

	/** No cache here; subclasses that keep one report it through the callback. */
	public boolean getCacheData(Callback<ArrayList<T>> c) {
		c.setPageType(PageType.CachePage);
		return false;
	}

	protected CallbackProxy<T> getCallBackProxy(Callback<ArrayList<T>> c) {
		return new CallbackProxy<T>(this, c);
	}

	public void getFirstPage(Callback<ArrayList<T>> c) {
		mPageIndex = getFirstPageIndex();
		request(c, PageType.FirstPage);
	}

	public void getNextPage(Callback<ArrayList<T>> c) {
		mPageIndex++;
		request(c, PageType.NextPage);
	}

	private void request(Callback<ArrayList<T>> c, PageType type) {
		Entity<ArrayList<T>> e = new Entity<ArrayList<T>>();
		e.setContext(getContext());
		e.setBaseUrl(getUrl());
		e.setHttpType(HttpType.Get);
		e.setParser(getParser());
		CallbackProxy<T> proxy = getCallBackProxy(c);
		proxy.setPageType(type);
		c.setPageType(type);
		HttpFactory.get().createHttp(e, proxy).excute();
	}

	/** Passes the results on to the caller's callback, with this proxy's page type. */
	public static class CallbackProxy<T> extends Callback<ArrayList<T>> {

		protected BaseListModel<T> mModel;
		private final Callback<ArrayList<T>> mCallback;

		public CallbackProxy(BaseListModel<T> model, Callback<ArrayList<T>> callback) {
			mModel = model;
			mCallback = callback;
		}

		@Override
		public void onFinish(Entity<ArrayList<T>> entity) {
			if (mCallback != null) {
				mCallback.setPageType(getPageType());
				mCallback.onFinish(entity);
			}
		}

		@Override
		public void onError(Entity<ArrayList<T>> entity) {
			if (mCallback != null) {
				mCallback.setPageType(getPageType());
				mCallback.onError(entity);
			}
		}
	}
}
