/*
 * Decides where the app goes at launch after syncing channel and guide data with the server.
 * onCreate posts the device id and the stored channel and EPG stamps. connectionCallback compares
 * those stamps with the reply's, saves any new guide to a file, and either rebuilds the channel
 * tables or moves on. The channel import leads to databaseCallback, which imports any guide held
 * in epgData before epgDatabaseCallback routes. Routing sends a user who is not logged in and not
 * on a matched operator to OTP sign-in, and everyone else to a main screen.
 */
package com.fenvalix.dooplus.thetv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.widget.ProgressBar;

import com.fenvalix.dooplus.thetv.connection.AsyncConnection;
import com.fenvalix.dooplus.thetv.connection.Connection;
import com.fenvalix.dooplus.thetv.connection.EPGAsyncConnection;
import com.fenvalix.dooplus.thetv.connection.EPGConnection;
import com.fenvalix.dooplus.thetv.connection.LastUpdateAsyncConnection;
import com.fenvalix.dooplus.thetv.database.AISLiveTVChannelDatabase;
import com.fenvalix.dooplus.thetv.database.AISLiveTVConntentTypeDatabase;
import com.fenvalix.dooplus.thetv.database.AISLiveTVDatabaseConnection;
import com.fenvalix.dooplus.thetv.database.AISLiveTVEPGDatabase;
import com.fenvalix.dooplus.thetv.database.AISLiveTVEPGDatabaseConnection;
import com.fenvalix.dooplus.thetv.database.AsyncDatabase;
import com.fenvalix.dooplus.thetv.database.AsyncEPGDatabase;
import com.fenvalix.dooplus.thetv.utils.AppPreference;
import com.fenvalix.dooplus.thetv.utils.MyConfiguration;
import com.fenvalix.dooplus.thetv.utils.Utils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's API-level checks are silenced for the whole class, so calls that need a newer platform
 * than the minimum are not flagged here.
 */
@SuppressLint("NewApi") 
public class AISLiveTVLandingPageV2 extends Activity implements AsyncConnection, EPGAsyncConnection, LastUpdateAsyncConnection, AsyncDatabase, AsyncEPGDatabase {

	protected boolean _active = true;
	protected int _splashTime = 1600; 
	ProgressBar progressBar;
	AppPreference appPreference;
	private String otpHOST = MyConfiguration.HOST_OTP;
	private String checkAuthURL = MyConfiguration.CHECK_AUTH;
	private String url = "";
	Utils utils ;

	boolean isAutoLogin = false;
	String autoLogin = MyConfiguration.HOST + MyConfiguration.AUTO_LOGIN_URL;

	Bundle extras;

	/**
	 * chTypeCodeList is filled lazily by getContentTypeCodeList and handed to every
	 * AISLiveTVEPGDatabaseConnection before a guide import.
	 */
	ArrayList<String> chTypeCodeList,chTypeIDList,chTypeEngList;
	AISLiveTVEPGDatabase databaseEPG;
	private ArrayList<String> epgImageList,epgProgramList,epgStartTimeList,epgEndTimeList,epgBase64List;
	private ArrayList<String> epgChannelIDList,epgChannelTypeCodeList;

	AISLiveTVChannelDatabase databaseChannel;
	AISLiveTVConntentTypeDatabase databaseContentType;

	String getChannelURL = MyConfiguration.HOST + MyConfiguration.GET_CHANNEL;
	String getEPGURL = MyConfiguration.HOST + MyConfiguration.GET_EPG;
	String getLastUpdate = MyConfiguration.HOST + MyConfiguration.GET_LAST_UPDATE;

	/**
	 * These handles are null when they are passed to the database helpers in onCreate.
	 * databaseCallback and getContentTypeCodeList set them back to null.
	 */
	private SQLiteDatabase sqliteContentType = null;
	private SQLiteDatabase sqliteChannel = null;
	private SQLiteDatabase sqliteEPG = null;
	private final String DB_NAME = "AISLIVETV";
	private final String CONTENT_TYPE_TABLE_NAME = "CONTENT_TYPE";
	private final String CHANNEL_TABLE_NAME = "CHANNEL";
	private final String EPG_TABLE_NAME = "EPG";
	String epgFileName = MyConfiguration.EPG_FILENAME;

