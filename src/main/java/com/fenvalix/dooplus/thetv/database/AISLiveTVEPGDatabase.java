/*
 * Keeps program guide rows in a private SQLite database. The constructor opens the database and
 * creates the table; later calls insert rows, delete one channel's rows or drop the table, until
 * closeDB ends the connection.
 */
package com.fenvalix.dooplus.thetv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class AISLiveTVEPGDatabase {
	private Context activity = null;
	private SQLiteDatabase sqlite = null;
	private final String DB_NAME = "AISLIVETV";
	private final String EPG_TABLE_NAME = "EPG";

	public AISLiveTVEPGDatabase(Context act, SQLiteDatabase sql) {
		activity = act;
		sqlite = sql;
		sqlite = activity.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		createEPGTable();
	}

	/**
	 * Repeat calls change nothing once the table exists. Every column is VARCHAR, so start and end
	 * times are stored as text.
	 */
	public void createEPGTable() {
		String sql = "CREATE TABLE IF NOT EXISTS " + EPG_TABLE_NAME
				+ " (chTypeCode VARCHAR, chID VARCHAR, img VARCHAR, program VARCHAR, startTime VARCHAR, endTime VARCHAR, base64 VARCHAR);";

		sqlite.execSQL(sql);
	}

	public void insertEPGData(String chTypeCode, String chID, String img, String program, String startTime, String endTime, String base64) {
		Log.d("AISLiveTV", "Insert EPG chTypeCode: "+chTypeCode+", chID: "+chID+", prog: " + program);
		
		// Values are bound as arguments so quotes in program names cannot break the statement
		String sql = "INSERT INTO " + EPG_TABLE_NAME
				+ " (chTypeCode, chID, img, program, startTime, endTime, base64) VALUES (?, ?, ?, ?, ?, ?, ?)";
		
		sqlite.execSQL(sql, new Object[] { chTypeCode, chID, img, program, startTime, endTime, base64 });
	}

	/**
	 * Only rows matching both channel type and ID are removed. If no rows match, nothing is
	 * deleted and no error is raised.
	 */
	public void deleteEPGData(String chTypeCode, String chID) {
		String sql = "DELETE FROM " + EPG_TABLE_NAME + " WHERE chTypeCode=? AND chID=?;";
		sqlite.execSQL(sql, new Object[] { chTypeCode, chID });
	}

	/**
	 * Later inserts fail until createEPGTable runs again.
	 */
	public void deleteEPGTable() {
		String sql = "DROP TABLE IF EXISTS " + EPG_TABLE_NAME + ";";
		sqlite.execSQL(sql);
	}

	/**
	 * Every method here uses this one connection, so none works after it is closed.
	 */
	public void closeDB() {
		sqlite.close();
	}
}
