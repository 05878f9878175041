/*
 * Watchdog loop for a video view: once a second it posts a check to the UI thread, which shows
 * progressBar and counts a round while appPreference says video should play but it is not playing,
 * and hides the bar otherwise. After more than three rounds the worker thread restarts the video.
 */
package com.fenvalix.dooplus.thetv.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.util.concurrent.atomic.AtomicInteger;

import io.vov.vitamio.widget.VideoView;

public class MyThread implements Runnable {

	Activity activity;
	ProgressBar progressBar;
	AppPreference appPreference;
	VideoView videoView;
	/**
	 * Incremented on the UI thread and reset only after a restart, so stalls need not be
	 * consecutive to add up.
	 */
	AtomicInteger round = new AtomicInteger();

	public MyThread(Activity activity) {
		super();

		this.activity = activity;
	}
	
	public MyThread(Activity activity,VideoView videoView) {
		super();

		this.activity = activity;
		this.videoView = videoView;
	}

	public MyThread(Activity activity, VideoView videoView,ProgressBar progressBar) {
		super();

		this.activity = activity;
		this.videoView = videoView;
		this.progressBar = progressBar;
		this.appPreference = new AppPreference(activity);
	}

	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				doWork();
				Thread.sleep(1000);
				// True once round reaches 4, that is, after four counted one-second checks.
				if(round.get() >3)
				{
					Log.d("AISLiveTV","Video Start Again");
					round.set(0);
					videoView.start();
				}

			} catch (InterruptedException e) {
				// Restore the interrupted status
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Needs progressBar and appPreference, which only the three-argument constructor sets.
	 */
	public void doWork() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!videoView.isPlaying() && appPreference.getVideoStatus())
				{
					progressBar.setVisibility(View.VISIBLE);	
					round.incrementAndGet();
				}

				else
				{
					progressBar.setVisibility(View.GONE);
				}
			}
		});
	}

}
