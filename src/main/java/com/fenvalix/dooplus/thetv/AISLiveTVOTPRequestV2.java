/*
 * Offers two ways in: the phone OTP request, and an email and password sign-in from a dialog. Both
 * go out through a Connection bound to this activity, and both replies arrive in the one
 * connectionCallback. signIn sets isSignInConnection before sending, and the callback reads that
 * flag to pick the reply format: JSON for sign-in, tag-delimited text for the OTP request. The
 * flag is cleared when a sign-in reply is read, so only one request should be in flight at a time.
 * If a second request starts before the first returns, its reply is read in the wrong format. A
 * good sign-in stores login state and opens the main screen. A good OTP request opens
 * AISLiveTVOTPValidate.
 */
package com.fenvalix.dooplus.thetv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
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

public class AISLiveTVOTPRequestV2 extends Activity implements AsyncConnection {

    public String TAG = "AISLiveTV";

    public EditText inputEmail;
    public EditText inputPhone;
    public EditText inputPassword;
    public Button btnSubmit;
    public TextView txtEmailSignIn;

    private AppPreference appPreference;
    private ProgressBar progressBar;

    private Utils utils;

    /**
     * Sign-in goes to the general host; the OTP request below goes to the separate OTP host.
     */
    private String signinURL = MyConfiguration.HOST
            + MyConfiguration.SIGN_IN;
    private String otpRequestURL = MyConfiguration.HOST_OTP
            + MyConfiguration.OTP_REQUEST ;

