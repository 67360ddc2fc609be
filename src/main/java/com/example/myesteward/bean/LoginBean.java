/*
 * Serializable login response with an isOK status, an err message and a LoginItem in res; it
 * declares these fields itself instead of extending BaseBean.
 */
package com.example.myesteward.bean;

import java.io.Serializable;

public class LoginBean  implements Serializable {
	private int isOK;
	private String err;
	private LoginItem res;
	public int getIsOK() {
		return isOK;
	}
	public void setIsOK(int isOK) {
		this.isOK = isOK;
	}
	public String getErr() {
		return err;
	}
	public void setErr(String err) {
		this.err = err;
	}
	public LoginItem getRes() {
		return res;
	}
	public void setRes(LoginItem res) {
		this.res = res;
	}
	
}
