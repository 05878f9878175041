/*
 * Robolectric tests of the main screen, each reaching it through a sign-in and then driving the
 * fragment's static views: the channel list, category drawer, search box, quality controls, play
 * buttons, fullscreen toggle and programme guide. openMainScreen goes through the phone-code
 * validation screen and hands the next started intent to showMainScreen, which builds MainActivity
 * and keeps it in controller and main for later steps. The helpers read state back from the views,
 * preferences, the local database or Robolectric shadows. Before asserting, they idle the main
 * looper or call waitUntil on a condition. Streams are checked by the URI the video view holds,
 * STREAM plus the file name of the chosen channel and quality.
 */
package com.fenvalix.dooplus.thetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalix.dooplus.thetv.model.NavDrawerItem;
import com.fenvalix.dooplus.thetv.utils.AppPreference;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestCase {

	// Rows of the category menu with the server's three categories.
	private static final int NEWS = 2, FAVORITES = 5, LANGUAGE = 6, PROFILE = 7, LOG_IN_OUT = 8;
	/**
	 * Prefix of every stream URI the tests expect; a file name is appended, so the stream a tap on
	 * channel 102 plays is STREAM + "102_H.m3u8".
	 */
	private static final String STREAM = "http://127.0.0.1:8089/stream/";

	/**
	 * Both are set by showMainScreen; controller is needed for configurationChange in the
	 * fullscreen test, main for the activity's own state such as requested orientation or
	 * isFinishing.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/** Starts the app and signs in by phone, as a user on another network does. */
	private void openMainScreen() {
		startApp();
		// requestOtp yields the intent the validation screen is started with, and the code typed
		// is the one otpSentTo reports for that number.
		Activity validate = launch(AISLiveTVOTPValidate.class, requestOtp("0812345678"));
		type(validate, R.id.inputPhone, otpSentTo("0812345678"));
		click(validate, R.id.btnSubmit);
		// The screen the validation step starts next must be the main screen, which showMainScreen
		// checks before building it.
		showMainScreen(nextStartedActivity());
	}

	/**
	 * Asserts the target first, so a wrong route fails here instead of building MainActivity from
	 * an intent meant for another screen; setup() drives the activity through create, start and
	 * resume, and the idle then runs what those posted to the main looper.
	 */
	private void showMainScreen(Intent intent) {
		assertOpens(MainActivity.class, intent);
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		main = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads txtName from each child view of the channel list, in row order; only rows that exist
	 * as child views are seen, so it checks what is laid out, not the whole adapter.
	 */
	private static List<String> names() {
		List<String> names = new ArrayList<String>();
		ListView list = AISLiveTVFragmentV2.listView;
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
		return names;
	}

	/**
	 * Gets a fresh row view from the menu adapter and passes it to performItemClick with both
	 * position and id set to the row, e.g. chooseMenu(NEWS) clicks row 2; the idle then runs work
	 * the click posted to the main looper.
	 */
	private static void chooseMenu(int position) {
		ListView menu = AISLiveTVFragmentV2.listViewSliderMenu;
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The search suggestions offered for the typed text. */
	private static List<String> suggestionsFor(String typed) {
		ArrayAdapter<?> suggestions = (ArrayAdapter<?>) AISLiveTVFragmentV2.txtAutoComplete.getAdapter();
		// ArrayAdapter's filter works asynchronously, so the one-element array lets the listener
		// lambda flag when results are in; until then getCount and getItem can still reflect the
		// previous list.
		boolean[] filtered = new boolean[1];
		suggestions.getFilter().filter(typed, count -> filtered[0] = true);
		waitUntil(() -> filtered[0]);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < suggestions.getCount(); i++)
			names.add(String.valueOf(suggestions.getItem(i)));
		return names;
	}

	/**
	 * String.valueOf turns a null URI into "null", so waits that compare against a stream are
	 * simply false before any video is set.
	 */
	private static String playing() {
		return String.valueOf(AISLiveTVFragmentV2.videoView.getVideoURI());
	}

	/** Taps a row of the channel list and waits until the stream the server gives for it plays. */
	private void play(int row, String stream) {
		AISLiveTVFragmentV2.listView.getChildAt(row).performClick();
		// The progress bar must show at once after the tap, before the stream is known.
		assertEquals(View.VISIBLE, AISLiveTVFragmentV2.progressBar.getVisibility());
		// Both the URI and isPlaying must hold, so the wait covers the stream actually running,
		// not only being set.
		waitUntil(() -> playing().equals(STREAM + stream) && AISLiveTVFragmentV2.videoView.isPlaying());
	}

	/**
	 * Robolectric's drawable shadow records the resource id the drawable was created from, letting
	 * tests compare icons by id, e.g. R.drawable.btn_pause, instead of by pixels.
	 */
	private static int imageOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Walks the tree depth-first in child order, appending every TextView's text to into and
	 * returning that same list, so callers pass a fresh list for each read.
	 */
	private static List<String> texts(View view, List<String> into) {
		if (view instanceof TextView)
			into.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), into);
		return into;
	}

	@Test
	public void mainScreenShowsChannelsOfTypeOneAndTheCategoryDrawer() {
		openMainScreen();
		// Only the two channels of type one are listed, and the channel name field shows the app
		// name before any channel is played.
		assertEquals(List.of("Channel One", "Channel Two"), names());
		assertEquals(main.getString(R.string.app_name), AISLiveTVFragmentV2.txtChannelName.getText().toString());
		// The category menu list must sit as the first child of the left drawer layout and hold
		// all nine rows.
		assertEquals(AISLiveTVFragmentV2.listViewSliderMenu, MainActivity.layoutLeft.getChildAt(0));
		assertEquals(9, AISLiveTVFragmentV2.listViewSliderMenu.getAdapter().getCount());

		AISLiveTVFragmentV2.btnSliderMenu.performClick();
		// the drawer slides as it is drawn
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		// The slider button must leave the left drawer unlocked and visible once the window has
		// been drawn.
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, MainActivity.mDrawerLayout.getDrawerLockMode(MainActivity.layoutLeft));
		assertTrue(MainActivity.mDrawerLayout.isDrawerVisible(MainActivity.layoutLeft));
	}

	@Test
	public void tappingAChannelPlaysTheStreamTheServerGives() {
		openMainScreen();
		// Row 1 is Channel Two, whose stream file is 102_H; the tap also stores its id 102, a
		// playing status and the pause icon.
		play(1, "102_H.m3u8");
		assertEquals("Channel Two", AISLiveTVFragmentV2.txtChannelName.getText().toString());
		assertEquals("102", new AppPreference(app).getChannelID());
		assertTrue(new AppPreference(app).getVideoStatus());
		assertEquals(R.drawable.btn_pause, imageOf(AISLiveTVFragmentV2.btnPlayPause));
	}

	@Test
	public void searchPlaysThePickedChannel() {
		openMainScreen();
		AISLiveTVFragmentV2.btnSearch.performClick();
		assertEquals(View.VISIBLE, AISLiveTVFragmentV2.txtAutoComplete.getVisibility());
		assertEquals(2, AISLiveTVFragmentV2.txtAutoComplete.getAdapter().getCount());
		AISLiveTVFragmentV2.txtAutoComplete.setText("Channel Two");
		// The listener is called directly with null views, position 1 and id 1; that position and
		// the text set above both name Channel Two, so its stream 102_H must follow and the box
		// hides.
		AISLiveTVFragmentV2.txtAutoComplete.getOnItemClickListener().onItemClick(null, null, 1, 1);
		assertEquals(View.GONE, AISLiveTVFragmentV2.txtAutoComplete.getVisibility());
		waitUntil(() -> playing().equals(STREAM + "102_H.m3u8"));

		// the suggestions are the names of the chosen category, once each, in the chosen language
		chooseMenu(NEWS);
		// After NEWS, choosing menu row 1 brings back Channel One and Two, and filtering by Chan
		// offers each name once.
		chooseMenu(1);
		assertEquals(List.of("Channel One", "Channel Two"), suggestionsFor("Chan"));
		chooseMenu(NEWS);
		// Switching language while News is the category makes the suggestions for the Thai prefix
		// the two News names in Thai.
		chooseMenu(LANGUAGE);
		assertEquals(List.of("ข่าววันนี้", "ข่าวโลก"), suggestionsFor("ข่าว"));
		AISLiveTVFragmentV2.txtAutoComplete.setText("ข่าวโลก");
		// Position 1 and the typed text both pick the second News channel, whose stream file is
		// 202_H.
		AISLiveTVFragmentV2.txtAutoComplete.getOnItemClickListener().onItemClick(null, null, 1, 1);
		waitUntil(() -> playing().equals(STREAM + "202_H.m3u8"));
	}

	@Test
	public void qualityButtonsAndSpinnerAskForTheStreamAgain() {
		openMainScreen();
		play(0, "101_H.m3u8");
		// SD asks again for the same channel at the _L stream, so 101_H becomes 101_L, and gives
		// the SD button its hover icon.
		AISLiveTVFragmentV2.btnSD.performClick();
		waitUntil(() -> playing().equals(STREAM + "101_L.m3u8"));
		assertEquals(R.drawable.btn_sd_hover, imageOf(AISLiveTVFragmentV2.btnSD));
		// a touch on the video shows the quality controls
		AISLiveTVFragmentV2.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Spinner item 1 gives the _M stream and HD the _H one, which is stored as H for the
		// channel resolution.
		AISLiveTVFragmentV2.btnResolution.setSelection(1);
		waitUntil(() -> playing().equals(STREAM + "101_M.m3u8"));
		AISLiveTVFragmentV2.btnHD.performClick();
		waitUntil(() -> playing().equals(STREAM + "101_H.m3u8"));
		assertEquals("H", new AppPreference(app).getChannelResolution());

		// the server refuses an unknown channel, and the stream stays as it was
		new AppPreference(app).setChannelID("999");
		// No screen may open for the refused request, and the video keeps its 101_H URI.
		AISLiveTVFragmentV2.btnSD.performClick();
		assertTrue(noScreenStarted());
		assertEquals(STREAM + "101_H.m3u8", playing());
	}

	@Test
	public void playPauseButtonsToggleAndTheWatchdogRestartsAStall() {
		openMainScreen();
		play(0, "101_H.m3u8");
		// The first tap pauses: the video stops, the stored status turns false and the button
		// shows the play icon; the controller button then resumes with Android's pause icon.
		AISLiveTVFragmentV2.btnPlayPause.performClick();
		assertFalse(AISLiveTVFragmentV2.videoView.isPlaying());
		assertFalse(new AppPreference(app).getVideoStatus());
		assertEquals(R.drawable.btn_play, imageOf(AISLiveTVFragmentV2.btnPlayPause));
		AISLiveTVFragmentV2.btnVideoController.performClick();
		assertTrue(AISLiveTVFragmentV2.videoView.isPlaying());
		assertEquals(android.R.drawable.ic_media_pause, imageOf(AISLiveTVFragmentV2.btnVideoController));

		// the stream stalls while it should play: the watchdog shows progress and starts it again
		AISLiveTVFragmentV2.videoView.pause();
		// The order is checked: the progress bar must appear before playback runs again.
		waitUntil(() -> AISLiveTVFragmentV2.progressBar.getVisibility() == View.VISIBLE);
		waitUntil(() -> AISLiveTVFragmentV2.videoView.isPlaying());
	}

	@Test
	public void fullscreenTurnsToLandscapeAndBack() {
		openMainScreen();
		AISLiveTVFragmentV2.btnFullscreen.performClick();
		// Fullscreen requests landscape and records it in preferences; the layout changes only
		// when the configuration does.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		assertTrue(new AppPreference(app).getIsFullscreen());

		// The +land qualifier plus configurationChange lets the fragment apply its landscape
		// layout, hiding the top menu and widening the video to MATCH_PARENT.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(View.GONE, AISLiveTVFragmentV2.topMenuLayout.getVisibility());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, AISLiveTVFragmentV2.videoView.getLayoutParams().width);

		// Leaving fullscreen while still in landscape clears the request and sets the video width
		// back to the stored screen width.
		AISLiveTVFragmentV2.btnFullscreen.performClick();
		assertFalse(new AppPreference(app).getIsFullscreen());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
		assertEquals(new AppPreference(app).getScreenWidth(), AISLiveTVFragmentV2.videoView.getLayoutParams().width);

		// Back in portrait the top menu shows again.
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		assertEquals(View.VISIBLE, AISLiveTVFragmentV2.topMenuLayout.getVisibility());
	}

	@Test
	public void categoryMenuListsItsChannelsAndTheStarFillsFavorites() {
		openMainScreen();
		chooseMenu(NEWS);
		// Choosing NEWS stores its content type code and lists its two channels.
		assertEquals("NEWS", new AppPreference(app).getContentTypeCode());
		assertEquals(List.of("News Today", "World News"), names());

		// The star on row 1, World News, must mark channel 202 as favorite in the CHANNEL table of
		// the AISLIVETV database, opened here in private mode (0); cursor and database are closed
		// before the test goes on.
		AISLiveTVFragmentV2.listView.getChildAt(1).findViewById(R.id.imgFavorite).performClick();
		SQLiteDatabase db = app.openOrCreateDatabase("AISLIVETV", 0, null);
		Cursor c = db.rawQuery("SELECT chID FROM CHANNEL WHERE favorite=1", null);
		assertTrue(c.moveToFirst());
		assertEquals("202", c.getString(0));
		c.close();
		db.close();

		ListView menu = AISLiveTVFragmentV2.listViewSliderMenu;
		// A fresh row from the adapter shows the icon it gives now: the plain favorite icon before
		// that row is chosen, its hover form after, when the list holds only the starred channel.
		ImageView icon = (ImageView) menu.getAdapter().getView(FAVORITES, null, menu).findViewById(R.id.icon);
		assertEquals("ic_menu_favorite", app.getResources().getResourceEntryName(imageOf(icon)));
		chooseMenu(FAVORITES);
		assertEquals(List.of("World News"), names());
		icon = (ImageView) menu.getAdapter().getView(FAVORITES, null, menu).findViewById(R.id.icon);
		assertEquals("ic_menu_favorite_hover", app.getResources().getResourceEntryName(imageOf(icon)));
	}

	@Test
	public void languageSwitchSwapsNamesAndBothMenus() {
		openMainScreen();
		chooseMenu(LANGUAGE);
		// The first choice switches to Thai, replacing the channel names and the language row's
		// title; a second choice brings the English names back.
		assertTrue(new AppPreference(app).getIsThaiLanguage());
		assertEquals(List.of("ช่องหนึ่ง", "ช่องสอง"), names());
		NavDrawerItem item = (NavDrawerItem) AISLiveTVFragmentV2.adapterDrawerSlideMenu.getItem(LANGUAGE);
		assertEquals("เปลี่ยนภาษา TH/EN", item.getTitle());

		chooseMenu(LANGUAGE);
		assertFalse(new AppPreference(app).getIsThaiLanguage());
		assertEquals(List.of("Channel One", "Channel Two"), names());
	}

	@Test
	public void profileDialogShowsPhoneAndRegisterOpensSignUp() {
		openMainScreen();
		chooseMenu(PROFILE);
		// The latest dialog shows the signed-in phone; Register opens the sign-in screen and
		// closes the dialog, and Cancel on a second dialog closes it too.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Phone Number: 0812345678", ((TextView) dialog.findViewById(R.id.txtPhoneNumber)).getText().toString());
		dialog.findViewById(R.id.btnRegister).performClick();
		assertOpens(AISLiveTVOTPRequestV2.class, nextStartedActivity());
		assertFalse(dialog.isShowing());

		chooseMenu(PROFILE);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnCancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void logInWhenLoggedOutOpensSignIn() {
		openMainScreen();
		// openMainScreen signs in by phone code only, the case the test name calls logged out: the
		// row opens the sign-in screen and finishes the main screen.
		chooseMenu(LOG_IN_OUT);
		assertOpens(AISLiveTVOTPRequestV2.class, nextStartedActivity());
		assertTrue(main.isFinishing());
	}

	/** Notes the screen the app had asked for when it ends its process. */
	@Implements(android.os.Process.class)
	public static class EndingProcess extends ShadowProcess {
		/**
		 * Static so the test can read it after the shadowed call; peekNextStartedActivity leaves
		 * the intent queued, so nextStartedActivity still finds it too.
		 */
		static Intent startedBeforeEnd;

		@Implementation
		protected static void killProcess(int pid) {
			startedBeforeEnd = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			// Delegating keeps ShadowProcess's own record of the kill, which wasKilled reads.
			ShadowProcess.killProcess(pid);
		}
	}

	@Test
	@Config(shadows = EndingProcess.class)
	public void logOutClearsLoginWhenTheServerAgreesElseShowsItsDetail() {
		startApp();
		// An e-mail sign-in stores a login, so the row logs out: the status is cleared, the
		// sign-in screen opens and the app's own process is killed.
		emailSignIn("somchai@example.com", "secret1");
		showMainScreen(nextStartedActivity());
		chooseMenu(LOG_IN_OUT);
		assertOpens(AISLiveTVOTPRequestV2.class, nextStartedActivity());
		assertFalse(new AppPreference(app).getLoginStatus());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// nothing runs after the process ends: sign-in was asked for before
		assertOpens(AISLiveTVOTPRequestV2.class, EndingProcess.startedBeforeEnd);

		// again: the server no longer has this device signed in
		chooseMenu(LOG_IN_OUT);
		// The second logout is refused and the server's detail appears as a toast.
		waitUntil(() -> "This device is not signed in".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void programmeGuideShowsTheChosenCategorysProgrammes() {
		openMainScreen();
		AISLiveTVFragmentV2.btnEPG.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The guide button hides the channel list; the first guide holds a 12.00 label and the
		// first category's programmes but none of the News ones.
		assertEquals(View.GONE, AISLiveTVFragmentV2.listView.getVisibility());
		ViewGroup epgLayout = AISLiveTVFragmentV2.epgLayout;
		List<String> guide = texts(epgLayout, new ArrayList<String>());
		assertTrue(guide.contains("12.00"));
		assertTrue(guide.containsAll(List.of("Morning News", "Evening Movie", "Cartoon Time", "Night Series")));
		assertFalse(guide.contains("Early Headlines"));

		// the News guide replaces the first one
		int firstGuideViews = epgLayout.getChildCount();
		chooseMenu(NEWS);
		AISLiveTVFragmentV2.btnEPG.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Equal child counts show the News guide replaced the first one instead of being appended
		// to it.
		assertEquals(firstGuideViews, epgLayout.getChildCount());
		guide = texts(epgLayout, new ArrayList<String>());
		assertTrue(guide.containsAll(List.of("Early Headlines", "Night News", "World Today", "Global Roundup")));
		assertFalse(guide.contains("Morning News"));
	}
}
