/*
 * Callback through which EPGConnection delivers its response text or error string.
 */
package com.fenvalix.dooplus.thetv.connection;

public interface EPGAsyncConnection {
	abstract void epgConnectionCallback(String res);
}
