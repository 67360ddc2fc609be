/*
 * Read-only holder of person and address fields, from area code down to street and address, plus
 * the helper and demand ids; unlike LoginItem and NeedListBean it is not Serializable, so it
 * cannot go into an Intent as a Serializable extra.
 */
package com.example.myesteward.bean;

/**
 * res of AllBean: the earlier application data of getUserInfoById, or the match of releaseRequirement.
 */
public class ResAllBean {
	private String name;
	private String cdcard;
	private String areaCode;
	private String province;
	private String city;
	private String district;
	private String street;
	private String address;
	private String income;
	private String hobby;
	/**
	 * These id types match NeedListBean: demandId is a long, and demandRelationId and helperUserId
	 * are ints, so the values compare without conversion.
	 */
	private int helperUserId;
	private long demandId;
	private int demandRelationId;

	public String getName() {
		return name;
	}

	public String getCdcard() {
		return cdcard;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddress() {
		return address;
	}

	public String getIncome() {
		return income;
	}

	public String getHobby() {
		return hobby;
	}

	public int getHelperUserId() {
		return helperUserId;
	}

	public long getDemandId() {
		return demandId;
	}

	public int getDemandRelationId() {
		return demandRelationId;
	}
}
