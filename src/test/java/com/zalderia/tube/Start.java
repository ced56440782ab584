package com.zalderia.tube;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.YouTubeDataServer;

/**
 * The start (not a test: surefire's name patterns leave it out). Brings up the YouTube Data API
 * stand-in, has Robolectric create Main from the app's launcher intent as the system does, and
 * prints what the screen shows. Each text in the property taps (comma-separated) taps the shown
 * view with that text, as a user would, and prints the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) throws Exception {
		HttpsServer server = YouTubeDataServer.start(YouTubeDataServer.data());
		boolean ran = new JUnitCore().run(Start.class).wasSuccessful();
		server.stop(0);
		System.exit(ran ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = show(launch, null);
		for (String tap : System.getProperty("taps", "").split(",")) {
			if (tap.isEmpty()) continue;
			View view = find(screen.getWindow().getDecorView(), tap);
			if (view == null) {
				System.out.println("Nothing on this screen says \"" + tap + "\".");
				return;
			}
			while (!view.isClickable()) view = (View)view.getParent();
			view.performClick();
			screen = show(shadowOf(screen).getNextStartedActivity(), screen);
		}
	}

	static Activity show(Intent intent, Activity screen) throws Exception {
		if (intent != null) {
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		}
		// Lets the screen's background work (playlist, thumbnails) finish.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		System.out.println("== " + screen.getClass().getSimpleName() + (ShadowToast.getLatestToast() != null ? " (toast: " + ShadowToast.getTextOfLatestToast() + ")" : ""));
		print(screen.getWindow().getDecorView(), "");
		ShadowToast.reset();
		return screen;
	}

	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof TextView && ((TextView)view).getText().toString().equals(text)) return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) {
			View found = find(((ViewGroup)view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView)view).getText().length() > 0) System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView)view).getText() + "\"");
		if (view instanceof WebView) System.out.println(indent + "WebView " + ((WebView)view).getUrl());
		if (view instanceof ImageView && ((ImageView)view).getDrawable() instanceof BitmapDrawable) System.out.println(indent + "ImageView with an image");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++) {
			print(((ViewGroup)view).getChildAt(i), indent);
		}
	}
}
