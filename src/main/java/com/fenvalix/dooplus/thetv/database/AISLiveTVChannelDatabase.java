/*
 * The CHANNEL table (channels with their category, order, names, images and favourite mark) in the
 * app's AISLIVETV database.
 */
package com.fenvalix.dooplus.thetv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Each instance opens its own handle in the constructor and makes the table if it is missing.
 * Every method works on that handle until closeDB, after which a new instance is needed.
 */
public class AISLiveTVChannelDatabase {
	private Context activity = null;
	private SQLiteDatabase sqlite = null;
	private final String DB_NAME = "AISLIVETV";
	private final String CHANNEL_TABLE_NAME = "CHANNEL";

	public AISLiveTVChannelDatabase(Context act, SQLiteDatabase sql) {
		activity = act;
		sqlite = sql;
		// The database file is private to the app and is created on first use.
		sqlite = activity.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		// Creating the table here lets updates and inserts work even before any channel data has
		// been loaded.
		createChannelTable();
	}

	public void createChannelTable() {
		String sql = "CREATE TABLE IF NOT EXISTS " + CHANNEL_TABLE_NAME
				+ " (chID VARCHAR, chTypeID INTEGER, chOrder INTEGER, chTitleEng VARCHAR, chTitleTH VARCHAR, chImg VARCHAR, chImgDark VARCHAR, chCharging VARCHAR, chSimLock VARCHAR, enable INTEGER, forIOS INTEGER, favorite INTEGER, base64 VARCHAR);";
		sqlite.execSQL(sql);
	}

	public void insertChannelData(String chID, int chTypeID, int chOrder, String chTitleEng, String chTitleTH, String chImg, String chImgDark, String chCharging, String chSimLock, int enable, String base64) {
		String sql = "INSERT INTO " + CHANNEL_TABLE_NAME
				+ " (chID, chTypeID, chOrder, chTitleEng, chTitleTH, chImg, chImgDark, chCharging, chSimLock, enable, forIOS, favorite, base64) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, ?)";
		sqlite.execSQL(sql, new Object[] { chID, chTypeID, chOrder, chTitleEng, chTitleTH, chImg, chImgDark, chCharging, chSimLock, enable, base64 });
	}

	/**
	 * Sets the mark on every row with this chID; an id with no row leaves the table unchanged.
	 */
	public void updateFavorite(String chID, int favorite) {
		String sql = "UPDATE " + CHANNEL_TABLE_NAME + " SET favorite=? WHERE chID=?;";
		sqlite.execSQL(sql, new Object[] { favorite, chID });
	}

	/**
	 * Drops the table with all its rows. createChannelTable must run again before the next insert,
	 * as the background loader does.
	 */
	public void deleteChannelTable() {
		String sql = "DROP TABLE IF EXISTS " + CHANNEL_TABLE_NAME + ";";
		sqlite.execSQL(sql);
	}

	public void closeDB() {
		sqlite.close();
	}
}
