// Stand-in for the location SDK wrapper (outside code, not served by any registry); it reports Android's LocationManager position.
package com.ahd.baidu.loc;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

import java.util.List;

public class BaiduListener {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager manager;
	private final BaiduCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean stopped;
	private boolean listening;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/** Starts listening: the newest last known GPS/network fix, else location updates. */
	public BaiduListener(Context context, BaiduCallback callback) {
		this.callback = callback;
		this.manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		Location last = lastKnown();
		if (last != null) {
			report(last);
		} else {
			requestUpdates();
		}
	}

	public void stopLocService() {
		stopped = true;
		if (listening && manager != null) {
			listening = false;
			try {
				manager.removeUpdates(listener);
			} catch (RuntimeException e) {
				// nothing to remove
			}
		}
	}

	private Location lastKnown() {
		Location best = null;
		List<String> all = manager.getAllProviders();
		for (String p : PROVIDERS) {
			if (all == null || !all.contains(p)) {
				continue;
			}
			try {
				Location l = manager.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				// no permission for this provider
			}
		}
		return best;
	}

	private void requestUpdates() {
		List<String> all = manager.getAllProviders();
		for (String p : PROVIDERS) {
			if (all == null || !all.contains(p)) {
				continue;
			}
			try {
				manager.requestLocationUpdates(p, 1000L, 0f, listener, Looper.getMainLooper());
				listening = true;
			} catch (SecurityException e) {
				// no permission for this provider
			} catch (IllegalArgumentException e) {
				// provider not usable
			}
		}
	}

	/** Reports on the main thread, after the constructor has returned, unless stopped by then. */
	private void report(Location location) {
		final BDLocation l = new BDLocation(location.getLatitude(), location.getLongitude());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped && callback != null) {
					callback.callback(l);
				}
			}
		});
	}
}
