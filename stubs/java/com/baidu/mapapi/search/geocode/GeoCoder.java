// Stand-in for the Baidu map SDK's GeoCoder: reverse geocoding answers, on the main thread, with the
// nearest place of the place list, or with no address when that is farther than 50 km.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;

public class GeoCoder {
	private static final double MAX_KM = 50;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Searched at once on the caller's thread; the SDK queries its service and returns a success
	 * flag.
	 */
	public void reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng point = option.location;
		PlaceList.Place nearest = null;
		double nearestKm = MAX_KM;
		for (PlaceList.Place place : PlaceList.get()) {
			double km = distanceKm(point, place);
			if (km <= nearestKm) {
				nearest = place;
				nearestKm = km;
			}
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(point, nearest);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	/** Releases the search: an answer not yet delivered is dropped. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static double distanceKm(LatLng point, PlaceList.Place place) {
		double dLat = Math.toRadians(place.latitude - point.latitude);
		double dLng = Math.toRadians(place.longitude - point.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(point.latitude))
				* Math.cos(Math.toRadians(place.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}
}
