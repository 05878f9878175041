/*
 * Backs a ViewPager in which each page shows one drawable, taken from an array of resource ids.
 * The caller must call setImageManual before the pager queries getCount. Each page is inflated,
 * filled with a decoded bitmap and added to the pager, then returned as its own key, so identity
 * comparison matches views to pages and destroyItem removes them.
 */
package com.fenvalix.dooplus.thetv.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvalix.dooplus.thetv.R;

public class AISLiveTVManualPagerAdapter extends PagerAdapter {
	
	ImageView image;
	int[] imgManual;
		Button click;
	int size;
	Activity activity ;
	/**
	 * image and layout are overwritten on every instantiateItem call, so they only ever refer to
	 * the most recently built page.
	 */
	View layout;
	
	//Font
	Typeface tf;
	
	public AISLiveTVManualPagerAdapter(Activity activity){
		this.activity = activity;
		tf = Typeface.createFromAsset(activity.getAssets(), "fonts/helveticaneuelight.ttf");
		
	}
	
	public void setImageManual(int[] imgManual){
		this.imgManual = imgManual;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if setImageManual has not been called yet.
		return imgManual.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated view itself as the page object, so reference
		// equality is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		layout = inflater.inflate(R.layout.image, null);
		
		// The pager only requests positions 0 to getCount()-1, so position always indexes
		// imgManual within bounds.
		Bitmap bmpImages  = BitmapFactory.decodeResource(activity.getResources(), imgManual[position]);
		
		image = (ImageView)layout.findViewById(R.id.image);
		image.setImageBitmap(bmpImages);
		
		((ViewPager) collection).addView(layout, 0);
		return layout;
	}

	@Override
	public void destroyItem(View collection, int position, Object object) {
		((ViewPager) collection).removeView((LinearLayout) object);
	}
	
	@Override
	public Parcelable saveState() {
	  return null;
	}

}
