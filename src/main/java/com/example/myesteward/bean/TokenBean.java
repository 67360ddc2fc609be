package com.example.myesteward.bean;

/**
 * Chat token response: code 200 with the token, or 400 with errorMessage.
 */
public class TokenBean {
	/**
	 * Check code before using token, which is absent unless code is 200.
	 */
	private int code;
	private String token;
	private String errorMessage;

	public int getCode() {
		return code;
	}

	public String getToken() {
		return token;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
