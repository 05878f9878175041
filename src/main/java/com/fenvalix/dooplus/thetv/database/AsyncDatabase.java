/*
 * Callback that receives a string naming a database function.
 */
package com.fenvalix.dooplus.thetv.database;

public interface AsyncDatabase {
	public void databaseCallback(String function);
}
