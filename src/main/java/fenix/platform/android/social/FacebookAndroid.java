/*
 * Bridges native game code to the Facebook Android SDK for login, logout, a page-like check,
 * reading the user's name and posting a feed story. Public entry points take a long handle from
 * native code and carry it through SDK listeners into one of the native callback methods.
 * Dialog-based flows (login and wall post) are first moved onto the UI thread, and each result is
 * handed to the game thread before native code sees it. A SharedPreferences file keeps the access
 * token and its expiry so that a later login can reuse a still-valid session. Permissions must be
 * added before login to be requested.
 */
package fenix.platform.android.social;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

import fenix.platform.android.Fenix;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAndroid {
    
    private String applicationId;
    private String schemeSuffix;
    private Facebook facebook;
    private AsyncFacebookRunner facebookAsync;
    /**
     * Private preferences file holding "accessToken" and "accessExpires"; it is filled after a
     * successful authorize and cleared by logout.
     */
    private SharedPreferences config;
    /**
     * Permissions are copied into an array only when the login dialog opens, so addPermission
     * calls made after that point do not affect that login.
     */
    private List<String> permissions;
    
    public FacebookAndroid(String appId, String ss){
        this.applicationId = appId;
        this.schemeSuffix = ss;
        this.facebook = new Facebook(appId);
        this.facebookAsync = new AsyncFacebookRunner(this.facebook);
        this.config = Fenix.get().getSharedPreferences("facebook_token", Context.MODE_PRIVATE);
        this.permissions = new ArrayList<String>();
    }
    
    public void addPermission(String p){
        this.permissions.add(p);
    }
    
    /**
     * Restores any saved token and expiry into the SDK session, then either reports success at
     * once or opens the authorize dialog; the outcome arrives through nativeCallbackLogin.
     */
    public void login(final long nativeCallback){
        String accessToken = this.config.getString("accessToken", null);
        long expires = this.config.getLong("accessExpires", 0);
        if(accessToken != null){
            this.facebook.setAccessToken(accessToken);
        }
        // An expiry of 0 is both what logout writes and the default when nothing is stored, so it
        // is not pushed into the session.
        if(expires != 0){
            this.facebook.setAccessExpires(expires);
        }
        // The authorize dialog shows UI, so it is posted to the UI thread rather than run on the
        // caller's thread.
        if(!this.facebook.isSessionValid()){
            Fenix.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doLogin(nativeCallback);
                }
            });
        } else {
            // A restored session that is still valid counts as logged in, reported with a null
            // error and not canceled.
            this.callbackLogin(nativeCallback, null, false);
        }
    }
    
    private void doLogin(final long nativeCallback){
        String[] perm = new String[this.permissions.size()];
        for(int i = 0; i < perm.length; i++){
            perm[i] = this.permissions.get(i);
        }
        // Each listener outcome maps to callbackLogin: SDK and dialog errors pass their message,
        // completion and cancel pass a null error, and only cancel sets canceled.
        this.facebook.authorize(Fenix.get(), perm, new DialogListener() {
			
			@Override
			public void onFacebookError(FacebookError e) {
                callbackLogin(nativeCallback, e.getMessage(), false);
			}
			
			@Override
			public void onError(DialogError e) {
                callbackLogin(nativeCallback, e.getMessage(), false);
			}
			
			@Override
			public void onComplete(Bundle values) {
                // Saving the token and expiry here lets the next login call skip the dialog while
                // the session stays valid.
                SharedPreferences.Editor editor = config.edit();
                editor.putString("accessToken", facebook.getAccessToken());
                editor.putLong("accessExpires", facebook.getAccessExpires());
                editor.commit();
                callbackLogin(nativeCallback, null, false);
			}
			
			@Override
			public void onCancel() {
                callbackLogin(nativeCallback, null, true);
			}
		});
    }
    
    public void logout(){
        // On Android, putString with null removes the key, so the next login reads null and 0 and
        // restores nothing.
        SharedPreferences.Editor editor = this.config.edit();
        editor.putString("accessToken", null);
        editor.putLong("accessExpires", 0);
        editor.commit();
        // Every listener method is empty, so the outcome of the SDK logout request is not reported
        // to native code.
        this.facebookAsync.logout(Fenix.get(), new RequestListener() {
			
			@Override
			public void onMalformedURLException(MalformedURLException e, Object state) {
			}
			
			@Override
			public void onIOException(IOException e, Object state) {
			}
			
			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) {
			}
			
			@Override
			public void onFacebookError(FacebookError e, Object state) {
			}
			
			@Override
			public void onComplete(String response, Object state) {
			}
		});
    }
    
    public boolean isLoggedIn(){
        return this.facebook.isSessionValid();
    }
    
    /**
     * Fetches the user's likes through the async runner and reports liked as true only when an
     * entry in the "data" array has an "id" equal to pageId; each failure reports liked as false
     * with the message.
     */
    public void checkUserLike(final String pageId, final long nativeCallback){
        this.facebookAsync.request("me/likes", new RequestListener() {

            @Override
            public void onMalformedURLException(MalformedURLException e, Object state) {
                callbackCheckUserLike(nativeCallback, e.getMessage(), pageId, false);
            }

            @Override
            public void onIOException(IOException e, Object state) {
                callbackCheckUserLike(nativeCallback, e.getMessage(), pageId, false);
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e, Object state) {
                callbackCheckUserLike(nativeCallback, e.getMessage(), pageId, false);
            }

            @Override
            public void onFacebookError(FacebookError e, Object state) {
                callbackCheckUserLike(nativeCallback, e.getMessage(), pageId, false);
            }

            @Override
            public void onComplete(String response, Object state) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray likes = json.getJSONArray("data");
                    for(int i = 0; i < likes.length(); i++){
                        Object o = likes.get(i);
                        // Entries that are not JSON objects are skipped instead of failing the
                        // whole check.
                        if(o instanceof JSONObject){
                            JSONObject likeMap = (JSONObject)o;
                            // getString throws JSONException when an object has no "id", which
                            // ends the scan through the catch below and reports an error.
                            if(pageId.equals(likeMap.getString("id"))){
                                callbackCheckUserLike(nativeCallback, null, pageId, true);
                                // Returning here stops the scan, so a match sends one callback and
                                // the not-found callback below is not sent as well.
                                return;
                            }
                        }
                    }
                    // Reached when no entry matched, including when the "data" array is empty.
                    callbackCheckUserLike(nativeCallback, null, pageId, false);
                } catch (JSONException e) {
                    callbackCheckUserLike(nativeCallback, e.getMessage(), pageId, false);
                }
            }
        });
    }
    
    /**
     * Reads the "name" field of the "me" request; on success the error is null, and on any failure
     * the username is null.
     */
    public void requestUsername(final long nativeCallback){
        this.facebookAsync.request("me", new RequestListener() {
            @Override
            public void onComplete(String response, Object state) {
                try {
                    JSONObject json = new JSONObject(response);
                    String name = json.getString("name");
                    callbackRequestUsername(nativeCallback, null, name);
                } catch (JSONException e) {
                    callbackRequestUsername(nativeCallback, e.getMessage(), null);
                }
            }
            
            @Override
            public void onMalformedURLException(MalformedURLException e, Object state) {
                callbackRequestUsername(nativeCallback, e.getMessage(), null);
            }
            
            @Override
            public void onIOException(IOException e, Object state) {
                callbackRequestUsername(nativeCallback, e.getMessage(), null);
            }
            
            @Override
            public void onFileNotFoundException(FileNotFoundException e, Object state) {
                callbackRequestUsername(nativeCallback, e.getMessage(), null);
            }
            
            @Override
            public void onFacebookError(FacebookError e, Object state) {
                callbackRequestUsername(nativeCallback, e.getMessage(), null);
            }
        });
    }
    
    /**
     * The feed dialog shows UI, so it is built and opened on the UI thread.
     */
    public void postToWall(final String name, final String link, final String imageUrl, final String caption, final String description, final long nativeCallback){
        Fenix.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doPostToWall(name, link, imageUrl, caption, description, nativeCallback);
            }
        });
    }
    
    private void doPostToWall(final String name, final String link, final String imageUrl, final String caption, final String description, final long nativeCallback){
        // Each argument becomes a feed dialog parameter; "picture" carries the image URL.
        Bundle params = new Bundle();
        params.putString("name", name);
        params.putString("link", link);
        params.putString("picture", imageUrl);
        params.putString("caption", caption);
        params.putString("description", description);
        // Completion reports no error and not canceled, cancel reports canceled with a null error,
        // and both error kinds carry their message.
        this.facebook.dialog(Fenix.get(), "feed", params, new DialogListener() {
            
            @Override
            public void onFacebookError(FacebookError e) {
                callbackPostToWall(nativeCallback, e.getMessage(), false);
            }
            
            @Override
            public void onError(DialogError e) {
                callbackPostToWall(nativeCallback, e.getMessage(), false);
            }
            
            @Override
            public void onComplete(Bundle values) {
                callbackPostToWall(nativeCallback, null, false);
            }
            
            @Override
            public void onCancel() {
                callbackPostToWall(nativeCallback, null, true);
            }
        });
    }
    
    /**
     * This and the three following helpers hand their arguments to Fenix.runOnGameThread, so each
     * native callback in this class is invoked from that queued Runnable rather than from the
     * listener's thread.
     */
    private void callbackLogin(final long nativeCallback, final String error, final boolean canceled){
        Fenix.get().runOnGameThread(new Runnable(){
            @Override
            public void run() {
                nativeCallbackLogin(nativeCallback, error, canceled);
            }});
    }
    
    private void callbackCheckUserLike(final long nativeCallback, final String error, final String pageId, final boolean liked){
        Fenix.get().runOnGameThread(new Runnable(){
            @Override
            public void run() {
                nativeCallbackCheckUserLike(nativeCallback, error, pageId, liked);
            }});
    }
    
    private void callbackRequestUsername(final long nativeCallback, final String error, final String username){
        Fenix.get().runOnGameThread(new Runnable(){
            @Override
            public void run() {
                nativeCallbackRequestUsername(nativeCallback, error, username);
            }});
    }
    
    private void callbackPostToWall(final long nativeCallback, final String error, final boolean canceled){
        Fenix.get().runOnGameThread(new Runnable(){
            @Override
            public void run() {
                nativeCallbackPostToWall(nativeCallback, error, canceled);
            }});
    }
    
    /**
     * Implemented in native code; each receives the nativeCallback value the public method was
     * given, passed back unchanged.
     */
    private native void nativeCallbackLogin(long nativeCallback, String error, boolean canceled);
    private native void nativeCallbackCheckUserLike(long nativeCallback, String error, String pageId, boolean liked);
    private native void nativeCallbackRequestUsername(long nativeCallback, String error, String username);
    private native void nativeCallbackPostToWall(long nativeCallback, String error, boolean canceled);
}
