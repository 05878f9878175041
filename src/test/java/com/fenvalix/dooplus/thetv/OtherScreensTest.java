/*
 * Robolectric tests of three smaller parts: the manual's four-page pager, the test player's fixed
 * stream, and Connection's callback on a refused request.
 */
package com.fenvalix.dooplus.thetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.fenvalix.dooplus.thetv.connection.Connection;

import io.vov.vitamio.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends AppTestCase {

	@Test
	public void manualPagesThroughItsFourImages() {
		AISLiveTVManual manual = launch(AISLiveTVManual.class, new Intent());
		ViewPager pager = (ViewPager) manual.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		// Jumps to the last page without smooth scrolling, then checks that the pager's first
		// child view holds an image.
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		ImageView page = (ImageView) pager.getChildAt(0).findViewById(R.id.image);
		assertTrue(page.getDrawable() != null);
	}

	@Test
	public void testPlayerPlaysItsFixedStream() {
		AISLiveTVTestPlayer player = launch(AISLiveTVTestPlayer.class, new Intent());
		VideoView videoView = (VideoView) player.findViewById(R.id.videoView);
		shadowOf(Looper.getMainLooper()).idle();
		// Once the looper has idled, the video must hold the player's own uri field and be
		// playing.
		assertEquals(player.uri, videoView.getVideoURI());
		assertTrue(videoView.isPlaying());
	}

	@Test
	public void failedConnectionHandsOnItsErrorString() {
		String[] result = new String[1];
		// Nothing listens on port 1 of the local host; waitUntil holds until the callback has set
		// result.
		new Connection(res -> result[0] = res).execute("http://127.0.0.1:1/");
		waitUntil(() -> result[0] != null);
		// a refused connection is a SocketException, told as a connection error
		assertEquals(Connection.CONNECTION_ERROR + " : SocketException", result[0]);
	}
}
