/*
 * Schedules timer tasks for native code on one lazily created java.util.Timer, so every timer
 * shares that timer's single background thread.
 */
package fenix.platform.android.util;

import java.util.Timer;

public class FenixTimer {
    
    private static FenixTimer instance = null;
    
    private Timer timer;

    public static FenixTimerTask addTimer(long nativeTimer, long nativeCallback, float time, boolean repeats){
        if(FenixTimer.instance == null){
            FenixTimer.instance = new FenixTimer();
        }
        // Seconds become milliseconds: 0.25 gives 250 and 1.5 gives 1500.
        return instance._addTimer(nativeTimer, nativeCallback, (long)(1000 * (double)time), repeats);
    }
    
    private FenixTimer(){
        timer = new Timer();
    }
    
    private FenixTimerTask _addTimer(long nativeTimer, long nativeCallback, long time, boolean repeats){
        FenixTimerTask task = new FenixTimerTask(nativeTimer, nativeCallback);
        if(repeats){
            // A period of 0 would make scheduleAtFixedRate throw, so a zero-length repeating timer
            // fires every millisecond instead.
            timer.scheduleAtFixedRate(task, time, time > 0 ? time : 1);
        } else {
            timer.schedule(task, time);
        }
        return task;
    }
}
