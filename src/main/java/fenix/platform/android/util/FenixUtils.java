/*
 * Static helpers that open a URL or a store page through an ACTION_VIEW intent, and download a
 * URL's bytes on a new thread per call, delivering the result or the error to native code on the
 * game thread.
 */
package fenix.platform.android.util;

import android.content.Intent;
import android.net.Uri;

import fenix.platform.android.Fenix;

import java.io.InputStream;
import java.net.URL;

class FenixUtils {
    
    private FenixUtils(){}
    
    public static void openURL(String url){
        Fenix.get().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    
    public static void openStoreAppPage(String appId){
        Fenix.get().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appId)));
    }
    
    public static void fetchFileFromURL(final long nativeCallback, final String url){
        new Thread(){
            @Override
            public void run() {
                try(InputStream input = new URL(url).openStream()) {
                    int r = 0;
                    int dataSize = 0;
                    byte[] buf = new byte[1024];
                    // data doubles whenever it is full, so a 3000-byte body grows it from 1024 to
                    // 2048 to 4096 and leaves dataSize at 3000.
                    byte[] data = new byte[1024];
                    while((r = input.read(buf)) > 0){
                        for(int i = 0; i < r; i++){
                            if(dataSize >= data.length){
                                byte[] tmp = new byte[data.length*2];
                                System.arraycopy(data, 0, tmp, 0, dataSize);
                                data = tmp;
                            }
                            data[dataSize++] = buf[i];
                        }
                    }
                    input.close();
                    // The array can be longer than the content, so dataSize is passed alongside it
                    // to mark how many bytes are valid.
                    onFetchFileFromURLSuccess(nativeCallback, data, dataSize);
                } catch(Exception e){
                    // Any exception, from a malformed URL to a read failure, goes to the error
                    // callback with its message, which can be null.
                    onFetchFileFromURLError(nativeCallback, e.getMessage());
                }
            }
        }.start();
    }
    
    private static void onFetchFileFromURLSuccess(final long nativeCallback, final byte[] data, final int dataSize){
        Fenix.get().runOnGameThread(new Runnable(){
            @Override
            public void run() {
                nativeOnFetchFileFromURLSuccess(nativeCallback, data, dataSize);
            }});
    }
    
    private static void onFetchFileFromURLError(final long nativeCallback, final String error){
        Fenix.get().runOnGameThread(new Runnable(){
            @Override
            public void run() {
                nativeOnFetchFileFromURLError(nativeCallback, error);
            }});
    }
    
    private static native void nativeOnFetchFileFromURLSuccess(long nativeCallback, byte[] data, int dataSize);
    private static native void nativeOnFetchFileFromURLError(long nativeCallback, String error);
}
