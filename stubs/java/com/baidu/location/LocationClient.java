// Stand-in for the Baidu location SDK's LocationClient, a location device: start() gives one fix on
// the main thread to every registered listener. The place is system property myesteward.location
// ("lat,lng,city"), by default the first place of the map search stand-in's place list; "none" gives
// a failed fix, as a device without network or GPS does.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Only stored: unlike the Baidu SDK, where the coordinate type and the GPS flag shape the fix,
	 * they change nothing here.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.post(new Runnable() {
			public void run() {
				BDLocation location = fix();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/** Drops a fix not yet delivered. */
	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}

	private static BDLocation fix() {
		BDLocation location = new BDLocation();
		location.radius = 30f;
		String setting = System.getProperty("myesteward.location");
		if ("none".equals(setting)) {
			location.locType = BDLocation.TypeCriteriaException;
			location.latitude = Double.MIN_VALUE;
			location.longitude = Double.MIN_VALUE;
		} else if (setting != null) {
			String[] parts = setting.split(",");
			location.latitude = Double.parseDouble(parts[0].trim());
			location.longitude = Double.parseDouble(parts[1].trim());
			location.city = parts.length > 2 ? parts[2].trim() : null;
		} else {
			PlaceList.Place place = PlaceList.get().get(0);
			location.latitude = place.latitude;
			location.longitude = place.longitude;
			location.city = place.city;
		}
		return location;
	}
}
