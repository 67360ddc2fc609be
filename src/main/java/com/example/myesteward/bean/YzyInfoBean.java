/*
 * Response bean that adds the applicant's identity, picture, service and review fields to
 * BaseBean, all read-only.
 */
package com.example.myesteward.bean;

import java.util.ArrayList;

/**
 * Helper application (getInfo): status "1" in review, "2" refused, "3" approved.
 */
public class YzyInfoBean extends BaseBean {
	private String trueName;
	private String address;
	private String income;
	/**
	 * hobby and serviceList arrive as lists of strings, whereas ResAllBean.hobby is one string, so
	 * moving between them needs joining or splitting.
	 */
	private ArrayList<String> hobby;
	/**
	 * status is a String, so compare it with equals("3") and the like; == on strings compares
	 * references.
	 */
	private String status;
	private String userCard;
	private String headPic;
	private String facePic;
	private String frontPic;
	private String opposite;
	private ArrayList<String> serviceList;
	/**
	 * serviceAreas is one string, not a list like serviceList.
	 */
	private String serviceAreas;
	private String llustrate;
	private String reson;
	private String business;

	public String getTrueName() {
		return trueName;
	}

	public String getAddress() {
		return address;
	}

	public String getIncome() {
		return income;
	}

	public ArrayList<String> getHobby() {
		return hobby;
	}

	public String getStatus() {
		return status;
	}

	public String getUserCard() {
		return userCard;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getFacePic() {
		return facePic;
	}

	public String getFrontPic() {
		return frontPic;
	}

	public String getOpposite() {
		return opposite;
	}

	public ArrayList<String> getServiceList() {
		return serviceList;
	}

	public String getServiceAreas() {
		return serviceAreas;
	}

	public String getLlustrate() {
		return llustrate;
	}

	public String getReson() {
		return reson;
	}

	public String getBusiness() {
		return business;
	}
}
