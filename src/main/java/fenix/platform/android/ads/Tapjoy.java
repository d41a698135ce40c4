/*
 * Bridges Tapjoy virtual currency and video events to native code. The constructor connects,
 * caches videos and requests the point balance; getUpdatePoints records that balance in points and
 * spends all of it, and getSpendPointsResponse reports the amount spent to native onReward on the
 * game thread. The balance is requested again on every resume, so points earned while the app was
 * away are claimed on return.
 */
package fenix.platform.android.ads;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;

import fenix.platform.android.Fenix;
import fenix.platform.android.FenixListener;

public class Tapjoy implements TapjoyNotifier, TapjoySpendPointsNotifier, TapjoyVideoNotifier, FenixListener
{
	private int points = 0;
	
	public Tapjoy(String appId, String appKey)
	{
		TapjoyConnect.requestTapjoyConnect(Fenix.get(), appId, appKey);
		TapjoyConnect.getTapjoyConnectInstance().cacheVideos();
		TapjoyConnect.getTapjoyConnectInstance().setVideoNotifier(this);
		updateCurrency();
		Fenix.get().addListener(this);
	}
	
	public void showOffers()
	{
		Fenix.get().runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
			}
			
		});
	}
	
	public void updateCurrency()
	{
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
	}
	
	public void getUpdatePoints(String currencyName, int pointTotal) 
	{
		points = pointTotal;
		// Spending the whole total empties the balance, so each point is rewarded once; a zero
		// balance skips the spend request entirely.
		if(pointTotal > 0)
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal, this);
	}

	public void getUpdatePointsFailed(String error) 
	{
	}
	
	public void getSpendPointsResponse(String currencyName, int pointTotal) 
	{
		// Example: points is 50 and the response total is 0, so spent is 50 and onReward(50) runs;
		// an equal or higher total reports nothing.
		if(pointTotal < points)
		{
			final int spent = points - pointTotal;
			points = pointTotal;
			Fenix.get().runOnGameThread(new Runnable()
			{
				@Override
				public void run() 
				{
					onReward(spent);
				}
			});
		}
	}
	
	public void getSpendPointsResponseFailed(String error) {}
	
	public void videoStart()
	{
		Fenix.get().runOnGameThread(new Runnable()
		{
			@Override
			public void run() 
			{
				onVideoBegin();
			}
			
		});
	}
	public void videoComplete()
	{
		Fenix.get().runOnGameThread(new Runnable()
		{
			@Override
			public void run() 
			{
				onVideoEnd();
			}
			
		});
	}
	
	public void videoError(int statusCode) {}
	
	@Override
	public void onResume() 
	{
		updateCurrency();
	}

	@Override
	public void onPause() {}

	@Override
	public void onStop() {}

	public static native void onReward(int amount);
	public static native void onVideoBegin();
	public static native void onVideoEnd();
}
