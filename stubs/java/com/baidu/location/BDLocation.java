// Stand-in for the Baidu location SDK's BDLocation: one location fix, or a failed one (an error type,
// coordinates 4.9E-324 and no city, as the SDK gives one without network or GPS).
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	int locType = TypeNetWorkLocation;
	double latitude;
	double longitude;
	float radius;
	String city;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}

	public int getLocType() {
		return locType;
	}
}
