// Stand-in for the Baidu location SDK's LocationClientOption: the settings of a LocationClient (kept only).
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}
