package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's initialization result: only the failure that
 * YouTubePlayerView gives.
 */
public enum YouTubeInitializationResult {
	DEVELOPER_KEY_INVALID
}
