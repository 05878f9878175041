/*
 * Callback through which FoxGetURLConnection delivers its response text or error string.
 */
package com.fenvalix.dooplus.thetv.connection;

public interface FoxGetURLAsyncConnection {
	abstract void foxGetURLConnectionCallback(String res);
}
