/*
 * Answers playlistItems from the given map and sends one fixed PNG for every thumbnail path.
 * Unlike the real API, it ignores the part parameter and returns only a high thumbnail. Its reply
 * has no kind, etag, pageInfo or nextPageToken, so it never gives a second page.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the YouTube Data API's playlistItems call and for the thumbnail host, over HTTPS on
 * 127.0.0.1:443. stubs/hosts points www.googleapis.com and i.ytimg.com here; its key and the
 * client's trust store are the one file that the build makes (javax.net.ssl.trustStore).
 * Its data maps a playlist id to entries: videoId, title, description, and "removed" for an entry
 * that comes without thumbnails.
 */
public final class YouTubeDataServer {
	public static JSONObject data() throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/playlists.json")), StandardCharsets.UTF_8));
	}

	public static HttpsServer start(JSONObject playlists) throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password), password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/youtube/v3/playlistItems", exchange -> {
			try {
				Map<String, String> query = query(exchange);
				JSONArray entries = playlists.optJSONArray(String.valueOf(query.get("playlistId")));
				if (!query.containsKey("key")) {
					send(exchange, 400, "application/json", error(400, "The request is missing a valid API key."));
				}
				else if (entries == null) {
					send(exchange, 404, "application/json", error(404, "The playlist identified with the request's playlistId parameter cannot be found."));
				}
				else {
					JSONArray items = new JSONArray();
					// The real API caps maxResults at 50, while this stub takes any number.
					int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
					for (int i = 0; i < entries.length() && i < max; i++) {
						JSONObject entry = entries.getJSONObject(i);
						String videoId = entry.getString("videoId");
						JSONObject snippet = new JSONObject().put("title", entry.getString("title")).put("description", entry.getString("description"))
								.put("resourceId", new JSONObject().put("videoId", videoId));
						if (!entry.optBoolean("removed")) {
							snippet.put("thumbnails", new JSONObject().put("high", new JSONObject().put("url", "https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg")));
						}
						// Real item ids are opaque strings, while these are the playlistId, a dot
						// and the index.
						items.put(new JSONObject().put("id", query.get("playlistId") + "." + i).put("snippet", snippet));
					}
					send(exchange, 200, "application/json", new JSONObject().put("items", items).toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			catch (JSONException e) {
				send(exchange, 500, "application/json", error(500, String.valueOf(e)));
			}
		});
		// Sent as a stream type: the JVM's URL.getContent() turns image/* into an image object.
		server.createContext("/vi/", exchange -> send(exchange, 200, "application/octet-stream", Files.readAllBytes(Paths.get("stubs/thumbnail.png"))));
		server.start();
		return server;
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] parts = pair.split("=", 2);
			query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	static byte[] error(int code, String message) {
		return ("{\"error\": {\"code\": " + code + ", \"message\": " + JSONObject.quote(message) + "}}").getBytes(StandardCharsets.UTF_8);
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
