package com.zalderia.tube;

import android.view.View;
import android.webkit.WebView;

import tube.pixelmonaddonformcpe63.app.R;

/**
 * Shows the web panel (the page named by web_url) and its Close button, but only while online.
 */
final class IdleTask implements Runnable {
	final Main owner;

	IdleTask(Main context) {
		this.owner = context;
	}

	public void run() {
		if (this.owner.isNetworkAvailable()) {
			((WebView)this.owner.findViewById(R.id.web)).loadUrl(this.owner.getString(R.string.web_url));
			this.owner.findViewById(R.id.web).setVisibility(View.VISIBLE);
			this.owner.findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
		}
	}
}
