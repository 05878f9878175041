/*
 * Lets a user set a password for the phone number stored in AppPreference and posts it to the
 * server. The click listener checks the two entries and starts a Connection. The reply arrives at
 * connectionCallback, which closes the screen on status "1" and otherwise shows the server's title
 * or a generic failure message.
 */
package com.fenvalix.dooplus.thetv;

import android.app.Activity;
import android.os.Bundle;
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

public class AISLiveTVFoxRegister extends Activity implements AsyncConnection {

	private EditText inputPassword,inputConfirmPassword;
	private TextView txtUsername;
	private ProgressBar progressBar;
	private Button btnSubmit;
	private String foxRegisterURL = MyConfiguration.HOST + MyConfiguration.GET_FOX_PASSWORD;
	private AppPreference appPreference;
	Bundle extras;
	String username = "";
	private Utils utils ;
	public static String TAG = "AISLiveTV";
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fox_register);

		// The starting intent must carry extras holding a username string. The username is only
		// displayed and is never sent with the request.
		extras = getIntent().getExtras();
		username = extras.getString("username");

		appPreference = new AppPreference(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		txtUsername = (TextView) findViewById(R.id.txtUsername);
		txtUsername.setText(username);
		inputPassword = (EditText) findViewById(R.id.inputPassword);
		inputConfirmPassword = (EditText) findViewById(R.id.inputConfirmPassword);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String password = inputPassword.getText().toString();
				String confirmPassword = inputConfirmPassword.getText().toString();

				// Both entries must match exactly and be at least five characters long. For
				// example, "abcd" typed twice is rejected, "abcde" and "abcdf" are rejected, and
				// "abcde" typed twice is sent.
				if(password.equals(confirmPassword) && password.length() >= 5){

					// The spinner shown here is hidden again only when connectionCallback runs.
					progressBar.setVisibility(ProgressBar.VISIBLE);
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// The phone number comes from stored preferences, not from the username shown
					// on screen.
					nameValuePairs.add(new BasicNameValuePair("phone_no",appPreference.getPhone()));
					nameValuePairs.add(new BasicNameValuePair("password",password));
					Connection myConnection = new Connection(AISLiveTVFoxRegister.this);
					myConnection.setNameValuePairs(nameValuePairs);
					// This activity is passed as the AsyncConnection listener, so the server's
					// reply is handled by connectionCallback.
					myConnection.execute(new String[]{foxRegisterURL});

				}else{
					Toast.makeText(getApplicationContext(), getText(R.string.txt_fox_password).toString(), Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	@Override
	public void connectionCallback(String result) {
		Log.d("AISLiveTV: " + result, "Result: " + result);
		progressBar.setVisibility(ProgressBar.GONE);
		try {
			// A null or malformed reply, or one missing either the status or the title key, throws
			// and ends in the catch below, which shows the generic request-failed toast.
			JSONObject jObj = new JSONObject(result);
			String status = jObj.getString("status");
			String title = jObj.getString("title");

			// Only status "1" counts as success and closes the screen. Any other value shows the
			// server's title and leaves the form open for another try.
			if(status.equals("1")){
				finish();	
			}else{
				Toast.makeText(getApplicationContext(), title, Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getText(R.string.txt_request_failed).toString(), Toast.LENGTH_SHORT).show();
		}

	}
}
