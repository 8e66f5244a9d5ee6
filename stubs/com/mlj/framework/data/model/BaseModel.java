// Stand-in for the outside app framework (not served by any registry).
package com.mlj.framework.data.model;

import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;

public abstract class BaseModel<T> {

	private final ITaskContext mContext;
	private IParser<T> mParser;

	public BaseModel(ITaskContext context) {
		mContext = context;
	}

	protected abstract IParser<T> createParser();

	public IParser<T> getParser() {
		if (mParser == null) {
			mParser = createParser();
		}
		return mParser;
	}

	public ITaskContext getContext() {
		return mContext;
	}

	/** Passes the results on to the caller's callback, with this proxy's page type. */
	public static class CallbackProxy<T> extends Callback<T> {

		private final Callback<T> mCallback;

		public CallbackProxy(Callback<T> callback) {
			mCallback = callback;
		}

		@Override
		public void onFinish(Entity<T> entity) {
			if (mCallback != null) {
				mCallback.setPageType(getPageType());
				mCallback.onFinish(entity);
			}
		}

		@Override
		public void onError(Entity<T> entity) {
			if (mCallback != null) {
				mCallback.setPageType(getPageType());
				mCallback.onError(entity);
			}
		}
	}
}
