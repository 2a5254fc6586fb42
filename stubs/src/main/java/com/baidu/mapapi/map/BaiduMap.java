package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map (the SDK, a renderer, can't be had here). It draws nothing:
 * it keeps the overlays, camera, my-location data and listeners the app sets, and answers from
 * them. Camera changes take effect at once and reach the status listener on the main thread, the
 * finish after the animation's duration.
 */
public class BaiduMap {

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	final List<Overlay> overlays = new ArrayList<>();
	/** Starts on Tian'anmen at city zoom, as the SDK's map does. */
	LatLng target = new LatLng(39.915, 116.404);
	float zoom = 12;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay(this);
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom, new Point(view.getWidth() / 2, view.getHeight() / 2));
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapStatus(MapStatusUpdate update) {
		animateMapStatus(update, 0);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		animateMapStatus(update, 300);
	}

	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = Math.max(3, Math.min(21, update.zoom));
		}
		handler.post(() -> {
			if (statusListener != null) {
				statusListener.onMapStatusChangeStart(getMapStatus());
			}
		});
		handler.postDelayed(() -> {
			if (statusListener != null) {
				statusListener.onMapStatusChange(getMapStatus());
				statusListener.onMapStatusChangeFinish(getMapStatus());
			}
		}, durationMs);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	/**
	 * The map has nothing to fetch, so it counts as loaded on the next turn of the main thread.
	 */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		handler.post(callback::onMapLoaded);
	}

	/**
	 * Drops the overlays, listeners and pending callbacks when the MapView is destroyed.
	 */
	void destroy() {
		handler.removeCallbacksAndMessages(null);
		clear();
		statusListener = null;
		mapClickListener = null;
		markerClickListener = null;
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
