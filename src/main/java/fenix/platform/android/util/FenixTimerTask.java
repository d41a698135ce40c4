/*
 * A TimerTask whose run hands the native timer and callback handles to the game thread; stop marks
 * the task canceled and cancels it, so both pending and future runs skip the native call.
 */
package fenix.platform.android.util;

import fenix.platform.android.Fenix;

import java.util.TimerTask;

public class FenixTimerTask extends TimerTask {
    
    private long nativeTimer;
    private long nativeCallback;
    private boolean canceled;
    
    public FenixTimerTask(long nt, long nc){
        super();
        this.nativeTimer = nt;
        this.nativeCallback = nc;
        this.canceled = false;
    }

    @Override
    public void run() {
        Fenix.get().runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the game thread, so a stop that lands between posting and running
                // still suppresses the call.
                if(!canceled){
                    nativeRun(nativeTimer, nativeCallback);
                }
            }
        });
    }
    
    public void stop(){
        this.canceled = true;
        this.cancel();
    }
    
    private static native void nativeRun(long nativeTimer, long nativeCallback);
}
