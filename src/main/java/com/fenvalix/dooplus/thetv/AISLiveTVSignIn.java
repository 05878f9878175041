/*
 * Sign-in helpers; the OTP screen calls callFacebookLogout when a Facebook registration fails.
 */
package com.fenvalix.dooplus.thetv;

import android.content.Context;

import com.facebook.Session;

public class AISLiveTVSignIn {

	public static void callFacebookLogout(Context context) {
		Session session = Session.getActiveSession();
		if (session != null)
			session.closeAndClearTokenInformation();
	}
}
