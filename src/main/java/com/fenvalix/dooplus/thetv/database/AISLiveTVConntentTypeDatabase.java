/*
 * The CONTENT_TYPE table (the channel categories of the menu) in the app's AISLIVETV database.
 */
package com.fenvalix.dooplus.thetv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Like the channel table helper, each instance opens its own handle in the constructor and makes
 * the table if it is missing. It works until closeDB.
 */
public class AISLiveTVConntentTypeDatabase {
	private Context activity = null;
	private SQLiteDatabase sqlite = null;
	private final String DB_NAME = "AISLIVETV";
	private final String CONTENT_TYPE_TABLE_NAME = "CONTENT_TYPE";

	public AISLiveTVConntentTypeDatabase(Context act, SQLiteDatabase sql) {
		activity = act;
		sqlite = sql;
		sqlite = activity.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		// Makes the table on open, so inserts work on a fresh database.
		createContentTypeTable();
	}

	public void createContentTypeTable() {
		String sql = "CREATE TABLE IF NOT EXISTS " + CONTENT_TYPE_TABLE_NAME
				+ " (chTypeID INTEGER, chTypeCode VARCHAR, chTypeEng VARCHAR, chTypeTH VARCHAR, chTypeImg VARCHAR, chTypeImgDark VARCHAR, base64 VARCHAR, defaultType INTEGER);";
		sqlite.execSQL(sql);
	}

	/**
	 * Rows are appended without any check, so inserting the same chTypeID twice gives two rows.
	 */
	public void insertContentTypeData(int chTypeID, String chTypeCode, String chTypeEng, String chTypeTH, String chTypeImg, String chTypeImgDark, String base64, int defaultType) {
		String sql = "INSERT INTO " + CONTENT_TYPE_TABLE_NAME
				+ " (chTypeID, chTypeCode, chTypeEng, chTypeTH, chTypeImg, chTypeImgDark, base64, defaultType) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
		sqlite.execSQL(sql, new Object[] { chTypeID, chTypeCode, chTypeEng, chTypeTH, chTypeImg, chTypeImgDark, base64, defaultType });
	}

	/**
	 * Drops the table with its rows; createContentTypeTable must run before the next insert.
	 */
	public void deleteContentTypeTable() {
		String sql = "DROP TABLE IF EXISTS " + CONTENT_TYPE_TABLE_NAME + ";";
		sqlite.execSQL(sql);
	}

	/**
	 * Closes this instance's handle; a new instance is needed to use the table again.
	 */
	public void closeDB() {
		sqlite.close();
	}
}
