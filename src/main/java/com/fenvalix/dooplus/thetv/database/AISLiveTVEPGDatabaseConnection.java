/*
 * Parses a JSON EPG feed in the background and rebuilds the EPG table from it. Before execute the
 * caller supplies the EPG database, the list of channel type codes and a callback, and passes the
 * JSON text as params[0]. For each type code, the matching channel array is read. Each channel's
 * parallel start, end and prog arrays become one row per programme, with the channel image
 * downloaded and stored as Base64. The database is then closed, and the callback is notified on
 * the UI thread.
 */
package com.fenvalix.dooplus.thetv.database;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.fenvalix.dooplus.thetv.utils.AppPreference;
import com.fenvalix.dooplus.thetv.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AISLiveTVEPGDatabaseConnection extends
		AsyncTask<String, Void, String> {

	public static String DATA_FORMAT_ERROR = "DATA_FORMAT_ERROR";
	public static String DATABASE_ERROR = "DATABASE_ERROR";
	public static String DATABASE_SUCCESS = "DATABASE_SUCCESS";

	private AsyncEPGDatabase ayncConnection = null;
	ArrayList<NameValuePair> nameValuePairs;
	AISLiveTVEPGDatabase databaseEPG;
	AISLiveTVChannelDatabase databaseChannel;
	AppPreference appPreference;
	ArrayList<String> chTypeCodeList;
	ArrayList<String> chTypeIDList;
	ArrayList<String> chTypeEngList;

	private ArrayList<String> epgChannelTypeCodeList;
	private ArrayList<String> epgChannelIDList;
	private ArrayList<String> epgImageList;
	private ArrayList<String> epgProgramList;
	private ArrayList<String> epgStartTimeList;
	private ArrayList<String> epgEndTimeList;
	/**
	 * Per-channel buffers, replaced with fresh lists for every channel so nothing carries over
	 * between channels.
	 */
	private ArrayList<String> epgBase64List;

	public AISLiveTVEPGDatabaseConnection(AsyncEPGDatabase ayncConnection) {
		this.ayncConnection = ayncConnection;
	}

	public void setNameValuePairs(ArrayList<NameValuePair> nameValuePairs) {
		this.nameValuePairs = nameValuePairs;
	}

	public void setDatabaseEPG(AISLiveTVEPGDatabase databaseEPG) {
		this.databaseEPG = databaseEPG;
	}

	public void setDatabaseChannel(AISLiveTVChannelDatabase databaseChannel) {
		this.databaseChannel = databaseChannel;
	}

	public void setAppPreference(AppPreference appPreference) {
		this.appPreference = appPreference;
	}

	public void setChTypeCodeList(ArrayList<String> chTypeCodeList) {
		this.chTypeCodeList = chTypeCodeList;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {
			// Dropping and recreating discards the previous load, so the table holds only this
			// feed's rows.
			databaseEPG.deleteEPGTable();
			databaseEPG.createEPGTable();

			Log.d("AISLiveTVSlideMenu", "No. ChannelType: "+chTypeCodeList.size());

			JSONObject jObj = new JSONObject(params[0]);
			// A type code missing from the JSON, or not mapped to an array, throws JSONException
			// and ends the whole load; rows already inserted remain.
			for(int x=0; x<chTypeCodeList.size(); x++) {
				Log.d("AISLiveTVSlideMenu", "No. "+(x+1)+": "+chTypeCodeList.get(x));
				JSONArray jArrayChType = jObj.getJSONArray(chTypeCodeList.get(x));
				for(int y=0; y<jArrayChType.length(); y++) {

					epgChannelTypeCodeList = null;
					epgChannelIDList= null;
					epgImageList= null;
					epgProgramList= null;
					epgStartTimeList= null;
					epgEndTimeList= null;
					epgBase64List= null;

					epgChannelTypeCodeList = new ArrayList<String>();
					epgChannelIDList = new ArrayList<String>();
					epgImageList = new ArrayList<String>();
					epgProgramList = new ArrayList<String>();
					epgStartTimeList = new ArrayList<String>();
					epgEndTimeList = new ArrayList<String>();
					epgBase64List = new ArrayList<String>();

					String img = jArrayChType.getJSONObject(y).getString("img");
					String chID = jArrayChType.getJSONObject(y).getString("Ch_id");
					JSONArray jArrayStart = jArrayChType.getJSONObject(y).getJSONArray("start");

					for (int z = 0; z < jArrayStart.length(); z++) {
						String startTime = jArrayStart.getString(z);
						epgStartTimeList.add(startTime);

					}

					JSONArray jArrayEnd = jArrayChType.getJSONObject(y).getJSONArray("end");
					for (int z = 0; z < jArrayEnd.length(); z++) {
						String endTime = jArrayEnd.getString(z);
						epgEndTimeList.add(endTime);
					}

					JSONArray jArrayProg = jArrayChType.getJSONObject(y).getJSONArray("prog");
					for (int z = 0; z < jArrayProg.length(); z++) {
						String program = jArrayProg.getString(z);
						epgProgramList.add(program);
					}

					// Element z of prog pairs with element z of start and end, e.g. prog[1] runs
					// from start[1] to end[1].
					for (int z = 0; z < epgProgramList.size(); z++) {
						try {
							Log.d("AISLiveTV", "Program: "+ chTypeCodeList.get(x)+", "+chID+", "+epgProgramList.get(z)+
									", "+epgStartTimeList.get(z)+", "+epgEndTimeList.get(z));
							// The image is downloaded again for every programme row of the
							// channel; a row without its start or end, or whose insert fails, is
							// swallowed, so only that row is skipped.
							databaseEPG.insertEPGData(chTypeCodeList.get(x),
									chID,
									img,
									epgProgramList.get(z),
									epgStartTimeList.get(z),
									epgEndTimeList.get(z),
									convertImageToBase64(img));
						} catch (Exception e) {

						}
					}
				}
			}
			result = DATABASE_SUCCESS;

		} catch (JSONException e) {
			e.printStackTrace();
			result = DATA_FORMAT_ERROR;
		}
		// Reached after normal completion or a JSONException; afterwards databaseEPG is gone and
		// this task cannot write again.
		databaseEPG.closeDB();
		databaseEPG = null;
		// DATABASE_SUCCESS after a full load, DATA_FORMAT_ERROR when the feed could not be read.
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d("Connection", result);
		ayncConnection.epgDatabaseCallback(result);
	}

	/**
	 * Fetches the image at url through Utils.getBitmapFromURL, re-encodes it as PNG and returns
	 * Base64 with flags 0 (Base64.DEFAULT, which inserts line breaks); any failure, including a
	 * null bitmap, yields "".
	 */
	public static String convertImageToBase64(String url) {
		String base64 = "";

		try {

			Bitmap bitmapOrg = Utils.getBitmapFromURL(url);
			ByteArrayOutputStream bao = new ByteArrayOutputStream();

			bitmapOrg.compress(Bitmap.CompressFormat.PNG, 100, bao);
			base64 = Base64.encodeToString(bao.toByteArray(), 0);
		} catch (Exception e) {

		}
		return base64;
	}

}
