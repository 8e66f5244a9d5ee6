/*
 * Adds a JSON file cache on top of the framework's paged list model. A subclass turns it on by
 * returning a cache file name, which becomes a path under the "json" folder. getCacheData reads
 * that file, parses it with the model's own parser and hands the list to the callback as a
 * finished entity. The nested CallbackProxy writes the raw response text to the same path, but
 * only for FirstPage results, and shows a short network-invalid toast when an error entity has
 * status -2. Page numbering starts at 1.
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
import java.util.ArrayList;

public abstract class BaseListModel<T> extends com.mlj.framework.data.model.BaseListModel<T>
{
	
	
	public static final String CACHE_FOLDER_JSON = "json";
	
	/**
	 * For a file name "goods.json" this gives "json" + separator + "goods.json". It gives null
	 * when no name is set, which switches off both the cache read and the cache write.
	 */
	protected String getCacheFilePath()
	{
		return TextUtils.isEmpty(getCacheFileName()) ? null: 
			CACHE_FOLDER_JSON+File.separator+getCacheFileName();
	}
	
	protected boolean isCursorMode()
	{
		return false;
	}
	/**
	 * 获取缓存名字
	 * @return
	 */
	protected String getCacheFileName()
	{
		return null;
	}
	@Override
	protected int getFirstPageIndex()
	{
		return 1;
	}
	public BaseListModel(ITaskContext context)
	{
		super(context);
	}
	
	/**
	 * Always returns true, even when no cache name is set or the file is empty. The callback is
	 * called only when cached text exists.
	 */
	@Override
	public boolean getCacheData(Callback<ArrayList<T>> callback) {	
		super.getCacheData(callback);
		if(!TextUtils.isEmpty(getCacheFileName()))
		{
			String cacheData = FileUtils.getStringFromCachePath(getCacheFilePath());
			if(!TextUtils.isEmpty(cacheData))
			{
				Entity<ArrayList<T>> entity = new Entity<ArrayList<T>>();
				// The unchecked cast relies on the parser returning an ArrayList<T> for list text.
				entity.setParsedData((ArrayList<T>)getParser().parseData(cacheData));
				callback.onFinish(entity);
			}
		}
		return true;
	}
	
	@Override
	protected CallbackProxy<T> getCallBackProxy(Callback<ArrayList<T>> c) {
		return new CallbackProxy<T>(this, c);
	}
	
	public static class CallbackProxy<T> extends com.mlj.framework.data.model.BaseListModel.CallbackProxy<T>
	{
		public CallbackProxy(BaseListModel<T> model, Callback<ArrayList<T>> callback) {
			super(model, callback);
		}

		@Override
		public void onError(Entity<ArrayList<T>> entity) {
			if(entity.getEntityStatus() == -2)
			{
				Toast.makeText(Application.get(),
				R.string.network_invalid, Toast.LENGTH_SHORT).show();
			}
			super.onError(entity);
		}
		
		@Override
		public void onBeginConnection(HttpURLConnection conn)
		{
			super.onBeginConnection(conn);
		}
		
		@Override
		public ArrayList<T> onProcessData(Entity<ArrayList<T>> entity,
				String rspData) {
			// Only the first page is saved, so the file always holds the start of the list; later
			// pages never replace it.
			if(getPageType() == PageType.FirstPage)
			{	
				// mModel is cast to this class to reach its cache path.
				String cacheFile = ((BaseListModel<T>)mModel).getCacheFilePath();
				if(!TextUtils.isEmpty(cacheFile))
				{
					FileUtils.saveString2CachePath(rspData, cacheFile);
				}
			}
			return super.onProcessData(entity, rspData);
		}
	}
}
