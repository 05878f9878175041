/*
 * Robolectric tests of the screens between app start and the main screen: splash, landing import,
 * phone-code request and validation, e-mail sign-in, forgotten and changed passwords, and the fox
 * password screen. Each test launches a screen, types into its fields and clicks, then checks
 * which screen the next started intent targets, what landed in preferences or the local database,
 * or which toast appeared. Checks that depend on a server reply use waitUntil. Checks made right
 * after a click cover what the app decides by itself, such as length or match rules.
 */
package com.fenvalix.dooplus.thetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fenvalix.dooplus.thetv.utils.AppPreference;
import com.fenvalix.dooplus.thetv.utils.MyConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest extends AppTestCase {

	@Test
	public void splashStoresDeviceIdAndOpensLandingPage() {
		// The splash screen stores a device id beginning with device- and opens the landing page.
		launch(AISLiveTVSplashScreen.class, new Intent());
		assertOpens(AISLiveTVLandingPageV2.class, nextStartedActivity());
		assertTrue(new AppPreference(app).getDeviceID().startsWith("device-"));
	}

	@Test
	public void landingImportsChannelsAndGuideThenOpensSignInOnce() {
		startApp();
		// startApp leaves three content types, two channels of type 1 and a non-empty News guide
		// in the local tables, and no screen start waiting.
		assertEquals(3, count("SELECT chTypeCode, base64 FROM CONTENT_TYPE"));
		assertEquals(2, count("SELECT * FROM CHANNEL WHERE chTypeID=1"));
		assertTrue(count("SELECT img, program, startTime, endTime, base64 FROM EPG WHERE chTypeCode=?", "NEWS") > 0);
		assertTrue(noScreenStarted());

		// the server changed its channels only: their import keeps the guide
		new AppPreference(app).setChannelUpdateTime("2026-11-01 10:00:00");
		// Run again with a changed channel stamp, the landing page opens the sign-in screen, and
		// the News guide rows survive the channel import.
		launch(AISLiveTVLandingPageV2.class, new Intent());
		assertOpens(AISLiveTVOTPRequestV2.class, nextStartedActivity());
		assertTrue(count("SELECT * FROM EPG WHERE chTypeCode=?", "NEWS") > 0);
	}

	@Test
	public void landingKeepsItsTablesWhenTheServerCannotBeReached() {
		startApp();
		// Built without setup so autoLogin can point at port 1, where nothing listens, before the
		// activity is created; setup then runs it, and the sign-in screen still opens.
		ActivityController<AISLiveTVLandingPageV2> landing = Robolectric.buildActivity(AISLiveTVLandingPageV2.class, new Intent());
		landing.get().autoLogin = "http://127.0.0.1:1/";
		landing.setup();
		assertOpens(AISLiveTVOTPRequestV2.class, nextStartedActivity());
		// The channel table and the stored channel stamp stay as startApp left them.
		assertEquals(2, count("SELECT * FROM CHANNEL WHERE chTypeID=1"));
		assertEquals("2026-12-01 10:00:00", new AppPreference(app).getChannelUpdateTime());
	}

	@Test
	public void landingWithUnchangedStampsRoutesAtOnceBySignIn() {
		startApp();
		// With stamps unchanged, the landing page routes at once: to sign-in before any sign-in,
		// to the main screen after the e-mail one.
		launch(AISLiveTVLandingPageV2.class, new Intent());
		assertOpens(AISLiveTVOTPRequestV2.class, nextStartedActivity());

		emailSignIn("somchai@example.com", "secret1");
		assertOpens(MainActivity.class, nextStartedActivity());
		launch(AISLiveTVLandingPageV2.class, new Intent());
		assertOpens(MainActivity.class, nextStartedActivity());
	}

	@Test
	public void otpRequestOfTenCharactersOpensValidation() {
		// A ten-digit number gets a code sent to it and is stored as the phone.
		requestOtp("0812345678");
		assertNotNull(otpSentTo("0812345678"));
		assertEquals("0812345678", new AppPreference(app).getPhone());

		// The older request screen passes its fromFB extra on to the validation screen.
		Activity older = launch(AISLiveTVOTPRequest.class, new Intent().putExtra("fromFB", true));
		type(older, R.id.inputPhone, "0823456789");
		click(older, R.id.btnSubmit);
		Intent next = nextStartedActivity();
		assertOpens(AISLiveTVOTPValidate.class, next);
		assertTrue(next.getBooleanExtra("fromFB", false));
	}

	@Test
	public void otpRequestRefusedByServerShowsItsDetailAndOtherLengthsSendNothing() {
		Activity signIn = launch(AISLiveTVOTPRequestV2.class, new Intent());
		// Ten characters with a dash pass the app's length check, so the request is sent and the
		// server's refusal shows as a toast.
		type(signIn, R.id.inputPhone, "08-1234567");
		click(signIn, R.id.btnSubmit);
		waitUntil(() -> "Invalid phone number".equals(ShadowToast.getTextOfLatestToast()));

		// Nine characters send nothing: no code is recorded, no screen opens, and the toast count
		// stays at the one from before.
		type(signIn, R.id.inputPhone, "081234567");
		click(signIn, R.id.btnSubmit);
		assertTrue(noScreenStarted());
		assertNull(otpSentTo("081234567"));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void emailSignInStoresLoginAndOpensMainScreen() {
		emailSignIn("somchai@example.com", "secret1");
		Intent next = nextStartedActivity();
		assertOpens(MainActivity.class, next);
		// The main screen is opened for channel type 1, and the login status and the account's
		// phone are stored.
		assertEquals(1, next.getIntExtra("chTypeID", 0));
		AppPreference preference = new AppPreference(app);
		assertTrue(preference.getLoginStatus());
		assertEquals("0812345678", preference.getPhone());
	}

	@Test
	public void signInStatusesDecideTheNextScreen() {
		// 2: a Facebook account the server knows
		AISLiveTVOTPRequestV2 signIn = launch(AISLiveTVOTPRequestV2.class, new Intent());
		signIn.signIn(MyConfiguration.HOST + MyConfiguration.SIGN_IN, "", "", "1000001");
		assertOpens(MainActivity.class, nextStartedActivity());
		assertEquals("0823456789", new AppPreference(app).getPhone());

		// 4: an account without a phone goes back to the sign-in screen
		emailSignIn("nophone@example.com", "secret2");
		assertOpens(AISLiveTVOTPRequestV2.class, nextStartedActivity());

		// any other status: the server's detail
		Activity screen = emailSignIn("somchai@example.com", "wrong");
		waitUntil(() -> "E-mail or password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(noScreenStarted());
		// A refused sign-in leaves the screen open.
		assertFalse(screen.isFinishing());
	}

	/**
	 * The code goes into the field with id inputPhone, which the validation screen uses for the
	 * code; the screen is returned so tests can keep typing on it.
	 */
	private Activity validateScreen(Intent intent, String code) {
		Activity validate = launch(AISLiveTVOTPValidate.class, intent);
		type(validate, R.id.inputPhone, code);
		click(validate, R.id.btnSubmit);
		return validate;
	}

	@Test
	public void otpCodeOpensMainScreen() {
		Intent intent = requestOtp("0812345678");
		validateScreen(intent, otpSentTo("0812345678"));
		assertOpens(MainActivity.class, nextStartedActivity());
	}

	@Test
	public void otpCodeFromFacebookRegistersThenOpensMainScreen() {
		// With fromFB set, a valid code registers the number before the main screen opens, and the
		// login status is stored.
		Intent intent = requestOtp("0899000001").putExtra("fromFB", true);
		validateScreen(intent, otpSentTo("0899000001"));
		assertOpens(MainActivity.class, nextStartedActivity());
		assertTrue(new AppPreference(app).getLoginStatus());
	}

	/**
	 * Asks for a new code and, before the app reads that reply, submits a wrong code: it is refused
	 * and no screen opens. Returns the new code.
	 */
	private String wrongCodeBeforeResendReply(Activity validate, String phone, int sent) throws InterruptedException {
		click(validate, R.id.btnRequestPassword);
		// Sleeping does not run the main looper, so the app has not yet handled the resend reply;
		// sent counts every code the number has had, e.g. 3 after an earlier request and resend.
		while (codesSentTo(phone).size() < sent)
			Thread.sleep(20);
		String code = otpSentTo(phone);
		// Picks whichever of 0000 and 1111 differs from the real code, so the submitted code is
		// always wrong.
		type(validate, R.id.inputPhone, code.equals("0000") ? "1111" : "0000");
		click(validate, R.id.btnSubmit);
		waitUntil(() -> "Wrong OTP code".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(noScreenStarted());
		return code;
	}

	@Test
	public void wrongOrShortOtpCodeDoesNotPassAndResendAndCancelWork() throws InterruptedException {
		Intent intent = requestOtp("0812345678");
		String first = otpSentTo("0812345678");
		String wrong = first.equals("0000") ? "1111" : "0000";
		// The first submission uses a code sure to differ from the one sent.
		Activity validate = validateScreen(intent, wrong);
		waitUntil(() -> "Wrong OTP code".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(noScreenStarted());

		// Dropping the first digit leaves three, e.g. 4821 becomes 821; the app sends nothing, so
		// there is no new toast and no screen.
		type(validate, R.id.inputPhone, first.substring(1));
		click(validate, R.id.btnSubmit);
		assertTrue(noScreenStarted());
		assertEquals(1, ShadowToast.shownToastCount());

		// A resend brings the count of codes for the number to two, and the helper's resend brings
		// it to three.
		click(validate, R.id.btnRequestPassword);
		waitUntil(() -> codesSentTo("0812345678").size() == 2);

		wrongCodeBeforeResendReply(validate, "0812345678", 3);

		// Cancel opens the request screen and finishes the validation screen.
		click(validate, R.id.btnCancel);
		assertOpens(AISLiveTVOTPRequestV2.class, nextStartedActivity());
		assertTrue(validate.isFinishing());
	}

	@Test
	public void forgottenPasswordLeadsThroughCodeToNewPassword() throws InterruptedException {
		Activity forget = launch(AISLiveTVForgetPassword.class, new Intent());
		type(forget, R.id.inputPhone, "0823456789");
		click(forget, R.id.btnSubmit);
		Intent next = nextStartedActivity();
		assertOpens(AISLiveTVForgetPasswordOTPValidate.class, next);

		Activity validate = launch(AISLiveTVForgetPasswordOTPValidate.class, next);
		// Here sent is 2, the first request from the forgotten-password screen plus the resend;
		// the new code then leads to the change-password screen.
		String code = wrongCodeBeforeResendReply(validate, "0823456789", 2);
		type(validate, R.id.inputPhone, code);
		click(validate, R.id.btnSubmit);
		next = nextStartedActivity();
		assertOpens(AISLiveTVChangePassword.class, next);

		Activity change = launch(AISLiveTVChangePassword.class, next);
		// Different passwords give the change-password toast and open nothing; matching ones open
		// the main screen and store a login.
		type(change, R.id.inputPassword, "fanpass2");
		type(change, R.id.inputConfirmPassword, "fanpass3");
		click(change, R.id.btnSubmit);
		assertEquals(app.getString(R.string.txt_change_password), ShadowToast.getTextOfLatestToast());
		assertTrue(noScreenStarted());

		type(change, R.id.inputPassword, "fanpass2");
		type(change, R.id.inputConfirmPassword, "fanpass2");
		click(change, R.id.btnSubmit);
		assertOpens(MainActivity.class, nextStartedActivity());
		assertTrue(new AppPreference(app).getLoginStatus());
	}

	@Test
	public void changePasswordRefusedShowsDetail() {
		// The phone is set directly, never verified by code.
		new AppPreference(app).setPhone("0811111111");
		Activity change = launch(AISLiveTVChangePassword.class, new Intent());
		click(change, R.id.btnSubmit);
		assertEquals(app.getString(R.string.txt_change_password), ShadowToast.getTextOfLatestToast());
		type(change, R.id.inputPassword, "another");
		type(change, R.id.inputConfirmPassword, "another");
		click(change, R.id.btnSubmit);
		// The server's refusal is shown and the login status stays off.
		waitUntil(() -> "Phone number is not verified".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new AppPreference(app).getLoginStatus());
	}

	@Test
	public void foxPasswordIsSavedOnlyWhenBothMatchAndAreLongEnough() {
		new AppPreference(app).setPhone("0812345678");
		Activity fox = launch(AISLiveTVFoxRegister.class, new Intent().putExtra("username", "somchai"));
		// Four matching characters are refused with the fox password toast.
		type(fox, R.id.inputPassword, "abcd");
		type(fox, R.id.inputConfirmPassword, "abcd");
		click(fox, R.id.btnSubmit);
		assertEquals(app.getString(R.string.txt_fox_password), ShadowToast.getTextOfLatestToast());
		// Five characters that differ give a second toast; changing the first field to match then
		// saves and finishes the screen.
		type(fox, R.id.inputConfirmPassword, "abcde");
		type(fox, R.id.inputPassword, "abcdf");
		click(fox, R.id.btnSubmit);
		assertEquals(2, ShadowToast.shownToastCount());

		type(fox, R.id.inputPassword, "abcde");
		click(fox, R.id.btnSubmit);
		waitUntil(fox::isFinishing);

		// A phone with no account gives the server's detail and the screen stays open.
		new AppPreference(app).setPhone("0800000000");
		Activity unknown = launch(AISLiveTVFoxRegister.class, new Intent().putExtra("username", "x"));
		type(unknown, R.id.inputPassword, "abcde");
		type(unknown, R.id.inputConfirmPassword, "abcde");
		click(unknown, R.id.btnSubmit);
		waitUntil(() -> "No account for this phone number".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(unknown.isFinishing());
	}
}
