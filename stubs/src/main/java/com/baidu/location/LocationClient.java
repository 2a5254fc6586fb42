package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu location SDK's client (the SDK, a device's positioning, can't be had
 * here). Fixes come from Android's LocationManager, so a run or a test sets the position through it
 * (under Robolectric, ShadowLocationManager); city and address come from the nearest place of
 * PlaceList. While started, each new Android fix reaches the listeners on the main thread.
 */
public class LocationClient {

	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
	private final LocationListener updates = location -> deliver(toBDLocation(location));
	private boolean started;

	public LocationClient(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Follows every enabled provider but the passive one, and sends the last known fix at once.
	 * Without the location permission only that fix is sent.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		for (String provider : manager.getProviders(true)) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				try {
					manager.requestLocationUpdates(provider, 1000, 0, updates, Looper.getMainLooper());
				} catch (SecurityException e) {
					// no permission: no updates from this provider
				}
			}
		}
		requestLocation();
	}

	public void stop() {
		started = false;
		manager.removeUpdates(updates);
	}

	/**
	 * Sends the last known fix, if there is one, on the main thread while the client is started.
	 */
	public void requestLocation() {
		handler.post(() -> {
			BDLocation location = getLastKnownLocation();
			if (location != null) {
				deliver(location);
			}
		});
	}

	/**
	 * The newest fix any provider has, or null.
	 */
	public BDLocation getLastKnownLocation() {
		Location newest = null;
		for (String provider : manager.getProviders(true)) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			} catch (SecurityException e) {
				// no permission: this provider gives nothing
			}
		}
		return newest == null ? null : toBDLocation(newest);
	}

	private void deliver(BDLocation location) {
		if (started) {
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
		}
	}

	private static BDLocation toBDLocation(Location fix) {
		BDLocation location = new BDLocation();
		location.setLatitude(fix.getLatitude());
		location.setLongitude(fix.getLongitude());
		location.radius = fix.getAccuracy();
		location.direction = fix.getBearing();
		location.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		List<PlaceList.Place> near = PlaceList.near(new LatLng(fix.getLatitude(), fix.getLongitude()));
		if (!near.isEmpty()) {
			PlaceList.Place place = near.get(0);
			location.city = place.city;
			location.addrStr = place.city + place.address;
			location.street = place.street;
		}
		return location;
	}
}
