/*
 * The app's stored settings, kept in one SharedPreferences file. Unset values read as empty text,
 * false or 0; the channel resolution starts at "H", the main screen's starting quality.
 */
package com.fenvalix.dooplus.thetv.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every setter writes with commit, which saves to disk before it returns. Setters called on the UI
 * thread therefore block it for the write.
 */
public class AppPreference {
	private final SharedPreferences preferences;

	public AppPreference(Context context) {
		// Every instance opens the same private "AISLIVETV" file, so a value set through one
		// instance is read by all others.
		preferences = context.getSharedPreferences("AISLIVETV", Context.MODE_PRIVATE);
	}

	/**
	 * Strings that were never set read as the given default, "" for most keys.
	 */
	private String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	private void setString(String key, String value) {
		// Each call makes its own editor and commits one key, so two setters make two writes.
		preferences.edit().putString(key, value).commit();
	}

	private boolean getBoolean(String key) {
		// A boolean that was never set reads as false; for example, LoginStatus is false until
		// setLoginStatus(true).
		return preferences.getBoolean(key, false);
	}

	private void setBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public String getDeviceID() { return getString("DeviceID", ""); }
	public void setDeviceID(String deviceID) { setString("DeviceID", deviceID); }

	public String getPhone() { return getString("Phone", ""); }
	public void setPhone(String phone) { setString("Phone", phone); }

	public void setOTP(String otp) { setString("OTP", otp); }

	public String getChannelUpdateTime() { return getString("ChannelUpdateTime", ""); }
	public void setChannelUpdateTime(String time) { setString("ChannelUpdateTime", time); }

	public String getEPGUpdateTime() { return getString("EPGUpdateTime", ""); }
	public void setEPGUpdateTime(String time) { setString("EPGUpdateTime", time); }

	public boolean getLoginStatus() { return getBoolean("LoginStatus"); }
	public void setLoginStatus(boolean status) { setBoolean("LoginStatus", status); }

	public void setAutoLoginStatus(boolean status) { setBoolean("AutoLoginStatus", status); }

	public void setPermissionCode(String code) { setString("PermissionCode", code); }

	public String getFacebookToken() { return getString("FacebookToken", ""); }
	public void setFacebookToken(String token) { setString("FacebookToken", token); }

	/**
	 * These Facebook getters have no setters in this class; each reads "" when its key is unset.
	 */
	public String getFacebookID() { return getString("FacebookID", ""); }
	public String getFacebookName() { return getString("FacebookName", ""); }
	public String getFacebookEmail() { return getString("FacebookEmail", ""); }
	public String getFacebookDOB() { return getString("FacebookDOB", ""); }
	public String getFacebookGender() { return getString("FacebookGender", ""); }

	public boolean getIsFullscreen() { return getBoolean("IsFullscreen"); }
	public void setIsFullscreen(boolean isFullscreen) { setBoolean("IsFullscreen", isFullscreen); }

	public boolean getVideoStatus() { return getBoolean("VideoStatus"); }
	public void setVideoStatus(boolean status) { setBoolean("VideoStatus", status); }

	/**
	 * 0 until MainActivity stores the display width in onCreate.
	 */
	public int getScreenWidth() { return preferences.getInt("ScreenWidth", 0); }
	public void setScreenWidth(int width) { preferences.edit().putInt("ScreenWidth", width).commit(); }

	/**
	 * Holds the 16:9 video height that MainActivity works out from the width, not the display
	 * height. For example, 1080 × 9 / 16 gives 607, since integer division drops the .5.
	 */
	public int getScreenHeight() { return preferences.getInt("ScreenHeight", 0); }
	public void setScreenHeight(int height) { preferences.edit().putInt("ScreenHeight", height).commit(); }

	public boolean getIsThaiLanguage() { return getBoolean("IsThaiLanguage"); }
	public void setIsThaiLanguage(boolean isThai) { setBoolean("IsThaiLanguage", isThai); }

	public String getChannelID() { return getString("ChannelID", ""); }
	public void setChannelID(String channelID) { setString("ChannelID", channelID); }

	public String getContentTypeCode() { return getString("ContentTypeCode", ""); }
	public void setContentTypeCode(String code) { setString("ContentTypeCode", code); }

	/**
	 * Reads "H" when no quality has been stored; the channel list passes this value to
	 * changeResolution.
	 */
	public String getChannelResolution() { return getString("ChannelResolution", "H"); }
	public void setChannelResolution(String resolution) { setString("ChannelResolution", resolution); }

	/**
	 * Written only; this class has no getter for it.
	 */
	public void setVideoAspectRation(int ratio) { preferences.edit().putInt("VideoAspectRation", ratio).commit(); }

	public String getUsername() { return getString("Username", ""); }
}
