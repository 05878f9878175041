package com.fenvalix.dooplus.thetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenvalix.dooplus.thetv.utils.AppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest extends AppTestCase {

	@Test
	public void splashStoresDeviceIdAndOpensLandingPage() {
		launch(AISLiveTVSplashScreen.class, new Intent());
		assertOpens(AISLiveTVLandingPageV2.class, nextStartedActivity());
		assertTrue(new AppPreference(app).getDeviceID().startsWith("device-"));
	}

	@Test
	public void landingImportsChannelsAndGuideThenOpensSignInOnce() {
		importData();
		assertEquals(3, count("SELECT chTypeCode, base64 FROM CONTENT_TYPE"));
		assertEquals(2, count("SELECT * FROM CHANNEL WHERE chTypeID=1"));
		assertTrue(count("SELECT img, program, startTime, endTime, base64 FROM EPG WHERE chTypeCode=?", "NEWS") > 0);
		assertTrue(noScreenStarted());
	}
}
