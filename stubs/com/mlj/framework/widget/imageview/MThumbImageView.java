// Stand-in for the outside app framework (not served by any registry).
package com.mlj.framework.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mlj.framework.widget.base.MImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image view that shows a picture from a URL: the loading image while it is fetched off the main
 * thread, then the picture, or the error image when it could not be fetched or decoded.
 */
public class MThumbImageView extends MImageView {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private String mImageUrl;
	private boolean mLoaded;
	private int mLoadingResID;
	private int mLoadErrResID;

	public MThumbImageView(Context context) {
		super(context);
	}

	public MThumbImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadingResID(int resId) {
		mLoadingResID = resId;
	}

	public void setLoadErrResID(int resId) {
		mLoadErrResID = resId;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			url = null;
		}
		if (url != null && url.equals(mImageUrl) && mLoaded) {
			return;
		}
		mImageUrl = url;
		mLoaded = false;
		showResource(mLoadingResID);
		if (url == null) {
			return;
		}
		final String target = url;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(target);
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (!target.equals(mImageUrl)) {
							return;
						}
						if (bitmap != null) {
							mLoaded = true;
							setImageBitmap(bitmap);
						} else {
							showResource(mLoadErrResID);
						}
					}
				});
			}
		}, "thumb-image");
		t.setDaemon(true);
		t.start();
	}

	private void showResource(int resId) {
		if (resId != 0) {
			setImageResource(resId);
		} else {
			setImageDrawable(null);
		}
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