    /**
     * Never assigned in this class, so false is what gets passed on in intents.
     */
    boolean isFromFB = false;
    /**
     * Set by each request's own callback to the kind of its reply, then cleared by
     * connectionCallback; it tells the callback how to parse the reply.
     */
    boolean isSignInConnection = false;
    /**
     * The e-mail sign-in dialog last shown, if any, dismissed when a sign-in succeeds.
     */
    Dialog signInDialog;

    Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_request_v2);
        Log.d(TAG, "Start OTP Request V2");
        appPreference = new AppPreference(this);
        utils = new Utils(this);
        extras = getIntent().getExtras();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        inputEmail = (EditText) findViewById(R.id.inputEmail);
        inputPhone = (EditText) findViewById(R.id.inputPhone);
        inputPassword = (EditText) findViewById(R.id.inputPassword);
        txtEmailSignIn = (TextView) findViewById(R.id.txtEmailSignIn);
        // Each tap builds a new Dialog from its own layout.
        txtEmailSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                final Dialog dialog = new Dialog(AISLiveTVOTPRequestV2.this);
                signInDialog = dialog;
                dialog.setContentView(R.layout.otp_request_v2_email_sign_in_dialog);
                dialog.setTitle(getText(R.string.otp_request_dialog_title));

                // These replace the layout's fields with the dialog's EditTexts, so after the
                // first tap inputEmail and inputPassword refer to the most recent dialog.
                inputEmail = (EditText) dialog.findViewById(R.id.inputEmail);
                inputPassword = (EditText) dialog.findViewById(R.id.inputPassword);


                Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

                // Only Cancel dismisses the dialog; Sign In leaves it open while the request runs.
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Button btnSignIn = (Button) dialog.findViewById(R.id.btnSignIn);
                btnSignIn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String email = inputEmail.getText().toString();
                        String password = inputPassword.getText().toString();
                        // The Facebook id is sent as an empty string for email sign-in.
                        signIn(signinURL, email,
                                password, "");

                    }
                });

                dialog.show();




            }
        });
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                String phone = inputPhone.getText().toString();
                // ANDROID_ID from the secure settings provider is sent as "U" and also saved for
                // later use by signIn.
                String device_id = Settings.Secure.getString(AISLiveTVOTPRequestV2.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                String model = Build.MODEL;
                String manufacturer = Build.MANUFACTURER;
                String device_name = utils.getOSVersionName();
                String sys_version = Build.VERSION.RELEASE+"";
                String app_version = utils.getAppVersion();
                String carrier = utils.getCarrierName();
                String connection = utils.getConnectionType();
                String locale = utils.getLocale();
                Log.d(TAG, "DeviceID: " + Settings.Secure.getString(AISLiveTVOTPRequestV2.this.getContentResolver(), Settings.Secure.ANDROID_ID));
                Log.d(TAG, "Device Model: " + Build.MODEL);
                Log.d(TAG, "Device Name: " + Build.MANUFACTURER);
                Log.d(TAG, "OS Name: " + utils.getOSVersionName());
                Log.d(TAG, "OS Version: " + Build.VERSION.RELEASE);
                Log.d(TAG, "App Version: " + utils.getAppVersion());
                Log.d(TAG, "Carrier: " + utils.getCarrierName());
                Log.d(TAG, "Connection Type: " + utils.getConnectionType());
                Log.d(TAG, "Locale: " + utils.getLocale());
                // Same ten-character rule as the first screen; other lengths are silently ignored.
                if(phone.length()==10){
                    progressBar.setVisibility(View.VISIBLE);
                    appPreference.setDeviceID(device_id);
                    appPreference.setPhone(phone);
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("U", device_id));
                    nameValuePairs.add(new BasicNameValuePair("M", phone));
                    // The reply clears the flag, so it is parsed as the tag-delimited OTP format even
                    // while a sign-in is pending.
                    Connection myConnection = new Connection(replyAs(false));
                    myConnection.setNameValuePairs(nameValuePairs);
                    myConnection.execute(new String[]{otpRequestURL});
                }
            }
        });

    }

    /**
     * Sends the credentials with a fixed set of device fields; the address fields always go as
     * empty strings. The device id comes from AppPreference rather than the settings provider, so
     * it is whatever was stored last, for example by the OTP submit handler.
     */
    public void signIn(String url, String email,
                       String password, String fbID) {
        String device_id = appPreference.getDeviceID();
        String device_model = Build.MODEL;
        String device_name = Build.MANUFACTURER;
        String sys_name = utils.getOSVersionName();
        String sys_version = Build.VERSION.RELEASE+"";
        String app_version = utils.getAppVersion();
        String carrier = utils.getCarrierName();
        String connection = utils.getConnectionType();
        String locale = utils.getLocale();

        // Set before execute, and again by the reply's own callback, so the flag is true when
        // this reply reaches connectionCallback.
        isSignInConnection = true;

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("Fb_id", fbID));
        nameValuePairs.add(new BasicNameValuePair("email", email));
        nameValuePairs.add(new BasicNameValuePair("password", password));
        nameValuePairs.add(new BasicNameValuePair("device_id", device_id));
        nameValuePairs.add(new BasicNameValuePair("device_model", device_model));
        nameValuePairs.add(new BasicNameValuePair("device_name", device_name));
        nameValuePairs.add(new BasicNameValuePair("sys_name", sys_name));
        nameValuePairs.add(new BasicNameValuePair("sys_version", sys_version));
        nameValuePairs.add(new BasicNameValuePair("app_version", app_version));
        nameValuePairs.add(new BasicNameValuePair("carrier", carrier));
        nameValuePairs.add(new BasicNameValuePair("connection", connection));
        nameValuePairs.add(new BasicNameValuePair("street", ""));
        nameValuePairs.add(new BasicNameValuePair("city", ""));
        nameValuePairs.add(new BasicNameValuePair("state", ""));
        nameValuePairs.add(new BasicNameValuePair("country", ""));
        nameValuePairs.add(new BasicNameValuePair("locale", locale));
        nameValuePairs.add(new BasicNameValuePair("zip", ""));
        nameValuePairs.add(new BasicNameValuePair("zipcode", ""));
        Connection myConnection = new Connection(replyAs(true));
        myConnection.setNameValuePairs(nameValuePairs);
        myConnection.execute(new String[] { url });
        // Shown after the request is started and hidden again in connectionCallback.
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The callback of one request: it sets isSignInConnection to the kind of its reply, then hands
     * the reply to connectionCallback.
     */
    private AsyncConnection replyAs(final boolean signInConnection) {
        return new AsyncConnection() {
            @Override
            public void connectionCallback(String result) {
                isSignInConnection = signInConnection;
                AISLiveTVOTPRequestV2.this.connectionCallback(result);
            }
        };
    }

    @Override
    public void connectionCallback(String result) {
        // Hidden first, whichever request the reply belongs to.
        progressBar.setVisibility(View.GONE);
        try{

            if(isSignInConnection){
                // Cleared before parsing, so a failed JSON parse still leaves the next reply to be
                // read as an OTP reply.
                isSignInConnection = false;
                // getString throws if "status", "detail" or "mobile" is missing, and the catch
                // below tells the user the request failed.
                JSONObject jObj = new JSONObject(result);
                String status = jObj.getString("status");
                String detail = jObj.getString("detail");
                String mobile = jObj.getString("mobile");
                Log.d("AISLiveTV", "Android Version: " + Build.VERSION.SDK_INT);
                // Statuses "1", "2" and the empty string all count as success. For these, detail
                // is stored as the permission code and mobile as the phone.
                if(status.equals("1")||status.equals("2")||status.equals("")){

                    String activityName = "";
                    // API level 16 and newer opens MainActivity; level 15 and older opens the
                    // no-drawer main screen.
                    if(Build.VERSION.SDK_INT>15){
                        activityName = ".MainActivity";
                    }else{
                        activityName = ".AISLiveTVMainNoDrawer";
                    }

                    appPreference.setLoginStatus(true);
                    appPreference.setPermissionCode(detail);
                    appPreference.setPhone(mobile);

                    Intent intent = new Intent();
                    intent.setClassName(
                            getPackageName(),
                            getPackageName() + activityName);
                    // The main screen receives channel type 1 as its starting selection.
                    intent.putExtra("chTypeID", 1);
                    // finish only marks this activity to close, so startActivity on the next line
                    // still launches the main screen.
                    if(signInDialog != null)
                        signInDialog.dismiss();
                    finish();
                    startActivity(intent);

                }else if(status.equals("4")){
                    // Status "4" starts a fresh instance of this same screen. This one is not
                    // finished, so it stays beneath the new one on the back stack.
                    Log.d("AISLIVETV", result);

                    Intent intent = new Intent();
                    intent.setClassName(this.getPackageName(),this.getPackageName()+".AISLiveTVOTPRequestV2");
                    intent.putExtra("fromFB", isFromFB);
                    startActivity(intent);
                }else{
                    // Any other status logs the raw reply and shows the server's detail text.
                    Log.d("AISLIVETV", result);
                    Toast.makeText(getApplicationContext(),
                            detail, Toast.LENGTH_SHORT).show();
                }
            }else{
                // validate xml
                String status = result.split("<status>")[1].split("</status>")[0].replace(" ", "").toLowerCase();
                // Same tag splitting as the OTP reply: the status is stripped of spaces and
                // lower-cased, and a missing tag throws into the catch below.
                String detail = result.split("<detail>")[1].split("</detail>")[0];
                if(status.equals("ok")){
                    Intent intent = new Intent();
                    intent.setClassName(this.getPackageName(),this.getPackageName()+".AISLiveTVOTPValidate");
                    intent.putExtra("fromFB", isFromFB);
                    startActivity(intent);
                    // Finishing keeps this screen off the back stack once validation begins.
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(), detail, Toast.LENGTH_SHORT).show();
                }
            }
        }catch(Exception e){
            // Parse failures from either branch end here and are printed and told to the user.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getText(R.string.txt_request_failed).toString(), Toast.LENGTH_SHORT).show();

        }


    }

}
