package com.fenvalix.dooplus.thetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * The host's part for every test: the server stand-in runs, the phone has a SIM of another network
 * (so the sign-in gate stays in force) and a device id; the main looper is run while the app's
 * background work finishes, and the screens the app asks for are started by the test.
 */
public abstract class AppTestCase {
	protected Application app;
	private final PrintStream systemOut = System.out;
	private final ByteArrayOutputStream serverOutput = new ByteArrayOutputStream();

	@Before
	public void setUpHost() {
		BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("dtac");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public synchronized void write(int b) {
				systemOut.write(b);
				serverOutput.write(b);
			}
		}, true));
	}

	@After
	public void restoreOutput() {
		System.setOut(systemOut);
	}

	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next screen the app asks for. */
	protected Intent nextStartedActivity() {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Lets pending replies arrive, then tells whether the app asked for no other screen. */
	protected boolean noScreenStarted() {
		long end = System.currentTimeMillis() + 1500;
		waitUntil(() -> System.currentTimeMillis() > end);
		return shadowOf(app).getNextStartedActivity() == null;
	}

	protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/**
	 * Starts the app as the phone does: the splash, then the landing page, which fills the app's
	 * tables from the server and opens the sign-in screen.
	 */
	protected Intent startApp() {
		launch(AISLiveTVSplashScreen.class, new Intent());
		Intent landing = nextStartedActivity();
		assertOpens(AISLiveTVLandingPageV2.class, landing);
		launch(AISLiveTVLandingPageV2.class, landing);
		Intent signIn = nextStartedActivity();
		assertOpens(AISLiveTVOTPRequestV2.class, signIn);
		return signIn;
	}

	/** Asks for an OTP on the sign-in screen and returns the validation screen it opens. */
	protected Intent requestOtp(String phone) {
		Activity signIn = launch(AISLiveTVOTPRequestV2.class, new Intent());
		type(signIn, R.id.inputPhone, phone);
		click(signIn, R.id.btnSubmit);
		Intent next = nextStartedActivity();
		assertOpens(AISLiveTVOTPValidate.class, next);
		return next;
	}

	/** Signs in through the e-mail dialog of the sign-in screen. */
	protected Activity emailSignIn(String email, String password) {
		Activity signIn = launch(AISLiveTVOTPRequestV2.class, new Intent());
		click(signIn, R.id.txtEmailSignIn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.inputEmail)).setText(email);
		((EditText) dialog.findViewById(R.id.inputPassword)).setText(password);
		dialog.findViewById(R.id.btnSignIn).performClick();
		return signIn;
	}

	/** The OTP codes the server stand-in sent to this phone, as its SMS lines show them. */
	protected List<String> codesSentTo(String phone) {
		Matcher m = Pattern.compile("SMS to " + phone + ": your OTP code is (\\d{4})").matcher(serverOutput.toString());
		List<String> codes = new ArrayList<String>();
		while (m.find())
			codes.add(m.group(1));
		return codes;
	}

	protected String otpSentTo(String phone) {
		List<String> codes = codesSentTo(phone);
		return codes.isEmpty() ? null : codes.get(codes.size() - 1);
	}

	protected int count(String query, String... args) {
		SQLiteDatabase db = app.openOrCreateDatabase("AISLIVETV", 0, null);
		Cursor c = db.rawQuery(query, args);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}
}
