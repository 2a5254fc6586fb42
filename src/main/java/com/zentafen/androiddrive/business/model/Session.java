/*
 * Process-wide holder for session data. getInstance creates the single Session on its first call
 * and returns that same object afterwards, and callers fill it in through the setters. Only mode
 * can be read back, and it starts at 1.
 */
package com.zentafen.androiddrive.business.model;

/**会话信息*/
public class Session {

	private String token;
	private String cookie;
	private String sessionId;
	private String phoneNumber;
	private String userName;
	private String verifyCode;
	private int mode = 1;
	private static Session instance;
	
	private Session() {}
	
	public static Session getInstance() {
		if(instance == null) {
			instance = new Session();
		}
		return instance;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	
}
