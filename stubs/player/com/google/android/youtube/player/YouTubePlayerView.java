package com.google.android.youtube.player;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the YouTube Android Player API's player view. It plays nothing: initialize fails
 * when the key is empty, else it hands on a player that shows, as text in this view, the id of the
 * video that it was asked to load.
 */
public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
	public YouTubePlayerView(Context context) {
		super(context);
	}

	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		if (developerKey == null || developerKey.isEmpty()) {
			listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
		}
		else {
			listener.onInitializationSuccess(this, videoId -> this.setText(videoId), false);
		}
	}
}
