/*
 * Callback type with one method that receives a response or error string.
 */
package com.fenvalix.dooplus.thetv.connection;

public interface LogoutAsyncConnection {
	abstract void logoutConnectionCallback(String res);
}
