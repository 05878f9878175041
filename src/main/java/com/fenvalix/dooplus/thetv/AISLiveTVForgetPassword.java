/*
 * First step of password recovery. The submit handler takes a phone number of exactly 10
 * characters, stores it and the device ID in AppPreference, and posts them as U and M to the OTP
 * request URL. The reply is read as tag-delimited text rather than JSON. Status "ok" opens
 * AISLiveTVForgetPasswordOTPValidate, which reads the stored phone and device ID back; any other
 * status shows detail as a toast. Of the many EditText fields declared, only email, phone and
 * password are bound in onCreate.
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

public class AISLiveTVForgetPassword extends Activity implements AsyncConnection{
	public EditText inputRegisteredBy;
	public EditText inputPhone;
	public EditText inputEmail;

    public EditText inputFBID;
    public EditText inputFBName;
    public EditText inputFBGender;
    public EditText inputFBDOB;
    public EditText inputFBLocation;

    public EditText inputDeviceModel;
	public EditText inputDeviceName;
	public EditText inputSysName;
	public EditText inputSysVersion;
	public EditText inputAppVersion;
	public EditText inputCarrier;
	public EditText inputConnection;
	public EditText inputCity;
	public EditText inputState;
	public EditText inputCountry;
	public EditText inputLocate;
	public EditText inputZipcode;
	public EditText inputDeviceID;

	public EditText inputPassword;
	
	public Button btnSubmit;
	public String TAG = "AISLiveTV";
	/**
	 * Uses the HOST_OTP host constant, not the HOST used for changing the password.
	 */
	private String otpRequestURL = MyConfiguration.HOST_OTP + MyConfiguration.OTP_REQUEST;
	private AppPreference appPreference;
	private Utils utils;
	private ProgressBar progressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		Log.d(TAG, "Start Register");
		appPreference = new AppPreference(this);
		utils = new Utils(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		inputEmail = (EditText) findViewById(R.id.inputEmail);
		inputPhone = (EditText) findViewById(R.id.inputPhone);
		inputPassword = (EditText) findViewById(R.id.inputPassword);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The raw text is used untrimmed, so spaces count toward the length check.
				String phone = inputPhone.getText().toString();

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
				
				// Any length other than 10 is ignored silently, with no toast or progress bar.
				if(phone.length() == 10) {
					progressBar.setVisibility(View.VISIBLE);
					// Saved before the request because the OTP and change-password screens read
					// both values from preferences.
					appPreference.setDeviceID(device_id);
					appPreference.setPhone(phone);
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// Only the device ID and phone are sent; the other device details above go
					// only to the log.
					nameValuePairs.add(new BasicNameValuePair("U", device_id));
					nameValuePairs.add(new BasicNameValuePair("M", phone));
					Connection myConnection = new Connection(AISLiveTVForgetPassword.this);
					myConnection.setNameValuePairs(nameValuePairs);
					myConnection.execute(new String[]{otpRequestURL});
				}
			}
		});
	}
	
	@Override
	public void connectionCallback(String result) {
		progressBar.setVisibility(View.GONE);
		try {
			// Takes the text between the first <status> and the next </status>, strips spaces and
			// lowercases it, so "<status> OK </status>" gives "ok". If the tag is missing, split
			// returns one element and [1] throws, which the catch turns into the generic failure
			// toast.
			String status = result.split("<status>")[1].split("</status>")[0].replace(" ", "").toLowerCase();
			// Detail is kept exactly as received, because it is shown to the user.
			String detail = result.split("<detail>")[1].split("</detail>")[0];
			if(status.equals("ok")) {
				Intent intent = new Intent();
				// The OTP screen is started and this one is finished, so back from the OTP screen
				// skips the phone entry.
				intent.setClassName(getPackageName(), getPackageName() + ".AISLiveTVForgetPasswordOTPValidate");
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), detail, Toast.LENGTH_SHORT).show();
			}
		}  catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getText(R.string.txt_request_failed).toString(), Toast.LENGTH_SHORT).show();
		}
	}
}
