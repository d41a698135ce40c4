/*
 * Wraps the Vungle incentivized video SDK for native game code. The constructor registers for
 * lifecycle events and initializes the SDK on the UI thread, while native code asks hasVideo and
 * calls playVideo. Start, end and reward events from the SDK are reposted to the game thread as
 * native calls carrying the nativeCallback handle.
 */
package fenix.platform.android.ads;

import com.vungle.sdk.VunglePub;

import fenix.platform.android.Fenix;
import fenix.platform.android.FenixListener;

public class VungleVideoAdSource implements FenixListener, VunglePub.EventListener
{
	/**
	 * Set only once the UI-thread init finishes; pause and resume are forwarded to the SDK only
	 * after it becomes true.
	 */
	private boolean initialized;
	private long nativeCallback;
	private String appId;
	
	public VungleVideoAdSource(long nCallback, String aId)
	{
		initialized = false;
		nativeCallback = nCallback;
		appId = aId;
		Fenix.get().addListener(this);
		Fenix.get().runOnUiThread(new Runnable()
		{
			public void run()
			{
				VunglePub.init(Fenix.get(), appId);
				VunglePub.setEventListener(VungleVideoAdSource.this);
				initialized = true;
			}
		});
	}
	
	public boolean hasVideo()
	{
		return VunglePub.isVideoAvailable();
	}
	
	public void playVideo()
	{
		Fenix.get().runOnUiThread(new Runnable()
		{
			public void run()
			{
				VunglePub.displayIncentivizedAdvert(true);
			}
		});
	}
	
	@Override
	public void onPause() 
	{
		if(initialized)
			VunglePub.onPause();
	}

	@Override
	public void onResume() 
	{
		if(initialized)
			VunglePub.onResume();
	}

	@Override
	public void onStop() 
	{
		
	}

	@Override
	public void onVungleAdStart() 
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
	public void onVungleAdEnd() 
	{
		Fenix.get().runOnGameThread(new Runnable()
		{
			@Override
			public void run() 
			{
				onVideoEnd(nativeCallback);
			}
			
		});
	}

	@Override
	public void onVungleView(double watched, double length) 
	{
		// Rewards only a fully watched ad: watched 30 of length 30 rewards, while 29.5 of 30 does
		// not.
		if(watched >= length)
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
