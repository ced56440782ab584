/*
 * Runs the home screen, where each tapped button's numeric tag picks what to open. When online, a
 * WebView with a close button is shown first and the choice waits until it is closed; offline it
 * opens at once. openSelected starts each child screen with request code 100 and clears the
 * selection. The idle task runs once on creation, is removed while a child screen or the web view
 * is up, and is posted again refreshDelay ms after either closes.
 */
package com.zalderia.tube;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tube.pixelmonaddonformcpe63.app.R;

public class Main extends Activity {
	long lastBackPressTime = 100L;
	Toast toast;

	/**
	 * Any toast still showing is cancelled so a new message replaces it instead of queueing.
	 */
	private void showToast(int message) {
		if (this.toast != null) this.toast.cancel();
		this.toast = Toast.makeText(this, this.getString(message), Toast.LENGTH_SHORT);
		((TextView)((LinearLayout)this.toast.getView()).getChildAt(0)).setGravity(Gravity.CENTER);
		this.toast.show();
	}

	Handler handler = new Handler();
	int selectedId = -1;
	long refreshDelay = 30000L;
	AnimatorSet animatorSet;
	Runnable idleTask = new IdleTask(this);

	private void openSelected() {
		switch (this.selectedId) {
			// Item 4 opens the configured YouTube playlist or video; the others show a bundled text asset
			case 4:
				if (this.isNetworkAvailable()) {
					this.handler.removeCallbacks(this.idleTask);
					if (this.getString(R.string.youtube_url).contains("playlist")) {
						this.startActivityForResult(new Intent(this, Playlist.class), 100);
					}
					else {
						// The text after "v=" is the video id, so a URL ending "watch?v=abc"
						// passes "abc".
						this.startActivityForResult(new Intent(this, Video.class).putExtra("id", this.getString(R.string.youtube_url).split("v=")[1]), 100);
					}
				}
				else {
					this.showToast(R.string.error_inet);
				}
				break;
			default:
				this.handler.removeCallbacks(this.idleTask);
				// The selection becomes the Text screen's "id" extra; selection 2 makes it open
				// the asset "2.txt".
				this.startActivityForResult(new Intent(this, Text.class).putExtra("id", String.valueOf(this.selectedId)), 100);
				break;
		}

		// -1 means nothing is pending, which onClick checks when the web view is closed.
		this.selectedId = -1;
	}

	final boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	protected void onActivityResult (int requestCode, int resultCode, Intent resultIntent) {
		if (requestCode == 100) {
			this.handler.removeCallbacks(this.idleTask);
			this.handler.postDelayed(this.idleTask, this.refreshDelay);
		}
	}

	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// A press more than 1000 ms after the stored time shows the exit toast and stores its own
		// time; after a press at t, one at t+600 closes the screen and one at t+1500 warns again.
		if (currentTime - this.lastBackPressTime > 1000L) {
			this.lastBackPressTime = currentTime;
			this.showToast(R.string.exit);
		}
		else {
			super.onBackPressed();
		}
	}
	public void onClick(View v) {
		if (v.getId() == R.id.btnClose) {
			findViewById(R.id.web).setVisibility(View.GONE);
			findViewById(R.id.btnClose).setVisibility(View.GONE);
			if (this.selectedId == -1) {
				this.handler.postDelayed(this.idleTask, this.refreshDelay);
			}
			else {
				this.openSelected();
			}
		}
		else {
			// The tag must parse as an integer; the choice is stored before the network check so
			// the close button can open it later.
			this.selectedId = Integer.parseInt(v.getTag().toString());
			if (this.isNetworkAvailable()) {
				findViewById(R.id.web).setVisibility(View.VISIBLE);
				findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
				this.handler.removeCallbacks(this.idleTask);
			}
			else {
				this.openSelected();
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

		List<Animator> list = new ArrayList<Animator>();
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

		if (!settings.contains("bg")) {
			// Drawn only on first run and then kept: Math.round of a value in [0,6) gives 0 to 6,
			// selecting drawables bg0 to bg6 that Full, Playlist and Text also look up with
			// default 0.
			settings.edit().putInt("bg", (int)Math.round(Math.random() * 6)).commit();
		}
		((ImageView)this.findViewById(R.id.bg)).setImageResource(this.getResources().getIdentifier("bg" + settings.getInt("bg", 0), "drawable", this.getPackageName()));
		((WebView)this.findViewById(R.id.web)).getSettings().setJavaScriptEnabled(true);
		// Running the idle task directly starts its first pass now instead of after refreshDelay.
		this.idleTask.run();
	}

	protected void onDestroy() {
		this.handler.removeCallbacks(this.idleTask);
		if (this.toast != null) this.toast.cancel();
		this.animatorSet.cancel();
		super.onDestroy();
	}
}
