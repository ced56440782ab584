/*
 * Fetches the playlist on a background thread and builds the list rows on the UI thread.
 * fetchPlaylist returns the raw JSON body, or the string "error" on any exception. onPostExecute
 * dismisses the owner's progress dialog, then either shows the load error or adds one inflated row
 * per item that has thumbnails, each with its own BitmapLoadTask.
 */
package com.zalderia.tube;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import tube.pixelmonaddonformcpe63.app.R;

final class PlaylistFetchTask extends AsyncTask {
	final Playlist owner;

	PlaylistFetchTask(Playlist context) {
		this.owner = context;
	}

	private String fetchPlaylist() {
		HttpClient httpClient = new DefaultHttpClient();
		Uri.Builder fetchUrlBuilder = Uri.parse("https://www.googleapis.com/youtube/v3/playlistItems").buildUpon();
		fetchUrlBuilder.appendQueryParameter("key", this.owner.getString(R.string.youtube_key));
		// The playlist id is the text after "list=" in the configured URL.
		fetchUrlBuilder.appendQueryParameter("playlistId", this.owner.getString(R.string.youtube_url).split("list=")[1]);
		fetchUrlBuilder.appendQueryParameter("maxResults", "10");
		fetchUrlBuilder.appendQueryParameter("part", "snippet");
		// The fields filter limits the response to the id, title, description, high thumbnail URL
		// and video id that the screens read.
		fetchUrlBuilder.appendQueryParameter("fields", "items(id,snippet/title,snippet/description,snippet/thumbnails/high/url,snippet/resourceId/videoId)");
		HttpGet httpGet = new HttpGet(fetchUrlBuilder.build().toString());

		try {
			return EntityUtils.toString(httpClient.execute(httpGet).getEntity(), "UTF-8");
		}
		catch (Exception e) {}

		return "error";
	}
	@Override
	protected Object doInBackground(Object[] noParams) {
		return this.fetchPlaylist();
	}
	@Override
	protected void onPostExecute(Object result) {
		String value = (String)result;
		super.onPostExecute(value);
		if (this.owner.progressDialog.isShowing()) {
			this.owner.progressDialog.dismiss();
		}

		if (value.equalsIgnoreCase("error")) {
			this.owner.showLoadError();
		}
		else {
			try {
				Playlist.items = new JSONObject(value).getJSONArray("items");
				for (int i = 0; i < Playlist.items.length(); i++) {
					// selectedItem serves as the loop cursor, so after the loop it holds the last
					// item until a row tap replaces it.
					Playlist.selectedItem = Playlist.items.optJSONObject(i);
					if (Playlist.selectedItem.optJSONObject("snippet").optJSONObject("thumbnails") != null) {
						View item = this.owner.getLayoutInflater().inflate(R.layout.item, null);
						((TextView)item.findViewById(R.id.txt)).setText(Playlist.selectedItem.optJSONObject("snippet").optString("title"));
						// Arguments are the row's image view, the high thumbnail URL, no progress
						// bar, and 0,0 so the bitmap is not scaled.
						new BitmapLoadTask(this.owner).execute(item.findViewById(R.id.thumbnail), Playlist.selectedItem.optJSONObject("snippet").optJSONObject("thumbnails").optJSONObject("high").optString("url"), null, 0, 0);
						// The tag is the index i in items, not the row count, so skipped items
						// leave gaps but each tag still finds its entry.
						item.findViewById(R.id.item).setTag(i);
						((ViewGroup)this.owner.findViewById(R.id.list)).addView(item);
					}
				}
			}
			catch (JSONException e) {
				this.owner.showLoadError();
			}
		}
	}
}
