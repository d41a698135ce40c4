/*
 * Stand-in for the Facebook SDK's request runner. Each request is a plain HTTP GET of the Graph
 * URL on a background thread. The Graph URL is the system property "facebook.graph.url", whose
 * default is the public Graph address; tests and runs point it at a server on loopback.
 */
package com.facebook.android;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class AsyncFacebookRunner {

	public static final String GRAPH_URL_PROPERTY = "facebook.graph.url";

	public interface RequestListener {
		void onComplete(String response, Object state);
		void onIOException(IOException e, Object state);
		void onFileNotFoundException(FileNotFoundException e, Object state);
		void onMalformedURLException(MalformedURLException e, Object state);
		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final RequestListener listener) {
		final String token = facebook.getAccessToken();
		new Thread() {
			@Override
			public void run() {
				try {
					String url = System.getProperty(GRAPH_URL_PROPERTY, "https://graph.facebook.com") + "/" + graphPath;
					if (token != null) {
						url += "?access_token=" + URLEncoder.encode(token, "UTF-8");
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					try (InputStream input = new URL(url).openStream()) {
						byte[] buf = new byte[1024];
						for (int r; (r = input.read(buf)) != -1;) {
							body.write(buf, 0, r);
						}
					}
					listener.onComplete(body.toString("UTF-8"), null);
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e, null);
				} catch (FileNotFoundException e) {
					listener.onFileNotFoundException(e, null);
				} catch (IOException e) {
					listener.onIOException(e, null);
				}
			}
		}.start();
	}

	/**
	 * Clears the token and answers at once on the calling thread; the real runner calls the server
	 * on a background thread.
	 */
	public void logout(Context context, RequestListener listener) {
		facebook.setAccessToken(null);
		facebook.setAccessExpires(0);
		listener.onComplete("true", null);
	}
}
