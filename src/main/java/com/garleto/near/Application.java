/*
 * Keeps the running instance in a static field and initialises PreferenceUtils and FileUtils;
 * get() returns null until onCreate has run.
 */
package com.garleto.near;

import com.mlj.framework.utils.FileUtils;
import com.mlj.framework.utils.PreferenceUtils;

/**
 * 应用入口，保存实例供 Application.get() 使用
 */
public class Application extends android.app.Application {

	private static Application mInstance;

	public static Application get() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		PreferenceUtils.init(this);
		FileUtils.init(this);
	}
}
