/*
 * Walks the app's chain of screens under Robolectric. It starts from the package's launch intent,
 * builds each requested activity and runs the main looper. It then prints the screen's class name
 * followed by all texts that are shown, and polls for the next started activity. The walk stops
 * when no screen is asked for within 10 seconds.
 */
package com.fenvalix.dooplus.thetv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (see README): the launcher screen, then each screen the app asks for,
 * printing each one until a screen waits for input. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestCase {

	@Test
	public void start() throws Exception {
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (next != null) {
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			// Runs the tasks the new screen posted, so that texts it sets after setup are printed.
			shadowOf(Looper.getMainLooper()).idle();
			StringBuilder texts = new StringBuilder();
			visibleTexts(screen.getWindow().getDecorView(), texts);
			System.out.println("== " + screen.getClass().getSimpleName() + texts);
			next = null;
			// Polls every 20 ms for up to 10 seconds, running the looper first, so that replies
			// that open a screen get handled.
			for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(app).getNextStartedActivity();
			}
		}
		System.out.println("== waiting for input");
	}

	private static void visibleTexts(View view, StringBuilder into) {
		// A hidden view is skipped together with everything inside it.
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText prints its hint instead, so empty input fields still appear in the
			// output.
			CharSequence shown = text.getText().length() == 0 && view instanceof EditText ? text.getHint() : text.getText();
			if (shown != null && shown.length() > 0)
				into.append(" | ").append(shown);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				visibleTexts(((ViewGroup) view).getChildAt(i), into);
	}
}
