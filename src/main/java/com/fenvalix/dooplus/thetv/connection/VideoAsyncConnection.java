/*
 * Receives VideoConnection's response body or error text on the UI thread.
 */
package com.fenvalix.dooplus.thetv.connection;

public interface VideoAsyncConnection {
	abstract void videoConnectionCallback(String result);
}
