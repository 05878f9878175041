/*
 * Callback through which Connection delivers its response text or error string.
 */
package com.fenvalix.dooplus.thetv.connection;

public interface AsyncConnection {
	abstract void connectionCallback(String res);
}
