/*
 * Replaces the CONTENT_TYPE and CHANNEL tables in the background from the channel update JSON
 * (params[0]): its "Type" array gives the categories and its "Content" array the channels, each
 * image stored as Base64. The databases are then closed and the callback is notified on the UI
 * thread.
 */
package com.fenvalix.dooplus.thetv.database;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvalix.dooplus.thetv.epg.Constants;
import com.fenvalix.dooplus.thetv.utils.AppPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both database helpers and the preference object are given through the setters before execute.
 * Both helpers are used and closed on the background thread, so they cannot be reused after the
 * task.
 */
public class AISLiveTVDatabaseConnection extends AsyncTask<String, Void, String> {

	/**
	 * Receives the result on the UI thread once the tables are written.
	 */
	private AsyncDatabase ayncConnection = null;
	AISLiveTVConntentTypeDatabase databaseContentType;
	AISLiveTVChannelDatabase databaseChannel;
	AppPreference appPreference;

	public AISLiveTVDatabaseConnection(AsyncDatabase ayncConnection) {
		this.ayncConnection = ayncConnection;
	}

	public void setAppPreference(AppPreference appPreference) {
		this.appPreference = appPreference;
	}

	public void setDatabaseContentType(AISLiveTVConntentTypeDatabase databaseContentType) {
		this.databaseContentType = databaseContentType;
	}

	public void setDatabaseChannel(AISLiveTVChannelDatabase databaseChannel) {
		this.databaseChannel = databaseChannel;
	}

	@Override
	protected String doInBackground(String... params) {
		// Never reassigned, so the callback always gets "", whether or not the JSON was read.
		String result = "";
		try {
			// Both tables are dropped and made again before the JSON is parsed. Unreadable JSON
			// therefore leaves them empty, and a failure partway keeps the rows inserted up to
			// that point.
			databaseContentType.deleteContentTypeTable();
			databaseContentType.createContentTypeTable();
			databaseChannel.deleteChannelTable();
			databaseChannel.createChannelTable();

			// params[0] must hold the whole update JSON, which has a "Type" and a "Content" array.
			JSONObject jObj = new JSONObject(params[0]);
			JSONArray jArrayType = jObj.getJSONArray(Constants.JSON_TAG_TYPE);
			for (int x = 0; x < jArrayType.length(); x++) {
				JSONObject type = jArrayType.getJSONObject(x);
				// This image URL goes into the chTypeImgDark column and is the one converted to
				// Base64; the hover URL goes into chTypeImg.
				String img = type.getString(Constants.JSON_TAG_IMG_URL);
				Log.d("AISLiveTV", "Insert ContentType: " + type.getString(Constants.JSON_TAG_CH_TYPE_CODE));
				databaseContentType.insertContentTypeData(type.getInt(Constants.JSON_TAG_CH_TYPE_ID),
						type.getString(Constants.JSON_TAG_CH_TYPE_CODE),
						type.getString(Constants.JSON_TAG_CH_TYPE_EN),
						type.getString(Constants.JSON_TAG_CH_TYPE_TH),
						type.getString(Constants.JSON_TAG_IMG_HOVER_URL),
						img,
						AISLiveTVEPGDatabaseConnection.convertImageToBase64(img),
						type.getInt(Constants.JSON_TAG_DEFAULT_TYPE));
			}

			// Channels are read only after every category has been inserted.
			JSONArray jArrayContent = jObj.getJSONArray(Constants.JSON_TAG_CONTENT);
			for (int y = 0; y < jArrayContent.length(); y++) {
				JSONObject channel = jArrayContent.getJSONObject(y);
				// The channel's image URL is both stored in chImg and converted to the Base64 that
				// the channel list rows draw.
				String img = channel.getString(Constants.JSON_TAG_CH_IMG);
				Log.d("AISLiveTV", "Insert Channel: " + channel.getString(Constants.JSON_TAG_CH_ID));
				databaseChannel.insertChannelData(channel.getString(Constants.JSON_TAG_CH_ID),
						channel.getInt(Constants.JSON_TAG_CH_TYPE_ID),
						channel.getInt(Constants.JSON_TAG_CH_ORDER),
						channel.getString(Constants.JSON_TAG_CH_TITLE_EN),
						channel.getString(Constants.JSON_TAG_CH_TITLE_TH),
						img,
						channel.getString(Constants.JSON_TAG_CH_IMG_DARK),
						channel.getString(Constants.JSON_TAG_CH_CHARGING),
						channel.getString(Constants.JSON_TAG_CH_SIMLOCK),
						channel.getInt(Constants.JSON_TAG_CH_ENABLE),
						AISLiveTVEPGDatabaseConnection.convertImageToBase64(img));
			}
		} catch (JSONException e) {
			// A missing key or a wrong type stops both loops here; the closing steps below still
			// run.
			e.printStackTrace();
		}
		// Closed here, whatever the JSON held, before the callback runs.
		databaseContentType.closeDB();
		databaseChannel.closeDB();
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread after doInBackground returns.
		ayncConnection.databaseCallback(result);
	}
}
