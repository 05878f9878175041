/*
 * Shows the manual's pages in a swipeable ViewPager backed by AISLiveTVManualPagerAdapter, which
 * receives the drawable ids in imgManual.
 */
package com.fenvalix.dooplus.thetv;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.fenvalix.dooplus.thetv.adapter.AISLiveTVManualPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AISLiveTVManual extends Activity{

	AISLiveTVManualPagerAdapter adapter;
	ViewPager viewPager;
	/**
	 * These four drawable ids are handed to the adapter in this order.
	 */
	public int[] imgManual= {
			R.drawable.manual_1,
			R.drawable.manual_2,
			R.drawable.manual_3,
			R.drawable.manual_4	
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual);

		adapter = new AISLiveTVManualPagerAdapter(this);
		adapter.setImageManual(imgManual);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);

	}

	/**
	 * Always returns a new, empty list.
	 */
	public List<Fragment> getFragments() {
		List<Fragment> fList = new ArrayList<Fragment>();

		
		return fList;
	}


}
