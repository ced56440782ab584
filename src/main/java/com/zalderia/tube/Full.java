/*
 * Shows the details of the playlist entry chosen in Playlist. It reads the static selectedItem and
 * selectedThumbnail that Playlist.onClick sets just before starting this screen, so both must be
 * filled first. The title and description come from the item's snippet, and the background is
 * picked by the shared "bg" preference. A button hands the item's video id to Video.
 */
package com.zalderia.tube;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tube.pixelmonaddonformcpe63.app.R;

public class Full extends Activity {
	AnimatorSet animatorSet;

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnVideo:
				// The video id sits at snippet.resourceId.videoId in the playlist item JSON and is
				// passed under the "id" extra.
				startActivity(new Intent(this, Video.class).putExtra("id", Playlist.selectedItem.optJSONObject("snippet").optJSONObject("resourceId").optString("videoId")));
				break;
		}
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.full);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

		List<Animator> list = new ArrayList<Animator>();
		// The background grows to 110% on both axes and back every 3000 ms, without end, because
		// each animator reverses and repeats infinitely.
		ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.bg), "scaleX", 1.1f);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		list.add(animator);
		animator = ObjectAnimator.ofFloat(findViewById(R.id.bg), "scaleY", 1.1f);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		list.add(animator);

		this.animatorSet = new AnimatorSet();
		animatorSet.playTogether(list);
		animatorSet.setDuration(3000);
		animatorSet.start();

		((ImageView)this.findViewById(R.id.bg)).setImageResource(this.getResources().getIdentifier("bg" + settings.getInt("bg", 0), "drawable", this.getPackageName()));
		((ImageView)this.findViewById(R.id.imgFull)).setImageBitmap(Playlist.selectedThumbnail);
		((TextView)this.findViewById(R.id.txtTitle)).setText(Playlist.selectedItem.optJSONObject("snippet").optString("title"));
		((TextView)this.findViewById(R.id.txtText)).setText(Playlist.selectedItem.optJSONObject("snippet").optString("description"));
	}
	protected void onDestroy() {
		// The background pulses forever, so it is stopped here to let this screen go.
		this.animatorSet.cancel();
		super.onDestroy();
	}
}
