/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry here serves: only the
 * members that SignActivity calls. While started it hands its listeners the phone's last known
 * fix from Android's LocationManager (GPS first, else the network), again every scan span.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the phone and tells the registered listeners.
 */
public class LocationClient {
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			Location fix = lastFix();
			// Without a fix the listeners are not called at all. Baidu's client instead hands them
			// a location carrying an error type.
			if (fix != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(new BDLocation(fix));
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(locate);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}

	private Location lastFix() {
		try {
			Location fix = option.openGps ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
			return fix != null ? fix : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}
}
