/*
 * Second step of password recovery. The submit button validates a 4-character code by posting the
 * stored device ID and phone with the code as U, M and C to the OTP validate URL. The request
 * button sends a new OTP request using the same stored values. Both replies go through
 * connectionCallback, which uses isOTPRequest to choose how to handle them. Each request's
 * callback is wrapped by replyAs, which sets the flag to that request's kind just before handling.
 * A resent OTP only produces a toast, while a validation with status "ok" opens
 * AISLiveTVChangePassword and finishes this screen.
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

public class AISLiveTVForgetPasswordOTPValidate extends Activity implements AsyncConnection{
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
	
	public Button btnCancel;
	public Button btnRequestPassword;
	public Button btnSubmit;
	public String TAG = "AISLiveTV";
	private String otpRequestURL = MyConfiguration.HOST_OTP + MyConfiguration.OTP_REQUEST;
	private String otpValidateURL = MyConfiguration.HOST_OTP + MyConfiguration.OTP_VALIDATE;
	private AppPreference appPreference;
	private Utils utils;

	private ProgressBar progressBar;
	/**
	 * Chooses the branch in connectionCallback: true handles a resend reply, false a validation
	 * reply; it is set on each click and again by replyAs when the reply arrives.
	 */
	private boolean isOTPRequest = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otp_validate);
		Log.d(TAG, "Start Register");
		appPreference = new AppPreference(this);
		utils = new Utils(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		inputPhone = (EditText) findViewById(R.id.inputPhone);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Cancel closes the screen without sending anything.
				finish();
			}
		});

		btnRequestPassword = (Button) findViewById(R.id.btnRequestPassword);
		btnRequestPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				isOTPRequest = true;
				progressBar.setVisibility(View.VISIBLE);
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// These values come from preferences saved by AISLiveTVForgetPassword, not from a
				// fresh read of the device ID.
				nameValuePairs.add(new BasicNameValuePair("U", appPreference.getDeviceID()));
				nameValuePairs.add(new BasicNameValuePair("M", appPreference.getPhone()));
				Connection myConnection = new Connection(replyAs(true));
				myConnection.setNameValuePairs(nameValuePairs);
				myConnection.execute(new String[]{otpRequestURL});
			}
		});
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// the OTP code is typed into the phone field of this layout
				String otp = inputPhone.getText().toString();

				// Here the device details only feed the log below; the request itself sends the
				// stored device ID.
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
				
				// Exactly 4 characters are required; any other length is ignored silently.
				if(otp.length() == 4) {
					progressBar.setVisibility(View.VISIBLE);
					isOTPRequest = false;
					// The code is stored before the server has accepted it.
					appPreference.setOTP(otp);
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("U", appPreference.getDeviceID()));
					nameValuePairs.add(new BasicNameValuePair("M", appPreference.getPhone()));
					nameValuePairs.add(new BasicNameValuePair("C", otp));
					Connection myConnection = new Connection(replyAs(false));
					myConnection.setNameValuePairs(nameValuePairs);
					myConnection.execute(new String[]{otpValidateURL});
				}
			}
		});
	}
	
	// The callback of one request: it sets isOTPRequest to the kind of its reply, then hands the
	// reply to connectionCallback.
	private AsyncConnection replyAs(final boolean otpRequest) {
		return new AsyncConnection() {
			@Override
			public void connectionCallback(String result) {
				// Without this reset, a flag set at click time could be overwritten by a later
				// click. For example, after resend then submit the flag would be false when the
				// resend reply arrives; with replyAs(true) that reply is still parsed as a resend.
				isOTPRequest = otpRequest;
				AISLiveTVForgetPasswordOTPValidate.this.connectionCallback(result);
			}
		};
	}

	@Override
	public void connectionCallback(String result) {
		progressBar.setVisibility(View.GONE);
		// Both branches parse the same <status> and <detail> tags; only the action on "ok"
		// differs.
		if(isOTPRequest) {
			try {
				String status = result.split("<status>")[1].split("</status>")[0].replace(" ", "").toLowerCase();
				String detail = result.split("<detail>")[1].split("</detail>")[0];
	
				if(status.equals("ok")) {
					Intent intent = new Intent();
					intent.setClassName(getPackageName(), getPackageName() + ".AISLiveTVForgetPasswordOTPValidate");
					// On a successful resend the screen stays open so the new code can be entered,
					// and detail is shown to the user.
					Toast.makeText(getApplicationContext(), detail, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), detail, Toast.LENGTH_SHORT).show();
				}
			}  catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), getText(R.string.txt_request_failed).toString(), Toast.LENGTH_SHORT).show();
			}
		} else {
			try {
				String status = result.split("<status>")[1].split("</status>")[0].replace(" ", "").toLowerCase();
				String detail = result.split("<detail>")[1].split("</detail>")[0];
	
				// Only a validated code leads on; AISLiveTVChangePassword then reads the stored
				// phone to set the new password.
				if(status.equals("ok")) {
					Intent intent = new Intent();
					intent.setClassName(getPackageName(), getPackageName() + ".AISLiveTVChangePassword");
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), detail, Toast.LENGTH_SHORT).show();
				}
			}  catch (Exception e) {
				// A reply without the expected tags makes the split index throw, and the user sees
				// the generic request-failed toast.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), getText(R.string.txt_request_failed).toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
