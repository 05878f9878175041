/*
 * Handles the second step of phone sign-up: the user types a four-digit code, which is sent with
 * the stored device ID and phone to the OTP validate URL, and a new code can be requested from the
 * OTP request URL. Every network call goes through Connection, which hands the server text back to
 * connectionCallback. The flags isOTPRequest and isFacebookRegister, set before each call, decide
 * how that text is parsed. When validation succeeds and the screen was opened with fromFB, the
 * Facebook profile kept in AppPreference is posted to the register URL, and a JSON reply with
 * status 1 stores the permission code and opens MainActivity.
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

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.fenvalix.dooplus.thetv.connection.AsyncConnection;
import com.fenvalix.dooplus.thetv.connection.Connection;
import com.fenvalix.dooplus.thetv.utils.AppPreference;
import com.fenvalix.dooplus.thetv.utils.MyConfiguration;
import com.fenvalix.dooplus.thetv.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncConnection so each Connection built with this activity delivers its reply to
 * connectionCallback; a single pair of flags records what was sent last, so only one reply kind is
 * expected at a time.
 */
public class AISLiveTVOTPValidate extends Activity implements AsyncConnection {

	public String TAG = "AISLiveTV";
	
	private AppPreference appPreference;
	
	private Utils utils;
	
	public Button btnSubmit;
	
	public Button btnRequestPassword;
	
	public Button btnCancel;

	public EditText inputPhone;
	public EditText inputEmail;
	public EditText inputDeviceID;
	public EditText inputDeviceModel;
	public EditText inputDeviceName;
	public EditText inputCarrier;
	public EditText inputAppVersion;
	public EditText inputSysName;
	public EditText inputSysVersion;
	public EditText inputConnection;
	public EditText inputLocate;
	
	public EditText inputFBName;
	public EditText inputFBID;
	public EditText inputFBDOB;
	public EditText inputFBGender;
	public EditText inputFBLocation;
	
	public EditText inputCity;
	public EditText inputCountry;
	public EditText inputState;
	public EditText inputZipcode;
	
	public EditText inputPassword;
	
	public EditText inputRegisteredBy;
	
	private ProgressBar progressBar;
	
	/**
	 * Endpoints are composed from MyConfiguration constants once, when the activity instance is
	 * created.
	 */
	private String otpRequestURL = MyConfiguration.HOST_OTP + MyConfiguration.OTP_REQUEST;
	private String otpValidateURL = MyConfiguration.HOST_OTP + MyConfiguration.OTP_VALIDATE;
	
	/**
	 * True while a code-resend reply is handled: each request's own callback sets it and
	 * isFacebookRegister to the kind of its reply before connectionCallback reads them, so a reply
	 * is never read as that of another request still outstanding.
	 */
	private boolean isOTPRequest = false;
	
	Bundle extras;
	/**
	 * Read from the fromFB extra in onCreate; after a successful validation it decides between
	 * Facebook registration and going straight to MainActivity.
	 */
	boolean isFromFB = false;
	
    /**
     * Filled by the Facebook session callback and written to AppPreference both on login and on a
     * successful registration.
     */
    String facebookToken = "";
	
	LoginButton authButton;
    
    private String registerFBURL = MyConfiguration.HOST + MyConfiguration.REGISTER_FB;
	
    /**
     * Set for the registration reply, so it is parsed as JSON rather than as tagged text.
     */
    boolean isFacebookRegister = false;
    
