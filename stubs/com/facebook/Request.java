/* Stand-in for the Facebook SDK's Graph requests (a sign-in service this machine cannot have). */
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/** The "me" request needs an opened session, which the stand-in never has: no reply comes. */
	public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
	}
}
