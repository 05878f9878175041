/*
 * Callback through which LastUpdateConnection delivers its response text or error string.
 */
package com.fenvalix.dooplus.thetv.connection;

public interface LastUpdateAsyncConnection {
	abstract void lastUpdateConnectionCallback(String res);
}
