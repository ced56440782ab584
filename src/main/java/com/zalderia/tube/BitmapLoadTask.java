package com.zalderia.tube;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import tube.pixelmonaddonformcpe63.app.R;

/**
 * Downloads one image off the UI thread, scales it if asked, and fades it into the given
 * ImageView.
 */
final class BitmapLoadTask extends AsyncTask {
	final Playlist owner;
	ImageView imageView;
	ProgressBar progressBar;

	BitmapLoadTask(Playlist context) {
		this.owner = context;
	}

	// Parameters: target ImageView, image URL, optional ProgressBar, box width, box height (0 = no scaling)
	private Bitmap decodeBitmap(Object... params) {
		Bitmap bitmap = null;
		this.imageView = (ImageView)params[0];
		// The progress bar is optional and is hidden afterwards only when one was given.
		if (params[2] != null)	{
			this.progressBar = (ProgressBar)params[2];
		}
		int boxWidth = Integer.parseInt(params[3].toString());
		int boxHeight = Integer.parseInt(params[4].toString());

		try	{
			// On an IOException the bitmap stays null, and onPostExecute leaves the ImageView
			// unchanged.
			InputStream inputStream = (InputStream)new URL(String.valueOf(params[1])).getContent();
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			// Scaling happens only when both box sides are nonzero. PlaylistFetchTask passes 0 and
			// 0, so thumbnails keep their downloaded size.
			if ((bitmap != null) && (boxWidth != 0) && (boxHeight != 0)) {
				float scale = Math.min((float)boxWidth / bitmap.getWidth(), (float)boxHeight / bitmap.getHeight());
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
			}
		}
		catch (IOException e) {}

		// Bitmaps are recorded for recycling only while the owner is still alive; after its
		// onDestroy the list is null. This add and onDestroy both hold the owner, so they never
		// overlap.
		synchronized (this.owner) {
			if ((bitmap != null) && (this.owner.bitmaps != null)) {
				this.owner.bitmaps.add(bitmap);
			}
		}

		return bitmap;
	}
	protected Object doInBackground(Object[] bitmapData) {
		return this.decodeBitmap(bitmapData);
	}
	protected void onPostExecute(Object bitmapResult) {
		Bitmap bitmap = (Bitmap)bitmapResult;
		if (this.progressBar != null) {
			this.progressBar.setVisibility(View.GONE);
		}
		if (bitmap != null) {
			this.imageView.setImageBitmap(bitmap);
			this.imageView.startAnimation(AnimationUtils.loadAnimation(this.owner, R.anim.in_alpha));
		}
	}
}
