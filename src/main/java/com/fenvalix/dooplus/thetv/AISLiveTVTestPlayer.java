/*
 * Plays one fixed HLS stream in a Vitamio VideoView as a playback test.
 */
package com.fenvalix.dooplus.thetv;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

public class AISLiveTVTestPlayer extends Activity {
	Uri uri;
    VideoView videoView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_player);
        
        // If the Vitamio libraries are not ready, onCreate stops here and no video is set up.
        if (!LibsChecker.checkVitamioLibs(this))
            return;
    	
    	Log.d("AISLiveTV", "onCreate");
        uri = Uri.parse("http://203.0.113.10/livetv/5003/heve.m3u8");
        
    	videoView = (VideoView) findViewById(R.id.videoView);
    	
    	videoView.setVideoURI(uri);
    	// Playback is started both directly below and again once the player reports it is
    	// prepared.
    	videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			public void onPrepared(MediaPlayer mp) {
				Log.d("AISLiveTV", "onPrepared");
				
				mp.start();
			}
		});
    	videoView.start();
    }
}
