// Stand-in for the app framework's HTTP helper base (outside code, not served by any registry).
package zline.lane;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import zline.base.RootActivity;

public class LaneBase {

	protected Context context;

	public LaneBase(Context context) {
		this.context = context;
	}

	/**
	 * GET to map.get(RootActivity.getUrlKey()) with the other entries as query parameters, off the main
	 * thread; the callback runs on the main thread with the body, or null on failure.
	 */
	public void httpGet(Map<String, String> map, final boolean showProgress, final LaneHttp.HttpCallback cb) {
		final String url = buildUrl(map);
		final Handler handler = new Handler(Looper.getMainLooper());
		final ProgressDialog progress = showProgress ? showProgress() : null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				if (url != null) {
					try {
						body = get(url);
					} catch (IOException e) {
						body = null;
					}
				}
				final String response = body;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (progress != null && progress.isShowing()) {
							try {
								progress.dismiss();
							} catch (RuntimeException e) {
								// the window is gone already
							}
						}
						if (cb != null) {
							cb.callback(response, showProgress);
						}
					}
				});
			}
		}).start();
	}

	public <T> T httpFormat(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}

	private ProgressDialog showProgress() {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return null;
		}
		try {
			ProgressDialog dialog = new ProgressDialog(context);
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
			return dialog;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String buildUrl(Map<String, String> map) {
		if (map == null) {
			return null;
		}
		String base = map.get(RootActivity.getUrlKey());
		if (base == null || base.length() == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder(base);
		char sep = base.indexOf('?') >= 0 ? '&' : '?';
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (RootActivity.getUrlKey().equals(e.getKey()) || e.getKey() == null) {
				continue;
			}
			sb.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
			sep = '&';
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("GET");
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return new String(out.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
