/*
 * Wraps an AdColony rewarded (V4VC) video zone for native game code. The constructor registers for
 * lifecycle events and configures the SDK on the UI thread; native code then asks hasVideo and
 * calls playVideo. SDK callbacks are reposted through runOnGameThread, so the native onVideo
 * functions run on the game thread, each given the nativeCallback handle passed at construction.
 * The adColonyVideo field is shared between the UI and game threads and stays null until the
 * UI-thread setup has run, which is what hasVideo, onPause and onResume test.
 */
package fenix.platform.android.ads;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.jirbo.adcolony.AdColonyVideoListener;

import fenix.platform.android.Fenix;
import fenix.platform.android.FenixListener;
import fenix.platform.android.util.AppInfo;

public class AdColonyVideoAdSource implements FenixListener, AdColonyVideoListener, AdColonyV4VCListener
{
	private long nativeCallback;
	private String appId;
	private String zoneId;
	private AdColonyVideoAd adColonyVideo;
	
	public AdColonyVideoAdSource(long nCallback, String aId, String zId)
	{
		nativeCallback = nCallback;
		appId = aId;
		zoneId = zId;
		Fenix.get().addListener(this);
		Fenix.get().runOnUiThread(new Runnable()
		{
			public void run()
			{
				AdColony.configure(Fenix.get(), AppInfo.getVersion(), appId, zoneId);
				AdColony.enable(true);
				AdColony.addV4VCListener(AdColonyVideoAdSource.this);
				adColonyVideo = new AdColonyVideoAd(zoneId);
			}
		});
	}
	
	/**
	 * Returns false until the UI-thread setup in the constructor has created the ad object, then
	 * defers to the SDK's availability check.
	 */
	public boolean hasVideo()
	{
		if(adColonyVideo == null)
			return false;
		return adColonyVideo.getV4VCAvailable();
	}
	
	public void playVideo()
	{
		Fenix.get().runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Relies on the constructor's UI-thread setup having run first, because
				// adColonyVideo is null before then; a true hasVideo result guarantees that.
				adColonyVideo.showV4VC(AdColonyVideoAdSource.this);
			}
		});
	}
	
	// AdColony is only paused and resumed once a video has been created
	@Override
	public void onPause() 
	{
		if (adColonyVideo != null)
			AdColony.pause();
	}

	@Override
	public void onResume() 
	{
		if (adColonyVideo != null)
			AdColony.resume(Fenix.get());
	}

	@Override
	public void onStop() 
	{
		
	}

	@Override
	public void onAdColonyVideoStarted() 
	{
		Fenix.get().runOnGameThread(new Runnable()
		{
			@Override
			public void run() 
			{
				onVideoBegin(nativeCallback);
			}
		});
	}

	@Override
	public void onAdColonyVideoFinished() 
	{
		Fenix.get().runOnGameThread(new Runnable()
		{
			@Override
			public void run() 
			{
				// Create a new ad for the next playback
				adColonyVideo = new AdColonyVideoAd(zoneId);
				onVideoEnd(nativeCallback);
			}	
		});
	}
	
	@Override
	public void onV4VCResult(boolean success, String name, int amount)
	{
		// Only a successful reward with a positive amount reaches native code, and the name and
		// amount themselves are not passed on.
		if (success && amount > 0)
		{
			Fenix.get().runOnGameThread(new Runnable()
			{
				@Override
				public void run() 
				{
					onVideoAdReward(nativeCallback);
				}
			});
		}
	}
	
	private static native void onVideoBegin(long nativeCallback);
	private static native void onVideoEnd(long nativeCallback);
	private static native void onVideoAdReward(long nativeCallback);
}
