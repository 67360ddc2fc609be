package com.example.myesteward.bean;

/**
 * One area of getCityList: its code and name.
 */
public class ResBean {
	/**
	 * An int here, while LoginItem keeps areaCode as a String.
	 */
	private int areaCode;
	private String areaName;

	public int getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}
}
