/*
 * BaseBean response whose res holds a list of NeedListBean, the item type that MyNeedAdapter
 * displays.
 */
package com.example.myesteward.bean;

import java.util.ArrayList;

public class NeedBean extends BaseBean {
	private ArrayList<NeedListBean> res;

	public ArrayList<NeedListBean> getRes() {
		return res;
	}

	public void setRes(ArrayList<NeedListBean> res) {
		this.res = res;
	}

	

	 
}
