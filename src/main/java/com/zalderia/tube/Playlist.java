/*
 * Lists up to ten playlist videos. onCreate shows a non-cancelable progress dialog and starts
 * PlaylistFetchTask, which later fills the list and starts one BitmapLoadTask per thumbnail. The
 * static items, selectedItem and selectedThumbnail are shared with those tasks and with Full,
 * which reads the tapped entry. bitmaps collects each decoded thumbnail; onDestroy, locking this
 * activity just as the loaders do, recycles them and sets the list to null so late loaders stop
 * adding.
 */
package com.zalderia.tube;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tube.pixelmonaddonformcpe63.app.R;

public class Playlist extends Activity {
	static Bitmap selectedThumbnail;
	static JSONArray items;
	static JSONObject selectedItem;

	ProgressDialog progressDialog;
	Toast toast;
	AsyncTask loadTask;
	AnimatorSet animatorSet;
	List bitmaps = new ArrayList();

	final void showLoadError() {
		if (this.toast != null) this.toast.cancel();
		this.toast = Toast.makeText(this, this.getString(R.string.error_server), Toast.LENGTH_SHORT);
		((TextView)((LinearLayout)this.toast.getView()).getChildAt(0)).setGravity(Gravity.CENTER);
		this.toast.show();
	}
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.item:
				// The row's tag is its index in items, set by PlaylistFetchTask, so the tapped row
				// maps back to its JSON entry.
				Playlist.selectedItem = Playlist.items.optJSONObject(Integer.parseInt(v.getTag().toString()));
				// The bitmap shown in the row is handed to Full directly, so Full needs no second
				// download.
				Playlist.selectedThumbnail = ((BitmapDrawable)((ImageView)v.findViewById(R.id.thumbnail)).getDrawable()).getBitmap();
				this.startActivity(new Intent(this, Full.class));
				break;
		}
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.list);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
		this.progressDialog.setContentView(new ProgressBar(this));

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

		((ImageView)this.findViewById(R.id.bg)).setImageResource(this.getResources().getIdentifier("bg" + settings.getInt("bg", 0), "drawable", this.getPackageName()));
		// The task is kept so onDestroy can cancel it.
		this.loadTask = new PlaylistFetchTask(this).execute();
	}
	protected synchronized void onDestroy() {
		// Each bitmap is recycled and its slot nulled before the list is dropped; since this
		// method holds the activity lock, no loader can add one mid-loop.
		for (int i = 0; i < this.bitmaps.size(); i++) {
			((Bitmap)this.bitmaps.get(i)).recycle();
			this.bitmaps.set(i, null);
		}
		this.bitmaps.clear();
		this.bitmaps = null;
		// Clearing the statics drops the JSON and the shared thumbnail, which would otherwise stay
		// reachable after this screen is gone.
		Playlist.items = null;
		Playlist.selectedItem = null;
		Playlist.selectedThumbnail = null;
		if (this.toast != null) this.toast.cancel();
		this.animatorSet.cancel();
		// cancel(true) interrupts the fetch, and a cancelled task never reaches onPostExecute, so
		// the dialog is dismissed here.
		this.progressDialog.dismiss();
		if (this.loadTask != null) this.loadTask.cancel(true);
		super.onDestroy();
	}
}
