package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's player: only the members that this app calls.
 */
public interface YouTubePlayer {
	void loadVideo(String videoId);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}
}
