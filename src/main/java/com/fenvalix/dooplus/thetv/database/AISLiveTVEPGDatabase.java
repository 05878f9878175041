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
		// The database is private to the app and is created on first use if it does not exist.
		sqlite = activity.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		// Creating the table here lets inserts work right after construction.
		createEPGTable();
	}

	public void createEPGTable() {
		// IF NOT EXISTS keeps rows from earlier runs when the class is constructed again.
		String sql = "CREATE TABLE IF NOT EXISTS " + EPG_TABLE_NAME
				+ " (chTypeID INTEGER, chTypeCode VARCHAR, chID VARCHAR, epgProgram VARCHAR, epgStart VARCHAR, epgEnd VARCHAR, epgChImage VARCHAR);";

		sqlite.execSQL(sql);
	}

	public void insertEPGData(String chTypeID, String chTypeCode, String chID, String epgProgram, String epgStart, String epgEnd, String epgChImage) {
		Log.d("AISLiveTV", "Insert EPG chTypeID: "+chTypeID+", chTypeCode: "+chTypeCode+", chID: "+chID+", prog: " + epgProgram);
		
		// Values are bound as arguments so quotes in program names cannot break the statement
		String sql = "INSERT INTO " + EPG_TABLE_NAME
				+ " (chTypeID, chTypeCode, chID, epgProgram, epgStart, epgEnd, epgChImage) VALUES (?, ?, ?, ?, ?, ?, ?)";
		
		// Argument order must match the column list above.
		sqlite.execSQL(sql, new Object[] { chTypeID, chTypeCode, chID, epgProgram, epgStart, epgEnd, epgChImage });
	}

	public void deleteEPGData(String filename, String productID) {
		String sql = "DELETE FROM " + EPG_TABLE_NAME + " WHERE productID=? AND filename=?;";
		sqlite.execSQL(sql, new Object[] { productID, filename });
	}

	/**
	 * Later inserts fail until createEPGTable runs again.
	 */
	public void deleteEPGTable() {
		String sql = "DROP TABLE IF EXISTS " + EPG_TABLE_NAME + ";";
		sqlite.execSQL(sql);
	}
}
