/*
 * Sets a new password for the phone number kept in AppPreference. The submit handler checks that
 * the two password fields match and are not empty, and requires the stored phone to be exactly 10
 * characters. It then posts the password with device details to the change-password URL through a
 * Connection that reports back to this activity. connectionCallback parses the JSON reply: status
 * "1" marks the user as logged in, stores detail as the permission code and opens MainActivity;
 * any other status shows detail as a toast.
 */
package com.fenvalix.dooplus.thetv;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenvalix.dooplus.thetv.connection.AsyncConnection;
import com.fenvalix.dooplus.thetv.connection.Connection;
import com.fenvalix.dooplus.thetv.utils.AppPreference;
import com.fenvalix.dooplus.thetv.utils.MyConfiguration;
import com.fenvalix.dooplus.thetv.utils.Utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AISLiveTVChangePassword extends Activity implements AsyncConnection{
	public EditText inputPassword;
	public EditText inputConfirmPassword;
	public Button btnSubmit;
	public String TAG = "AISLiveTV";
	/**
	 * Built once per instance from the HOST and CHANGE_PASSWORD configuration constants.
	 */
	private String changePasswordURL = MyConfiguration.HOST + MyConfiguration.CHANGE_PASSWORD;
	private AppPreference appPreference;
	private Utils utils;
	private ProgressBar progressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		Log.d(TAG, "Start Register");
		appPreference = new AppPreference(this);
		utils = new Utils(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		inputPassword = (EditText) findViewById(R.id.inputPassword);
		inputConfirmPassword = (EditText) findViewById(R.id.inputConfirmPassword);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The phone is not typed on this screen; it is read from preferences, where
				// AISLiveTVForgetPassword saved it with setPhone.
				String phone = appPreference.getPhone();
				String password = inputPassword.getText().toString();
				String cPassword = inputConfirmPassword.getText().toString();

				// Device details are gathered on every click, before validation, so they are
				// collected even when the input is rejected.
				String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				String device_model = android.os.Build.MODEL;
				String device_name = android.os.Build.MANUFACTURER;
				String sys_name = utils.getOSVersionName();
				String sys_version = android.os.Build.VERSION.RELEASE + "";
				String app_version = utils.getAppVersion();
				String carrier = utils.getCarrierName();
				String connection = utils.getConnectionType();
				String locale = utils.getLocale();

				Log.d(TAG, "DeviceID: " + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
				Log.d(TAG, "Device Model: " + Build.MODEL);
				Log.d(TAG, "Device Name: " + Build.MANUFACTURER);
				Log.d(TAG, "OS Name: " + utils.getOSVersionName());
				Log.d(TAG, "OS Version: " + Build.VERSION.RELEASE);
				Log.d(TAG, "App Version: " + utils.getAppVersion());
				Log.d(TAG, "Carrier: " + utils.getCarrierName());
				Log.d(TAG, "Connection Type: " + utils.getConnectionType());
				Log.d(TAG, "Locale: " + utils.getLocale());
				
				// Mismatch is checked first, then emptiness: "abc" against "abd" fails, and two
				// empty fields are equal but fail on length 0; both cases show the
				// txt_change_password toast.
				if(!password.equals(cPassword) || password.length() == 0) {
					Toast.makeText(getApplicationContext(), getText(R.string.txt_change_password).toString(), Toast.LENGTH_LONG).show();
				} else if(phone.length() == 10) {
					progressBar.setVisibility(View.VISIBLE);
					// The device ID and phone are saved before the request, so they stay stored
					// even if the request later fails.
					appPreference.setDeviceID(device_id);
					appPreference.setPhone(phone);
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("phoneNo", phone));
					nameValuePairs.add(new BasicNameValuePair("password", password));
					nameValuePairs.add(new BasicNameValuePair("device_id", device_id));
					nameValuePairs.add(new BasicNameValuePair("device_model", device_model));
					nameValuePairs.add(new BasicNameValuePair("device_name", device_name));
					nameValuePairs.add(new BasicNameValuePair("sys_name", sys_name));
					nameValuePairs.add(new BasicNameValuePair("sys_version", sys_version));
					nameValuePairs.add(new BasicNameValuePair("app_version", app_version));
					nameValuePairs.add(new BasicNameValuePair("carrier", carrier));
					nameValuePairs.add(new BasicNameValuePair("connection", connection));
					// City, state, country and zipcode are always sent as empty strings.
					nameValuePairs.add(new BasicNameValuePair("city", ""));
					nameValuePairs.add(new BasicNameValuePair("state", ""));
					nameValuePairs.add(new BasicNameValuePair("country", ""));
					nameValuePairs.add(new BasicNameValuePair("locale", locale));
					nameValuePairs.add(new BasicNameValuePair("zipcode", ""));
					// The Connection is given this activity as its AsyncConnection, so the reply
					// is handled in connectionCallback below; the URL is passed as a one-element
					// array.
					Connection myConnection = new Connection(AISLiveTVChangePassword.this);
					myConnection.setNameValuePairs(nameValuePairs);
					myConnection.execute(new String[]{changePasswordURL});
				}
			}
		});
	}
	
	@Override
	public void connectionCallback(String result) {
		Log.d("AISLiveTV: " + result, "Result: " + result);
		// The progress bar is hidden before parsing, so it disappears whether parsing succeeds or
		// fails.
		progressBar.setVisibility(View.GONE);
		try {
			JSONObject jObj = new JSONObject(result);
			// getString throws when status or detail is missing, which lands in the catch and
			// shows the generic failure toast; optString gives "" for a missing mobile.
			String	status = jObj.getString("status");
			String detail = jObj.getString("detail");
			String mobile = jObj.optString("mobile");
			
			if(status.equals("1")) {
				appPreference.setLoginStatus(true);
				appPreference.setPermissionCode(detail);
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), getPackageName() + ".MainActivity");
				// Finishing here means pressing back in MainActivity will not return to this
				// screen.
				finish();
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), detail, Toast.LENGTH_SHORT).show();
			}
		}  catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getText(R.string.txt_request_failed).toString(), Toast.LENGTH_SHORT).show();
		}
	}
}
