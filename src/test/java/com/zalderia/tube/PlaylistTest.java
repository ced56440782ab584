/*
 * Runs Playlist against a local HTTPS server that stands in for the playlist API and the thumbnail
 * host. Each test starts the server with its own data, builds the activity and waits for the fetch
 * to finish. It then checks the rows, the server error and the Full screen a row opens. The fetch
 * and the downloads run off the main thread, so waitUntil polls and drains the main looper between
 * checks.
 */
package com.zalderia.tube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpsServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.YouTubeDataServer;
import tube.pixelmonaddonformcpe63.app.R;

/** Against the YouTube Data API stand-in: the playlist's rows and an entry's details. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
	/**
	 * Set by open() and stopped after each test, so the next test can bind port 443 again.
	 */
	HttpsServer server;

	@After
	public void stopServer() {
		// A delay of 0 closes the socket at once rather than waiting for open exchanges.
		this.server.stop(0);
	}

	/** Runs the main looper until the condition holds, while the fetch and the downloads run. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 200 rounds of 50 ms, which is about 10 seconds, and then the assert below
		// fails.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Runs the results that the background work posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static boolean thumbnailsLoaded(ViewGroup list) {
		// A list with no rows counts as loaded, so callers check the row count first.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (!(((ImageView)list.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() instanceof BitmapDrawable)) return false;
		}
		return true;
	}

	Playlist open(JSONObject data) throws Exception {
		// The server must be up before setup(), because the activity starts its fetch while it is
		// being created.
		this.server = YouTubeDataServer.start(data);
		Playlist playlist = Robolectric.buildActivity(Playlist.class).setup().get();
		waitUntil(() -> !playlist.progressDialog.isShowing());
		// Waiting for the dialog to be hidden would also pass if it never showed, so this asserts
		// that it was shown.
		assertTrue(ShadowDialog.getShownDialogs().contains(playlist.progressDialog));
		assertFalse(shadowOf(playlist.progressDialog).isCancelable());
		return playlist;
	}

	@Test
	public void listsEachEntryWithAThumbnailInOrder() throws Exception {
		Playlist playlist = this.open(YouTubeDataServer.data());
		ViewGroup list = playlist.findViewById(R.id.list);
		// These are the titles of stubs/playlists.json in file order, so the rows must keep the
		// server's order.
		String[] titles = {"First steps", "Catching", "Battles"};
		assertEquals(titles.length, list.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView)list.getChildAt(i).findViewById(R.id.txt)).getText().toString());
		}
		waitUntil(() -> thumbnailsLoaded(list));
	}

	@Test
	public void unknownPlaylistShowsTheServerError() throws Exception {
		// With an empty map, every playlistId gets a 404 from the server.
		Playlist playlist = this.open(new JSONObject());
		assertEquals(playlist.getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup)playlist.findViewById(R.id.list)).getChildCount());
	}

	@Test
	public void rowOpensItsDetailsAndTheirVideo() throws Exception {
		Playlist playlist = this.open(YouTubeDataServer.data());
		ViewGroup list = playlist.findViewById(R.id.list);
		// The click waits for the thumbnails, so the row already has a bitmap to hand on.
		waitUntil(() -> thumbnailsLoaded(list));
		list.getChildAt(1).performClick();
		Intent intent = shadowOf(playlist).getNextStartedActivity();
		assertEquals(Full.class.getName(), intent.getComponent().getClassName());

		Full full = Robolectric.buildActivity(Full.class, intent).setup().get();
		assertEquals("Catching", ((TextView)full.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("How to catch and train.", ((TextView)full.findViewById(R.id.txtText)).getText().toString());
		// The same Bitmap object must appear in the row and on the Full screen: Full reuses the
		// row's download rather than fetching it again.
		assertSame(((BitmapDrawable)((ImageView)list.getChildAt(1).findViewById(R.id.thumbnail)).getDrawable()).getBitmap(),
				((BitmapDrawable)((ImageView)full.findViewById(R.id.imgFull)).getDrawable()).getBitmap());
		full.findViewById(R.id.btnVideo).performClick();
		intent = shadowOf(full).getNextStartedActivity();
		assertEquals(Video.class.getName(), intent.getComponent().getClassName());
		// The Video gets the second entry's videoId as its "id".
		assertEquals("vidGamma03", intent.getStringExtra("id"));
	}
}
