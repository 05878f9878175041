/*
 * Shows landing_page briefly, saves the ANDROID_ID as the device ID in AppPreference, then opens
 * AISLiveTVLandingPageV2 from a background thread and closes itself.
 */
package com.fenvalix.dooplus.thetv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.fenvalix.dooplus.thetv.utils.AppPreference;

public class AISLiveTVSplashScreen extends Activity {
	protected boolean _active = true;
	/**
	 * Delay in milliseconds; the loop sleeps in 100 ms steps, so 1600 gives 16 steps.
	 */
	protected int _splashTime = 1600;
	private AppPreference appPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.landing_page);

		appPreference = new AppPreference(this);

		appPreference.setDeviceID(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Clearing _active ends the wait early, since the condition is rechecked after
					// each sleep.
					while (_active && (waited < _splashTime)) {
						sleep(100);
						if (_active) {

							waited += 100;

						}
					}

				} catch (InterruptedException e) {
					// the landing page is opened in finally
				} finally {

					// Runs in finally so the next screen opens whether the wait ended normally or
					// by interrupt.
					Intent intent = new Intent();
					intent.setClassName(getPackageName(), getPackageName()+ ".AISLiveTVLandingPageV2");
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					finish();
				}
			}
		};
		splashTread.start();

	}

	// Back is ignored while the splash screen is shown
	@Override
	public void onBackPressed() {
	}

}
