package com.example.myesteward.bean;

import java.util.ArrayList;

/**
 * getCityList response: the areas one level below the requested code.
 */
public class AreaBean extends BaseBean {
	/**
	 * Null if the response has no res.
	 */
	private ArrayList<ResBean> res;

	public ArrayList<ResBean> getRes() {
		return res;
	}
}
