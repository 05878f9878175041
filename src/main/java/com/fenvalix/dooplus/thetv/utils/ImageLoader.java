/*
 * Image loader of the programme guide; the guide only creates it for its activity.
 */
package com.fenvalix.dooplus.thetv.utils;

import android.app.Activity;

public class ImageLoader {
	private final Activity activity;

	public ImageLoader(Activity activity) {
		this.activity = activity;
	}
}
