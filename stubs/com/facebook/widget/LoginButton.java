/*
 * Stand-in for the Facebook SDK's login button (a sign-in service this machine cannot have): it never
 * opens a session, so its settings change nothing and its callbacks are never called.
 */
package com.facebook.widget;

import android.content.Context;
import android.widget.Button;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.List;

public class LoginButton extends Button {
	public interface OnErrorListener {
		void onError(FacebookException error);
	}

	public LoginButton(Context context) {
		super(context);
	}

	public void setOnErrorListener(OnErrorListener listener) {
	}

	public void setReadPermissions(List<String> permissions) {
	}

	public void setSessionStatusCallback(Session.StatusCallback callback) {
	}
}