    /**
     * Profile values for registration; the Graph callback fills them, but the success path of
     * validation reloads all except location from AppPreference before calling register, so
     * location stays at its default dash.
     */
    String fbID = "";
	String name = "";
	String email = "";
	String dob = "";
	String gender = "";
	String location = "-";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_validate);
        Log.d(TAG, "Start Register");
        
        appPreference = new AppPreference(this);
        utils = new Utils(this);
        
        // The launching Intent must carry extras; getExtras returns null otherwise and the next
        // line would throw.
        extras = getIntent().getExtras();
	    isFromFB = extras.getBoolean("fromFB");
        
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        
        inputPhone = (EditText)findViewById(R.id.inputPhone);
        
        btnCancel = (Button)findViewById(R.id.btnCancel);
        // Cancel closes this screen and returns to AISLiveTVOTPRequestV2 with isAutoLogin false.
        btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent intent = new Intent();
        		intent.setClassName(getPackageName(), getPackageName() + ".AISLiveTVOTPRequestV2");
        		intent.putExtra("isAutoLogin", false);
        		startActivity(intent);
			}
		});
        
        btnRequestPassword = (Button)findViewById(R.id.btnRequestPassword);
        // Asks the server for a new code using the device ID and phone stored earlier in
        // AppPreference, sent as U and M; the reply is handled by the resend branch of
        // connectionCallback.
        btnRequestPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The reply is routed to the resend branch by this request's own callback.
				isOTPRequest = true;
				progressBar.setVisibility(View.VISIBLE);
        		
        		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        		
        		nameValuePairs.add(new BasicNameValuePair("U", appPreference.getDeviceID()));
        		nameValuePairs.add(new BasicNameValuePair("M", appPreference.getPhone()));
        		
        		Connection myConnection = new Connection(replyAs(true, false));
        		myConnection.setNameValuePairs(nameValuePairs);
        		myConnection.execute(otpRequestURL);
			}      	
        });
        
        btnSubmit = (Button)findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// the OTP code is typed into the phone field of this layout
				String otp = inputPhone.getText().toString();
				
				String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				
				String device_model = android.os.Build.MODEL;
				
				String device_name = android.os.Build.MANUFACTURER;
				
				String sys_name = utils.getOSVersionName();
				
				String sys_version = android.os.Build.VERSION.RELEASE + "";
				
				String app_version = utils.getAppVersion();
				
				String carrier = utils.getCarrierName();
				
				String connection = utils.getConnectionType();
				
				String locale = utils.getLocale();
				
				Log.d(TAG, "DeviceID: " + android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
				Log.d(TAG, "Device Model: " + android.os.Build.MODEL);
				Log.d(TAG, "Device Name: " + android.os.Build.MANUFACTURER);
				Log.d(TAG, "OS Name: " + utils.getOSVersionName());
				Log.d(TAG, "OS Version: " + android.os.Build.VERSION.RELEASE);
				Log.d(TAG, "App Version: " + utils.getAppVersion());
				Log.d(TAG, "Carrier: " + utils.getCarrierName());
				Log.d(TAG, "Connection Type: " + utils.getConnectionType());
				Log.d(TAG, "Locale: " + utils.getLocale());
				
				// The OTP code is four digits long
				if(otp.length() == 4)
				{
					progressBar.setVisibility(View.VISIBLE);
					
					isOTPRequest = false;
					
					// The typed code is stored in AppPreference before the server has accepted it.
					appPreference.setOTP(otp);
					
	        		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        		
	        		// Same U and M as the resend request, plus the code as C; the reply goes to
	        		// the final else branch of connectionCallback.
	        		nameValuePairs.add(new BasicNameValuePair("U", appPreference.getDeviceID()));
	        		nameValuePairs.add(new BasicNameValuePair("M", appPreference.getPhone()));
	        		nameValuePairs.add(new BasicNameValuePair("C", otp));
	        		
	        		Connection myConnection = new Connection(replyAs(false, false));
	        		myConnection.setNameValuePairs(nameValuePairs);
	        		myConnection.execute(otpValidateURL);					
				}				
			}
		});
        
        // A LoginButton made in code supplies the Facebook session handling; its read permissions
        // ask for the public profile and email.
        authButton = new LoginButton(this);
        
        authButton.setOnErrorListener(new LoginButton.OnErrorListener() {
        	
            public void onError(FacebookException error) {
                Log.i(TAG, "Error " + error.getMessage());
            }
        });
        
        authButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        
        // On an open session the access token is saved right away, then the Graph me request fills
        // the profile fields asynchronously; on a closed session the last held token is written
        // back to AppPreference.
        authButton.setSessionStatusCallback(new Session.StatusCallback() {
        	
            public void call(Session session, SessionState state, Exception exception) {
            	Log.d(TAG, "Facebook State: " + session.getState());

                if (session.isOpened()) {
                	Log.d(TAG, "Facebook is Login");
                	
                    Log.i(TAG, "Access Token received");
                    
                    facebookToken = session.getAccessToken();
                    
                    appPreference.setFacebookToken(facebookToken);
                	
                	Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
                		
                		public void onCompleted(GraphUser user, Response response) {

                			if (user != null) {
                				
                				Log.d("AISLiveTV", "Register FB");
                				Log.d("AISLiveTV", "FacebookID: " + user.getId());
                				
                				Log.d(TAG, "User ID: " + user.getId());
                				Log.d(TAG, "Username: " + user.getUsername());
                				Log.d(TAG, "Name: " + user.getName());
                				Log.d(TAG, "Email: " + user.asMap().get("email"));
                				Log.d(TAG, "DOB: " + user.getBirthday());
                				Log.d(TAG, "Gender: " + user.getProperty("gender"));

                				// Concatenating with an empty string turns a null id or email into
                				// the text null rather than a null reference.
                				fbID = user.getId() + "";
        						name = user.getName();
        						email = user.asMap().get("email") + "";
        						dob = user.getBirthday();
        						gender = user.getProperty("gender") + "";
        						location = "-";
                				
                			}
                			
                		}
                		
                	}); 
                	
                } else if (session.isClosed()) {
                	Log.d(TAG, "Facebook is Logout");
                	
                	appPreference.setFacebookToken(facebookToken);
                	
                }
            }
        });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Hands the login result to the active Facebook session so its status callback above runs.
    	Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }
    
    /**
     * Builds the registration form from the Facebook profile, the stored phone and device details
     * read fresh from Build and Utils; street, city, state, country, zip and zipcode are always
     * sent empty.
     */
    public void register(String url, String email, String password, 
			String fbID, String name, String dob, String gender, String location) {
		
		String device_id = appPreference.getDeviceID();
		String device_model = android.os.Build.MODEL;
		String device_name = android.os.Build.MANUFACTURER;
		String sys_name = utils.getOSVersionName();
		String sys_version = android.os.Build.VERSION.RELEASE + "";
		String app_version = utils.getAppVersion();
		String carrier = utils.getCarrierName();
		String connection = utils.getConnectionType();
		String locale = utils.getLocale();
		
		Log.d("AISLiveTV", "Register Email: " + email);
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("fb_id", fbID));
		nameValuePairs.add(new BasicNameValuePair("fb_name", name));
		nameValuePairs.add(new BasicNameValuePair("fb_dob", dob));
		nameValuePairs.add(new BasicNameValuePair("fb_gender", gender));
		nameValuePairs.add(new BasicNameValuePair("fb_location", location));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("phone_no", appPreference.getPhone()));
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

		// Posts to registerFBURL; the spinner is shown after execute, and connectionCallback hides
		// it when the reply arrives.
		Connection myConnection = new Connection(replyAs(false, true));
		myConnection.setNameValuePairs(nameValuePairs);
		myConnection.execute(registerFBURL);

		progressBar.setVisibility(View.VISIBLE);
		 
	}

	/**
	 * The callback of one request: it sets the flags to the kind of its reply, then hands the
	 * reply to connectionCallback.
	 */
	private AsyncConnection replyAs(final boolean otpRequest, final boolean facebookRegister) {
		return new AsyncConnection() {
			public void connectionCallback(String result) {
				isOTPRequest = otpRequest;
				isFacebookRegister = facebookRegister;
				AISLiveTVOTPValidate.this.connectionCallback(result);
			}
		};
	}

	@Override
	public void connectionCallback(String result) {
		// The spinner is hidden for every reply before branching.
		progressBar.setVisibility(View.GONE);
		
		if(isOTPRequest) {
			isOTPRequest = false;
			
			try {
				String status = "";
				String detail = "";
				
				// Takes the text between the first status tags, drops spaces and lowercases it, so
				// a reply holding <status> OK </status> gives ok; a reply without the tags throws
				// an index error that the catch below reports.
				status = result.split("<status>")[1].split("</status>")[0].replace(" ", "").toLowerCase();
				detail = result.split("<detail>")[1].split("</detail>")[0];
				
				if(status.equals("ok")) {
					Intent intent = new Intent();
	        		intent.setClassName(getPackageName(), getPackageName() + ".AISLiveTVForgetPasswordOTPValidate");
					Toast.makeText(getApplicationContext(), detail, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), detail, Toast.LENGTH_SHORT).show();
				}
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), getText(R.string.txt_request_failed).toString(), Toast.LENGTH_SHORT).show();
			}
		} else if(isFacebookRegister) {
			
			try {
				// Cleared before parsing, so a malformed reply still returns the screen to the
				// validation path.
				isFacebookRegister = false;
				
				JSONObject jObj = new JSONObject(result);
				
				// The reply must be a JSON object with status and detail strings; a missing key
				// throws JSONException, which the catch below reports.
				String status = jObj.getString("status");
				
				String detail = jObj.getString("detail");
				
				String mobile = jObj.optString("mobile");
				// Status 1 means success, and detail then holds the permission code that is saved
				// along with the login flag and Facebook token.
				if(status.equals("1")) {
					appPreference.setPermissionCode(detail);
					
					appPreference.setLoginStatus(true);
					
					appPreference.setFacebookToken(facebookToken);
					
					Intent intent = new Intent();
	        		intent.setClassName(getPackageName(), getPackageName() + ".MainActivity");
	        		
	        		finish();
	        		startActivity(intent);
	        		
				} else {
					// On failure the Facebook session is logged out through AISLiveTVSignIn and
					// the server detail is shown.
					AISLiveTVSignIn.callFacebookLogout(getApplicationContext());
					Toast.makeText(getApplicationContext(), detail, Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), getText(R.string.txt_request_failed).toString(), Toast.LENGTH_SHORT).show();
			}
			
		} else {
			try {
				String status = "";
				String detail = "";
				
				// Parsed the same way as the resend reply.
				status = result.split("<status>")[1].split("</status>")[0].replace(" ", "").toLowerCase();
				detail = result.split("<detail>")[1].split("</detail>")[0];
				
				// An accepted code with fromFB leads to one more request, the Facebook
				// registration, whose reply comes back through the JSON branch above.
				if(status.equals("ok") && isFromFB) {
					isFacebookRegister = true;

					email = appPreference.getFacebookEmail();
					fbID = appPreference.getFacebookID();
        	
					name = appPreference.getFacebookName();
					dob = appPreference.getFacebookDOB();
					gender = appPreference.getFacebookGender();
								    	
					// The password is sent empty on this path.
					register(registerFBURL, email, "", fbID, name, dob, gender, location);
					
				} else if(status.equals("ok") && !isFromFB) {
					// Without fromFB an accepted code opens MainActivity directly; unlike the
					// registration path, no login status or permission code is stored here.
					Intent intent = new Intent();
	        		intent.setClassName(getPackageName(), getPackageName() + ".MainActivity");
	        		startActivity(intent);
	        		
	        		finish();
				} else {
					// Any other status shows the server detail text.
					Toast.makeText(getApplicationContext(), detail, Toast.LENGTH_SHORT).show();
				}
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), getText(R.string.txt_request_failed).toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
