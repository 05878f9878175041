/* Stand-in for the Facebook SDK's session states (a sign-in service this machine cannot have). */
package com.facebook;

public enum SessionState {
	OPENED, CLOSED
}
