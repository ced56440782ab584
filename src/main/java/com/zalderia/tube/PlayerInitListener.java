package com.zalderia.tube;

import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import tube.pixelmonaddonformcpe63.app.R;

/**
 * Plays Video's "id" extra once the player is ready; when the player can't be set up, tells the
 * user and closes the screen.
 */
final class PlayerInitListener implements YouTubePlayer.OnInitializedListener {
	final Video owner;

	PlayerInitListener(Video context) {
		this.owner = context;
	}

	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// A restored player already holds its video.
		if (!wasRestored) {
			player.loadVideo(this.owner.getIntent().getStringExtra("id"));
		}
	}
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		Toast.makeText(this.owner, R.string.error_server, Toast.LENGTH_SHORT).show();
		this.owner.finish();
	}
}
