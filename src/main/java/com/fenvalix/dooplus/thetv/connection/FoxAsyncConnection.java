/*
 * Callback through which FoxConnection delivers its response text or error string.
 */
package com.fenvalix.dooplus.thetv.connection;

public interface FoxAsyncConnection {
	abstract void foxConnectionCallback(String res);
}
