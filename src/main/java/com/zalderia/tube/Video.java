/*
 * Shows a YouTube player as the whole screen, keeps the display on while it is visible, and
 * initializes it with the app's API key and a PlayerInitListener for this activity.
 */
package com.zalderia.tube;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayerView;

import tube.pixelmonaddonformcpe63.app.R;

public class Video extends YouTubeBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YouTubePlayerView playerView = new YouTubePlayerView(this);
		playerView.setKeepScreenOn(true);
		this.setContentView(playerView);
		playerView.initialize(this.getString(R.string.youtube_key), new PlayerInitListener(this));
	}
}
