/*
 * Profile holder with getters only; nothing in it sets the fields, so they come from whatever
 * fills them directly, and unset ones read as null or 0. Because it is Serializable, a whole
 * profile can travel in an Intent or a stream.
 */
package com.example.myesteward.bean;

import java.io.Serializable;

/**
 * The user profile that login and registration return.
 */
public class LoginItem implements Serializable {
	private String userId;
	private String areaCode;
	private String areaName;
	private String birthday;
	private String dmcode;
	private String headPic;
	/**
	 * isPayed, payedPeriod and usernameStatus are ints, so a missing value reads as 0, not null.
	 */
	private int isPayed;
	private String payedNum;
	private int payedPeriod;
	private String address;
	private String phone;
	private String sex;
	private String status;
	private String userName;
	private int usernameStatus;

	public String getUserId() {
		return userId;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getDmcode() {
		return dmcode;
	}

	public String getHeadPic() {
		return headPic;
	}

	public int getIsPayed() {
		return isPayed;
	}

	public String getPayedNum() {
		return payedNum;
	}

	public int getPayedPeriod() {
		return payedPeriod;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getSex() {
		return sex;
	}

	public String getStatus() {
		return status;
	}

	public String getUserName() {
		return userName;
	}

	public int getUsernameStatus() {
		return usernameStatus;
	}
}
