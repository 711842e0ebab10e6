/*
 * Holds the user's account and session data as a Serializable bean: identity and profile strings,
 * a token, a password string, and flags for login, shopper and auth state. Every string starts
 * empty and every flag false, so a new object reads as a logged-out, non-shopper user.
 */
package com.melletor.zuoden.entity;

import java.io.Serializable;

public class UserInfor implements Serializable {
	/**
	 * Fixed at 1. A serialized copy is read back against this class only while this value matches.
	 */
	private static final long serialVersionUID = 1L;
	private String userName = "";
	private String userPwd = "";
	private String userAccount = "";
	private String userId = "";
	private String userHead = "";
	private String userAddr = "";
	private String token = "";

	/**
	 * Empty unless set. Setting it does not change isShopper, and setting isShopper does not
	 * change it.
	 */
	private String shopperId = "";
	private boolean isShopper = false;
	private boolean isAuth = false;

	private boolean isLogin = false;

	public void setIsAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}

	public boolean isAuth() {
		return isAuth;
	}

	public void setIsShopper(boolean isShopper) {
		this.isShopper = isShopper;
	}

	public boolean isShopper() {
		return isShopper;
	}

	public void setShopperId(String shopperId) {
		this.shopperId = shopperId;
	}

	public String getShopperId() {
		return shopperId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserAddr(String userAddr) {
		this.userAddr = userAddr;
	}

	public String getUserAddr() {
		return userAddr;
	}

}
