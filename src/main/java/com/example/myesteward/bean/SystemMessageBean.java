/*
 * Mutable holder of one stored system message; every field, ids and send time included, is a
 * String with a getter and a setter.
 */
package com.example.myesteward.bean;

/**
 * One stored system message (table SYSTEMMESSAGE).
 */
public class SystemMessageBean {
	/**
	 * Ids are strings here, while NeedListBean holds demandId as a long and demandRelationId as an
	 * int, so matching them needs parsing, and Long.parseLong throws NumberFormatException on null
	 * or non-numeric text.
	 */
	private String demandRelationId;
	private String contactId;
	private String demandId;
	private String alert;
	private String userId;
	private String sendTime;
	private String dOrederId;
	private String userRole;
	private String type;

	public String getDemandRelationId() {
		return demandRelationId;
	}

	public void setDemandRelationId(String demandRelationId) {
		this.demandRelationId = demandRelationId;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getDemandId() {
		return demandId;
	}

	public void setDemandId(String demandId) {
		this.demandId = demandId;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * The accessor names follow the field name dOrederId exactly.
	 */
	public String getdOrederId() {
		return dOrederId;
	}

	public void setdOrederId(String dOrederId) {
		this.dOrederId = dOrederId;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
