/*
 * Stand-in for the Facebook SDK's session, which can't be reached here. Sign-in is not rebuilt:
 * authorize signs in at once with a token made locally, and dialog completes at once; both write
 * what they were asked to android.util.Log under the tag "Facebook".
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public class Facebook {

	private static final String TAG = "Facebook";
	private static final long TOKEN_LIFETIME = 60 * 60 * 1000;

	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public synchronized String getAccessToken() {
		return accessToken;
	}

	public synchronized void setAccessToken(String token) {
		accessToken = token;
	}

	public synchronized long getAccessExpires() {
		return accessExpires;
	}

	public synchronized void setAccessExpires(long time) {
		accessExpires = time;
	}

	public synchronized boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		Log.i(TAG, "authorize " + appId + " " + Arrays.toString(permissions));
		synchronized (this) {
			accessToken = UUID.randomUUID().toString();
			accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME;
		}
		// The Bundle is empty here; the real SDK passes the values sign-in returned, such as the
		// token.
		listener.onComplete(new Bundle());
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		StringBuilder params = new StringBuilder();
		for (String key : parameters.keySet()) {
			params.append(' ').append(key).append('=').append(parameters.get(key));
		}
		Log.i(TAG, "dialog " + action + params);
		listener.onComplete(new Bundle());
	}
}
