/*
 * Shows a bundled text asset chosen by the "id" extra over the shared pulsing background; the back
 * button just finishes the screen.
 */
package com.zalderia.tube;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import tube.pixelmonaddonformcpe63.app.R;

public class Text extends Activity {
	AnimatorSet animatorSet;

	public void onClick(View v) {
		switch (v.getId())	{
			case R.id.btnBack:
				this.finish();
				break;
		}
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.text);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

		List<Animator> list = new ArrayList<Animator>();
		// Same background as the other screens: 110% scale and back every 3000 ms, repeating
		// forever.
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

		// The id is the selection number from Main, so "3" loads the asset "3.txt".
		String item = this.getIntent().getStringExtra("id");
		try {
			// If the asset can't be opened or read, the IOException is swallowed and the text view
			// is left unchanged.
			InputStream inputStream = this.getAssets().open(item + ".txt");
			// The buffer is sized by available() and filled by one read; the bytes are decoded
			// with the platform default charset.
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			inputStream.close();
			((TextView)this.findViewById(R.id.txtText)).setText(new String(buffer));
		}
		catch (IOException e) {}
	}
	protected void onDestroy() {
		// The background pulses forever, so it is stopped here to let this screen go.
		this.animatorSet.cancel();
		super.onDestroy();
	}
}
