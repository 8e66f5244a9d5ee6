/*
 * Displays remote images: displayImage records the latest key for each view, serves a hit from the
 * shared LRU memory cache at once, and otherwise shows the stub and queues a PhotoLoader. The
 * loader fetches bytes with Utils.getBytes, decodes them down-sampled, caches a non-null bitmap
 * and posts the result to the main thread. mImageViews is checked before fetching and again before
 * setting, so a view since rebound to another URL is left alone. The cache and the three-thread
 * pool are static and shared by every instance, while each instance has its own view map and stub.
 */
package com.garleto.near.app.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.garleto.near.utils.Utils;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络图片加载：先显示默认图，再在后台下载，结果缓存在内存中
 */
public class ImageLoader {

	/** 解码后图片的最大边长 */
	private static final int MAX_SIZE = 1024;

	/**
	 * Capacity is one eighth of the maximum heap in bytes, capped at Integer.MAX_VALUE; a 256 MB
	 * heap gives 32 MB. A 1024x768 ARGB_8888 bitmap counts 4096 * 768 = 3,145,728 bytes, and the
	 * minimum of 1 keeps even an empty bitmap counted.
	 */
	private static final LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return Math.max(1, value.getRowBytes() * value.getHeight());
		}
	};

	/**
	 * Daemon threads do not keep the JVM alive; newThread is synchronized so the numbered names
	 * stay distinct.
	 */
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		private int count = 0;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader-" + (++count));
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * ImageViews may only be touched on the main thread, so loader results are posted through this
	 * handler.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最后一次要求显示的地址 */
	private final Map<ImageView, String> mImageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * 0 means no stub: showStub then clears the drawable.
	 */
	private int stub_id = 0;

	public ImageLoader(Context context) {
	}

	/**
	 * 设置默认图片
	 */
	public void setStub_id(int stub_id) {
		this.stub_id = stub_id;
	}

	public void displayImage(String url, ImageView imageView) {
		if (imageView == null) {
			return;
		}
		// The key is stored before any early return, so a load still running for this view's older
		// URL sees a different key and does nothing; null becomes "".
		final String key = url == null ? "" : url.trim();
		mImageViews.put(imageView, key);
		if (TextUtils.isEmpty(key)) {
			showStub(imageView);
			return;
		}
		Bitmap bitmap = sMemoryCache.get(key);
		if (bitmap != null) {
			// A cache hit is set synchronously, with no thread hop.
			imageView.setImageBitmap(bitmap);
			return;
		}
		showStub(imageView);
		sExecutor.submit(new PhotoLoader(key, imageView));
	}

	/**
	 * 清除内存缓存
	 */
	public void clearCache() {
		sMemoryCache.evictAll();
	}

	private void showStub(ImageView imageView) {
		if (stub_id != 0) {
			imageView.setImageResource(stub_id);
		} else {
			imageView.setImageDrawable(null);
		}
	}

	/**
	 * ImageView 已被用来显示别的地址
	 */
	private boolean imageViewReused(String url, ImageView imageView) {
		String tag = mImageViews.get(imageView);
		// True when the view's latest request is for another URL or the view has no entry.
		return tag == null || !tag.equals(url);
	}

	private class PhotoLoader implements Runnable {
		private final String url;
		private final ImageView imageView;

		PhotoLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			// Skips the download when the view was rebound while this task waited in the queue.
			if (imageViewReused(url, imageView)) {
				return;
			}
			// Null or empty bytes decode to null, which leaves the bitmap uncached and shows the
			// stub.
			final Bitmap bitmap = decode(Utils.getBytes(url));
			if (bitmap != null) {
				sMemoryCache.put(url, bitmap);
			}
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Checked again on the main thread, because the view may have been rebound
					// during the download.
					if (imageViewReused(url, imageView)) {
						return;
					}
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						showStub(imageView);
					}
				}
			});
		}
	}

	/**
	 * The first pass reads only the size; the scale then doubles until both sides fit in MAX_SIZE.
	 * For 3000x2000: 3000 > 1024, so 2; 1500 > 1024, so 4; 750 and 500 fit, so inSampleSize is 4.
	 * Undecodable bytes give -1 bounds, keep scale 1, and the second decode returns null.
	 */
	private static Bitmap decode(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		int scale = 1;
		while (bounds.outWidth / scale > MAX_SIZE || bounds.outHeight / scale > MAX_SIZE) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
