/*
 * Collects a phone number and asks the server to send an OTP for it, then moves to the validation
 * screen when the server accepts. The submit handler saves the device id and phone in
 * AppPreference and posts them through a Connection that holds this activity as its
 * AsyncConnection. The response text comes back in connectionCallback, which cuts the status and
 * detail out of tag markers. On "ok" it opens AISLiveTVOTPValidate, passing on the fromFB flag,
 * and closes this screen; any other status shows the server's detail in a toast.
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

public class AISLiveTVOTPRequest extends Activity implements AsyncConnection {

    public String TAG = "AISLiveTV";

    public EditText inputEmail;
    public EditText inputPhone;
    public EditText inputPassword;
    public Button btnSubmit;

    private AppPreference appPreference;
    private ProgressBar progressBar;

    private Utils utils;

    /**
     * Built once, when the activity object is constructed, by joining the OTP host and the request
     * path from MyConfiguration.
     */
    private String otpRequestURL = MyConfiguration.HOST_OTP
            + MyConfiguration.OTP_REQUEST ;

    /**
     * Copied from the launching intent in onCreate and passed unchanged to the validation screen.
     */
    boolean isFromFB = false;

    public EditText inputDeviceID;
    public EditText inputDeviceModel;
    public EditText inputDeviceName;
    public EditText inputSysName;
    public EditText inputSysVersion;
    public EditText inputAppVersion;
    public EditText inputCarrier;
    public EditText inputConnection;
    public EditText inputLocate;

    public EditText inputFBName;
    public EditText inputFBDOB;
    public EditText inputFBGender;
    public EditText inputFBID;
    public EditText inputFBLocation;
    public EditText inputCity;
    public EditText inputState;
    public EditText inputCountry;
    public EditText inputRegisteredBy;
    public EditText inputZipcode;

    Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_request);
        Log.d(TAG, "Start Register");
        appPreference = new AppPreference(this);
        utils = new Utils(this);
        extras = getIntent().getExtras();

        // Bundle.getBoolean returns false when the "fromFB" key is absent.
        isFromFB = extras.getBoolean("fromFB");

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        inputEmail = (EditText) findViewById(R.id.inputEmail);
        inputPhone = (EditText) findViewById(R.id.inputPhone);
        inputPassword = (EditText) findViewById(R.id.inputPassword);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                String phone = inputPhone.getText().toString();
                // ANDROID_ID is the per-device string from the secure settings provider; it
                // becomes the "U" request value.
                String device_id = Settings.Secure.getString(AISLiveTVOTPRequest.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                String model = Build.MODEL;
                String manufacturer = Build.MANUFACTURER;
                String device_name = utils.getOSVersionName();
                String sys_version = Build.VERSION.RELEASE+"";
                String app_version = utils.getAppVersion();
                String carrier = utils.getCarrierName();
                String connection = utils.getConnectionType();
                String locale = utils.getLocale();
                Log.d(TAG, "DeviceID: " + Settings.Secure.getString(AISLiveTVOTPRequest.this.getContentResolver(), Settings.Secure.ANDROID_ID));
                Log.d(TAG, "Device Model: " + Build.MODEL);
                Log.d(TAG, "Device Name: " + Build.MANUFACTURER);
                Log.d(TAG, "OS Name: " + utils.getOSVersionName());
                Log.d(TAG, "OS Version: " + Build.VERSION.RELEASE);
                Log.d(TAG, "App Version: " + utils.getAppVersion());
                Log.d(TAG, "Carrier: " + utils.getCarrierName());
                Log.d(TAG, "Connection Type: " + utils.getConnectionType());
                Log.d(TAG, "Locale: " + utils.getLocale());
                // Only input of exactly ten characters sends a request, e.g. "0812345678"; nine or
                // eleven characters do nothing and show no message. The check counts characters,
                // not digits.
                if(phone.length()==10){
                    // Stays visible until connectionCallback hides it.
                    progressBar.setVisibility(View.VISIBLE);
                    // Both values are stored before the request is sent, so they are kept even if
                    // the request fails.
                    appPreference.setDeviceID(device_id);
                    appPreference.setPhone(phone);
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("U", device_id));
                    nameValuePairs.add(new BasicNameValuePair("M", phone));
                    Connection myConnection = new Connection(AISLiveTVOTPRequest.this);
                    myConnection.setNameValuePairs(nameValuePairs);
                    // Connection is given this activity as its callback target, so the server
                    // reply is delivered to connectionCallback.
                    myConnection.execute(new String[]{otpRequestURL});
                }
            }
        });

    }

    @Override
    public void connectionCallback(String result) {
        // Hidden first, so the spinner goes away whatever the reply holds.
        progressBar.setVisibility(View.GONE);
        // The reply is split on tag markers rather than parsed as XML; e.g. "<status> OK
        // </status>" gives " OK ", which becomes "ok". A missing tag makes index [1] throw, and so
        // does a null result, and the catch below tells the user the request failed.
        try{
            // validate xml
            String status = result.split("<status>")[1].split("</status>")[0].replace(" ", "").toLowerCase();
            // Detail keeps its spacing and case because it is shown to the user as is.
            String detail = result.split("<detail>")[1].split("</detail>")[0];
            if(status.equals("ok")){
                Intent intent = new Intent();
                // The target is named by a string under the app package, so renaming that class
                // breaks this link without a compile error.
                intent.setClassName(this.getPackageName(),this.getPackageName()+".AISLiveTVOTPValidate");
                intent.putExtra("fromFB", isFromFB);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from validation does
                // not return here.
                finish();
            }else{
                Toast.makeText(getApplicationContext(), detail, Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            // Any failure is printed and told to the user, and the screen stays as it was.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getText(R.string.txt_request_failed).toString(), Toast.LENGTH_SHORT).show();

        }


    }

}
