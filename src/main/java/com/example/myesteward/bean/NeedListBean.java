/*
 * One row of a demand list with ids, names, content, time and state codes; needState alone has a
 * setter, so it is the only value a caller can change in place.
 */
package com.example.myesteward.bean;

import java.io.Serializable;

/**
 * One demand in my needs: needState 1 pending, 2 confirmed, 3 closed.
 */
public class NeedListBean implements Serializable {
	/**
	 * demandId is a long, while demandRelationId and helperUserId are ints.
	 */
	private long demandId;
	private int demandRelationId;
	private String userName;
	private String content;
	private int helperUserId;
	private String helperUserName;
	private long time;
	private int needState;
	private int changeHelperTag;
	/**
	 * changeHelperTag and isComplaint are int codes that read as 0 when unset.
	 */
	private int isComplaint;

	public long getDemandId() {
		return demandId;
	}

	public int getDemandRelationId() {
		return demandRelationId;
	}

	public String getUserName() {
		return userName;
	}

	public String getContent() {
		return content;
	}

	public int getHelperUserId() {
		return helperUserId;
	}

	public String getHelperUserName() {
		return helperUserName;
	}

	public long getTime() {
		return time;
	}

	public int getNeedState() {
		return needState;
	}

	public void setNeedState(int needState) {
		this.needState = needState;
	}

	public int getChangeHelperTag() {
		return changeHelperTag;
	}

	public int getIsComplaint() {
		return isComplaint;
	}
}
