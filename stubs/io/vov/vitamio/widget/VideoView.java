/*
 * Stand-in for the Vitamio video view (a renderer). It opens no connection and draws no video: once a
 * path is set it reports prepared to its listener, as a player does once it has opened a stream, and
 * its player tracks start and pause.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Uri uri;
	private MediaPlayer.OnPreparedListener onPreparedListener;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		this.uri = uri;
		mediaPlayer.pause();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (onPreparedListener != null)
					onPreparedListener.onPrepared(mediaPlayer);
			}
		});
	}

	/** The stream that was last opened. */
	public Uri getVideoURI() {
		return uri;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	/** Nothing is rendered, so no error and no end of stream is ever reported. */
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
	}

	public void start() {
		mediaPlayer.start();
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}
}
