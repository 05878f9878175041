/*
 * Server addresses and endpoint names. HOST and HOST_OTP point at the backend on this machine
 * (the stand-in in stubs/backend serves them); each endpoint name is joined to one of them.
 */
package com.fenvalix.dooplus.thetv.utils;

public class MyConfiguration {
	public static final String HOST = "http://127.0.0.1:8089/livetv/";
	public static final String HOST_OTP = "http://127.0.0.1:8089/otp/";

	public static final String AUTO_LOGIN_URL = "autoLogin";
	public static final String CHECK_AUTH = "checkAuth";
	public static final String GET_CHANNEL = "getChannel";
	public static final String GET_EPG = "getEpg";
	public static final String GET_LAST_UPDATE = "getLastUpdate";
	public static final String OTP_REQUEST = "otpRequest";
	public static final String OTP_VALIDATE = "otpValidate";
	public static final String SIGN_IN = "signIn";
	public static final String REGISTER_FB = "registerFacebook";
	public static final String CHANGE_PASSWORD = "changePassword";
	public static final String GET_FOX_PASSWORD = "foxPassword";
	public static final String GET_VIDEO_CHANNEL = "getVideoChannel";
	public static final String LOGOUT = "logout";

	public static final String EPG_FILENAME = "epg.json";
}
