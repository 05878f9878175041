/*
 * Receives the EPG load's result; AISLiveTVEPGDatabaseConnection calls it from onPostExecute.
 */
package com.fenvalix.dooplus.thetv.database;

public interface AsyncEPGDatabase {
	abstract void epgDatabaseCallback(String result);
}
