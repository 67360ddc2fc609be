// Stand-in for the Baidu map SDK's SuggestionSearch: answers, on the main thread, with the places of
// the place list whose name holds the keyword, in the given city ("南京" and "南京市" are one city).
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Searched at once on the caller's thread; the SDK queries its service and returns a success
	 * flag.
	 */
	public void requestSuggestion(SuggestionSearchOption option) {
		List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
		for (PlaceList.Place place : PlaceList.get()) {
			if (place.name.contains(option.keyword) && cityName(place.city).equals(cityName(option.city))) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = place.name;
				info.city = place.city;
				info.district = place.district;
				info.pt = new LatLng(place.latitude, place.longitude);
				found.add(info);
			}
		}
		final SuggestionResult result = new SuggestionResult(found.isEmpty() ? null : found);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
	}

	/** No answers after this, not even to requests still pending. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static String cityName(String city) {
		return city != null && city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}
}
