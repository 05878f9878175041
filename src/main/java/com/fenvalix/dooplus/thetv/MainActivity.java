/*
 * The main screen: hosts AISLiveTVFragmentV2 for the category in the intent's chTypeID (1 when
 * absent) inside a drawer layout whose left drawer shows the category menu that the fragment builds.
 * It stores the screen width and a 16:9 video height for the fragment, and hands screen turns to
 * the fragment's relayout.
 */
package com.fenvalix.dooplus.thetv;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvalix.dooplus.thetv.adapter.NavDrawerListAdapter;
import com.fenvalix.dooplus.thetv.epg.Constants;
import com.fenvalix.dooplus.thetv.utils.AppPreference;

public class MainActivity extends FragmentActivity {

	public static DrawerLayout mDrawerLayout;
	public static LinearLayout layoutLeft;
	private AppPreference appPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		appPreference = new AppPreference(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		appPreference.setScreenWidth(metrics.widthPixels);
		appPreference.setScreenHeight(metrics.widthPixels * Constants.PLAYER_HEIGHT_RATIO / Constants.PLAYER_WIDTH_RATIO);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		layoutLeft = (LinearLayout) findViewById(R.id.layoutLeft);

		// The main screen receives channel type 1 as its starting selection.
		int chTypeID = getIntent().getIntExtra("chTypeID", 1);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frameContainer, new AISLiveTVFragmentV2(this, chTypeID)).commit();
	}

	/**
	 * The fragment's view exists once the activity has started: its category menu moves into the
	 * drawer, and the menu's adapter becomes the drawer adapter that the language switch updates.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ListView menu = AISLiveTVFragmentV2.listViewSliderMenu;
		((ViewGroup) menu.getParent()).removeView(menu);
		layoutLeft.addView(menu);
		AISLiveTVFragmentV2.adapterDrawerSlideMenu = (NavDrawerListAdapter) menu.getAdapter();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AISLiveTVFragmentV2.setViewSize(appPreference.getScreenWidth(), appPreference.getScreenHeight(),
				newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}
}
