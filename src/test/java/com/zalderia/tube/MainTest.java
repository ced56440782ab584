/*
 * Drives Main under Robolectric, online or offline, and checks its item buttons, its web panel and
 * its close-then-reopen cycle. It also checks how Main defers an item's screen until the panel is
 * closed, how Text and Video behave, and Main's double-press exit. Each test builds Main through
 * start(), which keeps the controller so the test can destroy that instance before starting
 * another one.
 */
package com.zalderia.tube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tube.pixelmonaddonformcpe63.app.R;

/** The home screen, its web panel, its items, the player and leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * Holds the controller of the latest start(), so a test can destroy that Main before it starts
	 * the next one.
	 */
	ActivityController<Main> controller;

	Main start(boolean online) {
		if (!online) {
			// Robolectric reports a connected network by default, so only the offline case clears
			// the active network. Shadows are reset between tests, so this setting never carries
			// into the next test.
			shadowOf((ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		// setup() runs create through resume, so the screen is fully shown when start returns.
		this.controller = Robolectric.buildActivity(Main.class).setup();
		return this.controller.get();
	}

	static boolean panelShows(Main main) {
		return main.findViewById(R.id.web).getVisibility() == View.VISIBLE && main.findViewById(R.id.btnClose).getVisibility() == View.VISIBLE;
	}

	static void tap(Main main, int tag) {
		// findViewWithTag compares with equals, so the items' tags must be the strings "1" to "4",
		// not Integers.
		main.getWindow().getDecorView().findViewWithTag(String.valueOf(tag)).performClick();
	}

	static void idleFor(long millis) {
		// The main looper is paused, so posted work runs only as this call moves the fake clock
		// forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static Intent nextStarted(Activity activity) {
		// Each call takes the intent off the queue, so a second call sees only activities started
		// after the first.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startShowsTheItemsAndTheWebPanelOnlyOnline() {
		Main main = this.start(true);
		for (int tag = 1; tag <= 4; tag++) {
			Button item = main.getWindow().getDecorView().findViewWithTag(String.valueOf(tag));
			assertTrue(item.isShown());
			assertFalse(item.getText().toString().isEmpty());
		}
		assertTrue(panelShows(main));
		assertEquals(main.getString(R.string.web_url), ((WebView)main.findViewById(R.id.web)).getUrl());
		assertTrue(((WebView)main.findViewById(R.id.web)).getSettings().getJavaScriptEnabled());

		this.controller.destroy();
		// Main is started again offline after the first one is destroyed, and no panel may show.
		assertFalse(panelShows(this.start(false)));
	}

	@Test
	public void closedPanelComesBackAfterRefreshDelayWhileMainLives() {
		Main main = this.start(true);
		main.findViewById(R.id.btnClose).performClick();
		assertFalse(panelShows(main));
		assertNull(nextStarted(main));
		// The panel must come back exactly refreshDelay after Close: with a delay of 3000, it is
		// still hidden at 2999 ms and shown at 3000 ms.
		idleFor(main.refreshDelay - 1);
		assertFalse(panelShows(main));
		idleFor(1);
		assertTrue(panelShows(main));

		main.findViewById(R.id.btnClose).performClick();
		this.controller.destroy();
		// Destroying Main must remove the pending idleTask, or it would run on a dead activity.
		assertFalse(main.handler.hasCallbacks(main.idleTask));
	}

	@Test
	public void onlineTextItemOpensOnCloseAndPanelReturnsAfterIt() throws Exception {
		Main main = this.start(true);
		main.findViewById(R.id.btnClose).performClick();
		tap(main, 2);
		// Online, the item first brings back the panel. Its Text opens only when that panel is
		// closed.
		assertTrue(panelShows(main));
		assertNull(nextStarted(main));
		main.findViewById(R.id.btnClose).performClick();
		Intent intent = nextStarted(main);
		assertEquals(Text.class.getName(), intent.getComponent().getClassName());

		Text text = Robolectric.buildActivity(Text.class, intent).setup().get();
		assertEquals("Guide 2: a short bundled text that this item opens.\n", ((TextView)text.findViewById(R.id.txtText)).getText().toString());
		text.findViewById(R.id.btnBack).performClick();
		assertTrue(text.isFinishing());
		// The host plays the endless pulse through at its first idle, so this Text is left before it.
		Robolectric.buildActivity(Text.class, intent).create().destroy();
		assertEquals(0, AnimationHandler.getAnimationCount());

		// Main started the Text for a result. Delivering that result restarts the refreshDelay
		// countdown for the panel.
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
		idleFor(main.refreshDelay - 1);
		assertFalse(panelShows(main));
		idleFor(1);
		assertTrue(panelShows(main));
	}

	@Test
	public void offlineTextItemOpensAtOnce() {
		Main main = this.start(false);
		tap(main, 1);
		// Offline there is no panel to close, so the tapped item's tag goes straight out as the
		// "id" extra.
		assertFalse(panelShows(main));
		assertEquals("1", nextStarted(main).getStringExtra("id"));
	}

	@Test
	public void youTubeItemOpensThePlaylistOnlineAndWarnsOffline() {
		Main main = this.start(true);
		tap(main, 4);
		// The Playlist also waits behind the panel, so Close is pressed before its intent is
		// checked.
		main.findViewById(R.id.btnClose).performClick();
		assertEquals(Playlist.class.getName(), nextStarted(main).getComponent().getClassName());
		this.controller.destroy();

		main = this.start(false);
		tap(main, 4);
		assertNull(nextStarted(main));
		assertEquals(main.getString(R.string.error_inet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoPlaysItsIdOrClosesOnFailure() {
		Video video = Robolectric.buildActivity(Video.class, new Intent().putExtra("id", "vidGamma03")).setup().get();
		View content = ((ViewGroup)video.findViewById(android.R.id.content)).getChildAt(0);
		// With the stub player view, the content view's text is the id it was asked to load.
		assertEquals("vidGamma03", ((TextView)content).getText().toString());
		assertTrue(content.getKeepScreenOn());

		// The stub fails only on an empty key, so the failure path is called directly.
		new PlayerInitListener(video).onInitializationFailure(null, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
		assertEquals(video.getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
		assertTrue(video.isFinishing());
	}

	@Test
	public void backLeavesOnlyWhenPressedTwiceWithinASecond() throws Exception {
		Main main = this.start(true);
		main.onBackPressed();
		assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Main reads the wall clock, which the host leaves running.
		Thread.sleep(1100);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
