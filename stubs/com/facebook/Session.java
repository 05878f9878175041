/*
 * Stand-in for the Facebook SDK's session (a sign-in service this machine cannot have): the session
 * is never opened, so it is always closed and holds no token.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static final Session activeSession = new Session();

	public static Session getActiveSession() {
		return activeSession;
	}

	public SessionState getState() {
		return SessionState.CLOSED;
	}

	public boolean isOpened() {
		return getState() == SessionState.OPENED;
	}

	public boolean isClosed() {
		return getState() == SessionState.CLOSED;
	}

	public String getAccessToken() {
		return "";
	}

	/** No login was started, so no result belongs to this session. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Already closed, with no token to clear. */
	public void closeAndClearTokenInformation() {
	}
}
