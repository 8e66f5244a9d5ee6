/*
 * Single-object counterpart of the list model's JSON cache. getCacheData marks the callback as a
 * CachePage, reads the text stored under "json/<name>", parses it and finishes the callback with
 * the result. CallbackProxy saves each raw response to that path when it was built with a model,
 * and it toasts the network-invalid message on status -2 errors. Proxies built without a model
 * never write the cache.
 */
package com.garleto.near.app.model;

import android.text.TextUtils;
import android.widget.Toast;

import com.garleto.near.Application;
import com.jy.v12259.R;
import com.mlj.framework.data.model.PageType;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.utils.FileUtils;

import java.io.File;
import java.net.HttpURLConnection;

public abstract class BaseModel<T> extends com.mlj.framework.data.model.BaseModel<T>
{
	public static final String CACHE_FOLDER_JSON = "json";
	
	protected String getCacheFilePath()
	{
		return TextUtils.isEmpty(getCacheFileName()) ? null: 
			CACHE_FOLDER_JSON+File.separator+getCacheFileName();
	}
	
	protected String getCacheFileName()
	{
		return null;
	}
	
	public BaseModel(ITaskContext context)
	{
		super(context);
	}
	
	/**
	 * Sets the page type before any read, so cached results reach the callback marked as
	 * CachePage. Returns true whether or not anything was read.
	 */
	public boolean getCacheData(Callback<T> callback) {
		callback.setPageType(PageType.CachePage);
		if(!TextUtils.isEmpty(getCacheFilePath()))
		{
			String cacheData = FileUtils.getStringFromCachePath(getCacheFilePath());
			if(!TextUtils.isEmpty(cacheData))
			{
				Entity<T> entity = new Entity<T>();
				entity.setParsedData((T)getParser().parseData(cacheData));
				callback.onFinish(entity);
			}
		}
		return true;
	}

	public static class CallbackProxy<T> extends com.mlj.framework.data.model.BaseModel.CallbackProxy<T>
	{
		/**
		 * Stays null when the one-argument constructor is used, and that turns caching off in
		 * onProcessData.
		 */
		protected BaseModel<T> mModel;
		public CallbackProxy(Callback<T> callback) {
			super(callback);
		}
		
		public CallbackProxy(BaseModel<T> model, Callback<T> callback) {
			super(callback);
			mModel = model;
		}
		
		@Override
		public void onBeginConnection(HttpURLConnection conn)
		{
			super.onBeginConnection(conn);
		}
		
		@Override
		public void onError(Entity<T> entity) {
			if(entity.getEntityStatus() == -2)
			{
				Toast.makeText(Application.get(),
				R.string.network_invalid, Toast.LENGTH_SHORT).show();
			}
			super.onError(entity);
		}
		
		@Override
		public T onProcessData(Entity<T> entity,String rspData) 
		{
			// Unlike the list proxy, there is no page type check here, so every response
			// overwrites the file.
			if(mModel != null)
			{
				String cacheFile = mModel.getCacheFilePath();
				if(!TextUtils.isEmpty(cacheFile))
				{
					FileUtils.saveString2CachePath(rspData, cacheFile);
				}
			}

			return super.onProcessData(entity, rspData);
		}
	}
}