	int day =0,month=0,year=0;
	String  date = "";
	
	/**
	 * Holds the guide payload from the auto-login reply. It is set only when the server's EPG
	 * stamp differs from the stored one, and databaseCallback skips the guide import while it is
	 * empty.
	 */
	String epgData = "";


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landing_page);

		// On API levels above 9, every StrictMode thread check is lifted, so network or disk work
		// on the main thread is neither reported nor blocked.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = 
					new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		extras = getIntent().getExtras();

		Calendar c = Calendar.getInstance(); 
		day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar months count from 0, so one is added. The stamp is day/month/year without zero
		// padding; for example, the fifth of March becomes "5/3/" followed by the year.
		month = c.get(Calendar.MONTH) + 1;
		year = c.get(Calendar.YEAR);
		date = day+"/"+month+"/"+year;

		// Each helper is built with its handle field's current value, which is null at this point.
		databaseContentType = new AISLiveTVConntentTypeDatabase(this, sqliteContentType);
		databaseChannel = new AISLiveTVChannelDatabase(this, sqliteChannel);
		databaseEPG = new AISLiveTVEPGDatabase(this, sqliteEPG);

		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		appPreference = new AppPreference(this);
		utils = new Utils(this);


		url = otpHOST + checkAuthURL;

		progressBar.setVisibility(ProgressBar.VISIBLE);
		Connection connection = new Connection(this);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The stored stamps sent here are the same values that connectionCallback later compares
		// with the reply's lastChUpdate and lastEpgUpdate.
		nameValuePairs.add(new BasicNameValuePair("device_id",Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
		nameValuePairs.add(new BasicNameValuePair("ch_update",appPreference.getChannelUpdateTime()));
		nameValuePairs.add(new BasicNameValuePair("epg_update",appPreference.getEPGUpdateTime()));
		connection.setNameValuePairs(nameValuePairs);
		connection.execute(new String[]{autoLogin});



	}




	@Override
	public void onBackPressed() {
		// Back is disabled on the landing page
	}




	
	//----------------------------
	//Callback method
	//----------------------------

	@Override
	public void connectionCallback(String result) {

		Log.d("AISLiveTV","Get Channel"); 
		Log.d("AISLiveTV","Data: " + result);
		Log.d("AISLiveTV","lastChUpdate: " + appPreference.getChannelUpdateTime());
		Log.d("AISLiveTV","lastEpgUpdate: " + appPreference.getEPGUpdateTime());
		String lastChUpdate = "",lastEpgUpdate = "";
		String channelData = "";
		try {
			// try parse json response
			JSONObject jObj = new JSONObject(result);
			// Both stamps must be present. A missing key throws into the catch, and if
			// lastChUpdate is the missing one, lastEpgUpdate stays empty.
			lastChUpdate = jObj.getString("lastChUpdate");
			lastEpgUpdate = jObj.getString("lastEpgUpdate");

			// A changed channel stamp means the reply must also contain a ch_update object. Its
			// text is passed whole to the channel import below.
			if(!appPreference.getChannelUpdateTime().equals(lastChUpdate)) {

				JSONObject jObjChannelUpdate = jObj.getJSONObject("ch_update");
				channelData = jObjChannelUpdate.toString();

			}

			// A changed guide stamp pulls epg_update into the epgData field for databaseCallback
			// and also writes a copy to external storage.
			if(!appPreference.getEPGUpdateTime().equals(lastEpgUpdate)) {
				JSONObject jObjEPGUpdate = jObj.getJSONObject("epg_update");
				epgData = jObjEPGUpdate.toString();
				
				writeEPGToFile(epgData);
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that cannot be read changes nothing stored: route at once.
			lastChUpdate = appPreference.getChannelUpdateTime();
		}

		// There are three outcomes. New channels rebuild the tables, and any new guide follows in
		// databaseCallback. A new guide on its own goes straight to databaseCallback. No change
		// routes at once.
		if(!appPreference.getChannelUpdateTime().equals(lastChUpdate)) {

			// Both stamps are stored before the import runs, so a relaunch after an interrupted
			// import finds them already current.
			appPreference.setChannelUpdateTime(lastChUpdate);
			appPreference.setEPGUpdateTime(lastEpgUpdate);

			AISLiveTVDatabaseConnection databaseConnection = new AISLiveTVDatabaseConnection(AISLiveTVLandingPageV2.this);
			databaseConnection.setAppPreference(appPreference);
			databaseConnection.setDatabaseContentType(databaseContentType);
			databaseConnection.setDatabaseChannel(databaseChannel);
			// The import receives this activity as its AsyncDatabase listener.
			databaseConnection.execute(new String[]{channelData});

		} else if(!epgData.equals("")) {
			// Only the guide changed: store its stamp and import it, then route.
			appPreference.setEPGUpdateTime(lastEpgUpdate);
			databaseCallback("");
		} else {
			
			// An operator name matches when, lowercased, it contains "ais", "gsm" or "advance";
			// for example, "AIS" matches and "Other Net" does not. The same test appears in
			// lastUpdateConnectionCallback and epgDatabaseCallback, so any change must be made in
			// all three places.
			final TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
			String simOperatorName = telephonyManager.getSimOperatorName();
			String networkOperatorName = telephonyManager.getNetworkOperatorName();

			if(!appPreference.getLoginStatus() &&
					!simOperatorName.toLowerCase().contains("ais") && 
					!networkOperatorName.toLowerCase().contains("ais") && 
					!simOperatorName.toLowerCase().contains("gsm") && 
					!networkOperatorName.toLowerCase().contains("gsm") && 
					!simOperatorName.toLowerCase().contains("advance") && 
					!networkOperatorName.toLowerCase().contains("advance")) {

				Log.d("AISLiveTV","LandingPage to AISLiveTVSignInV2");
				// Not logged in and not on an AIS network: request OTP
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName() + ".AISLiveTVOTPRequestV2");     
				intent.putExtra("isAutoLogin", false);	

				startActivity(intent);
				// close this activity
				finish();
			}else {
				
				Log.d("AISLiveTV","LandingPage to MainActivity");
				
				// Users who pass on operator name alone are marked logged in here, so on later
				// launches getLoginStatus alone skips the OTP route.
				appPreference.setLoginStatus(true);
				appPreference.setPermissionCode("C");
				
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName() + ".MainActivity");

				// Calling finish before startActivity still works: finish only schedules the
				// close, and the new screen is started.
				finish();
				startActivity(intent);
			}
			
			
		}
	}

	@Override
	public void epgConnectionCallback(String result) {
		// The guide stamp is set here to the local date string built in onCreate, not to a stamp
		// received from the server.
		appPreference.setEPGUpdateTime(date);

		// The code list is read from the database at most once per activity and reused afterwards.
		if(chTypeCodeList == null)
			chTypeCodeList = getContentTypeCodeList();

		AISLiveTVEPGDatabaseConnection epgDatabaseConnection = new AISLiveTVEPGDatabaseConnection(this);
		epgDatabaseConnection.setDatabaseEPG(databaseEPG);
		epgDatabaseConnection.setChTypeCodeList(chTypeCodeList);
		epgDatabaseConnection.execute(new String[]{result});
	}



	@Override
	public void lastUpdateConnectionCallback(String result) {
		// Spaces and newlines are stripped from the reply before the comparison, so a reply of
		// "123\n" compares as "123". The stored stamp is compared exactly as it was saved.
		String lastUpdate = result.replace(" ", "").replace("\n", "");

		Log.d("AISLIVETV","Update1: " + lastUpdate);
		Log.d("AISLIVETV","Update2: " + appPreference.getChannelUpdateTime().replace(" ", "").replace("\n", ""));
		Log.d("AISLIVETV","Update: " + !appPreference.getChannelUpdateTime().equals(lastUpdate));

		if(!appPreference.getChannelUpdateTime().equals(lastUpdate)) {

			progressBar.setVisibility(ProgressBar.VISIBLE);
			appPreference.setChannelUpdateTime(lastUpdate);

			// Both tables are dropped and recreated empty before the channel list is requested.
			databaseContentType.deleteContentTypeTable();
			databaseContentType.createContentTypeTable();

			databaseChannel.deleteChannelTable();
			databaseChannel.createChannelTable();


			Connection connection = new Connection(this);
			// No name-value pairs are set. This activity is the AsyncConnection listener, so the
			// reply is handled by connectionCallback.
			connection.execute(new String[]{getChannelURL});



		}else{
			String activityName;
			// API levels above 15 open MainActivity, and older levels open the screen without the
			// drawer.
			if(android.os.Build.VERSION.SDK_INT > 15)
				activityName = ".MainActivity";
			else
				activityName = ".AISLiveTVMainNoDrawer";

			appPreference.setAutoLoginStatus(true);
			Log.d("AISLiveTV","LoginStatus: " + appPreference.getLoginStatus());
			Log.d("AISLiveTV","FacebookToken: " + appPreference.getFacebookToken());

			final TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
			String simOperatorName = telephonyManager.getSimOperatorName();
			String networkOperatorName = telephonyManager.getNetworkOperatorName();

			if(
					!appPreference.getLoginStatus() && 
					!simOperatorName.toLowerCase().contains("ais") && 
					!networkOperatorName.toLowerCase().contains("ais") && 
					!simOperatorName.toLowerCase().contains("gsm") && 
					!networkOperatorName.toLowerCase().contains("gsm") && 
					!simOperatorName.toLowerCase().contains("advance") && 
					!networkOperatorName.toLowerCase().contains("advance")) {

				// Not logged in and not on an AIS network: request OTP
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName() + ".AISLiveTVOTPRequestV2");     
				intent.putExtra("isAutoLogin", false);	

				startActivity(intent);
				// close this activity
				finish();
			}else {
				// Start your app main activity
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName() + activityName);
				// This is the only route that passes chTypeID, and it sets it to 1.
				intent.putExtra("chTypeID", 1);

				finish();
				startActivity(intent);
			}
		}
	}


	/**
	 * Runs after the channel import, or directly from connectionCallback with an empty string when
	 * only the guide changed. In both cases it ends in epgDatabaseCallback.
	 */
	@Override
	public void databaseCallback(String result) {
		sqliteChannel = null;
		sqliteContentType = null;

		new EPGConnection(this);

		// No new guide came with the channels: the EPG table keeps the one it holds.
		if(epgData.equals("")) {
			epgDatabaseCallback(result);
			return;
		}

		if(chTypeCodeList == null)
			chTypeCodeList = getContentTypeCodeList();

		AISLiveTVEPGDatabaseConnection epgDatabaseConnection = new AISLiveTVEPGDatabaseConnection(this);
		epgDatabaseConnection.setDatabaseEPG(databaseEPG);
		epgDatabaseConnection.setChTypeCodeList(chTypeCodeList);
		// The screen moves on from epgDatabaseCallback once the EPG table is filled.
		epgDatabaseConnection.execute(new String[]{epgData});
	}

	//----------------------------
	//EPG SECTION
	//----------------------------

	@Override
	public void epgDatabaseCallback(String result) {
		// This is the final routing step for both import paths; result is ignored. The user goes
		// to OTP sign-in only when the shared operator test matches, and otherwise to
		// MainActivity.
		final TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
		String simOperatorName = telephonyManager.getSimOperatorName();
		String networkOperatorName = telephonyManager.getNetworkOperatorName();

		if(!appPreference.getLoginStatus() &&
				!simOperatorName.toLowerCase().contains("ais") && 
				!networkOperatorName.toLowerCase().contains("ais") && 
				!simOperatorName.toLowerCase().contains("gsm") && 
				!networkOperatorName.toLowerCase().contains("gsm") && 
				!simOperatorName.toLowerCase().contains("advance") && 
				!networkOperatorName.toLowerCase().contains("advance")) {

			Log.d("AISLiveTV","LandingPage to AISLiveTVSignInV2");
			// Not logged in and not on an AIS network: request OTP
			Intent intent = new Intent();
			intent.setClassName(getPackageName(), getPackageName() + ".AISLiveTVOTPRequestV2");     
			intent.putExtra("isAutoLogin", false);	

			startActivity(intent);
			// close this activity
			finish();
		}else {
		appPreference.setLoginStatus(true);
		appPreference.setPermissionCode("C");
		Intent intent = new Intent();
		intent.setClassName(getPackageName(), getPackageName() + ".MainActivity");

		finish();
		startActivity(intent);
		}
	}

	/**
	 * Downloads the image, re-encodes it as PNG (the quality value of 100 has no effect on this
	 * lossless format), and returns Base64 text using the DEFAULT flag, which inserts line breaks.
	 * Any exception, including one from a null bitmap, yields an empty string.
	 */
	public String convertImageToBase64(String url){
		String base64 = "";
		Bitmap bitmapOrg;
		try {
			bitmapOrg = Utils.getBitmapFromURL(url);
			ByteArrayOutputStream bao = new ByteArrayOutputStream();

			bitmapOrg.compress(Bitmap.CompressFormat.PNG, 100, bao);
			byte[] ba = bao.toByteArray();

			base64 = Base64.encodeToString(ba, Base64.DEFAULT);
		}catch (Exception e){

		}

		return base64;
	}


	/**
	 * Reads chTypeCode from every CONTENT_TYPE row, ordered by defaultType ascending, and returns
	 * the list while also storing it in chTypeCodeList. An empty table gives an empty list. The
	 * CONTENT_TYPE table must exist, because the query's exceptions are not caught here.
	 */
	public ArrayList<String> getContentTypeCodeList(){

		databaseContentType = null;
		sqliteContentType = null;

		// The field is replaced with a new helper, which is closed before the method returns.
		databaseContentType = new AISLiveTVConntentTypeDatabase(this, sqliteContentType);
		sqliteContentType = this.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		chTypeCodeList = null;
		chTypeCodeList = new ArrayList<String>();

		Cursor c ;
		String query = "SELECT * FROM " + CONTENT_TYPE_TABLE_NAME  + " ORDER BY defaultType ASC;";

		Log.d("AISSlideMenu","Query Preparation");
		c = sqliteContentType.rawQuery(query,null);
		Log.d("AISSlideMenu","Query Success");

		if (c != null) {
			Log.d("AISSlideMenu","Cursor isn't null");

			if (c.moveToFirst()) {
				do {
					chTypeCodeList.add(
							c.getString(c.getColumnIndex("chTypeCode"))
							);
				} while (c.moveToNext());
			}
			c.close();
		}

		databaseContentType.closeDB();
		sqliteContentType.close();
		return chTypeCodeList;

	} 
	
	/**
	 * Saves the guide text as EPG_FILENAME in a folder named after the app on external storage,
	 * creating the folder if needed. An existing file is deleted and recreated before the write.
	 * IO errors are only printed, so callers cannot tell whether the file was written.
	 */
	public void writeEPGToFile(String epgData){
		try {
			File root = new File(Environment.getExternalStorageDirectory(), getText(R.string.app_name).toString());
			if (!root.exists()) {
				root.mkdirs(); 
			} 
			File file = new File(root, MyConfiguration.EPG_FILENAME);

			if(!file.exists()){
				file.createNewFile();
			}else{
				file.delete();
				file.createNewFile();
			}


			FileWriter writer;
			writer = new FileWriter(file.getAbsolutePath());
			BufferedWriter bw = new BufferedWriter(writer);
			try {
				bw.write(epgData);
			} finally {
				// Closing the buffered writer flushes it, so the whole text reaches the file
				// before the method returns.
				bw.close();
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
}
