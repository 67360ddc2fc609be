// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address of a point. Without a place
// near enough, the error is RESULT_NOT_FOUND and, as in the SDK, the point, the address and its parts are null.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String city;
		public String district;
	}

	private LatLng location;
	private String address;
	private AddressComponent addressDetail = new AddressComponent();

	ReverseGeoCodeResult(LatLng location, PlaceList.Place place) {
		if (place == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
			addressDetail = null;
		} else {
			this.location = location;
			address = place.city + place.district + place.name;
			addressDetail.city = place.city;
			addressDetail.district = place.district;
		}
	}

	/** The point that was asked about; null when no place was found. */
	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
