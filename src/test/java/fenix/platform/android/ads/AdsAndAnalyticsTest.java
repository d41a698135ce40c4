package fenix.platform.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jirbo.adcolony.AdColony;
import com.tapjoy.TapjoyConnect;
import com.vungle.sdk.VunglePub;

import fenix.platform.android.GameTest;
import fenix.platform.android.analytics.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdsAndAnalyticsTest extends GameTest {

	@Test
	public void analyticsSessionRecordsEventsUntilTheActivityStops() {
		// The session is expected to start on construction, log each event, mark the timed one,
		// and end only when the activity stops. The map passed to endTimedEvent does not appear in
		// its log line.
		Analytics analytics = new Analytics("FLURRY-ID");
		analytics.logEvent("level_start", false);
		analytics.logEvent("egg_bought", Collections.singletonMap("egg", "gold"), true);
		analytics.endTimedEvent("egg_bought", Collections.singletonMap("ignored", "x"));
		controller.pause().stop();

		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			logged.add(item.msg);
		}
		assertEquals(Arrays.asList("session started: FLURRY-ID (no location)", "event: level_start",
				"event: egg_bought {egg=gold} (timed)", "timed event ended: egg_bought", "session ended: FLURRY-ID"), logged);
	}

	@Test
	public void tapjoyTurnsTheWholeBalanceIntoARewardOnStartAndResume() {
		// The balance is set before construction; constructing is expected to turn the whole 50
		// into one reward.
		TapjoyConnect.setTapPoints(50);
		Tapjoy tapjoy = new Tapjoy("app", "key");
		assertEquals(Arrays.asList("onReward(50)"), frame());

		TapjoyConnect.setTapPoints(20);
		// A pause followed by a resume is expected to check the balance again and reward the new
		// 20.
		controller.pause().resume();
		assertTrue(frame().contains("onReward(20)"));

		// Spend responses for 0 and for 5 points are expected to reach the engine with nothing.
		tapjoy.getSpendPointsResponse("points", 0);
		tapjoy.getSpendPointsResponse("points", 5);
		assertEquals(Arrays.asList(), frame());
	}

	@Test
	public void tapjoyOfferVideoReachesTheGame() {
		TapjoyConnect.setTapPoints(0);
		new Tapjoy("app", "key").showOffers();
		assertEquals(Arrays.asList("onVideoBegin()", "onVideoEnd()"), frame());
	}

	@Test
	public void adColonyPlaysARewardedVideoOnceTheZoneHasOne() {
		AdColony.reset();
		AdColonyVideoAdSource source = new AdColonyVideoAdSource(11, "app", "zone");
		assertFalse(source.hasVideo());
		AdColony.setZoneVideo("zone", "coins", 5);
		assertTrue(source.hasVideo());
		source.playVideo();
		// The handle 11 given to the constructor is carried by every engine line. Here the reward
		// line comes after the end line, unlike VungleVideoAdSource, where it comes before.
		assertEquals(Arrays.asList("onVideoBegin(11)", "onVideoEnd(11)", "onVideoAdReward(11)"), frame());

		// Neither a failed result nor a success with amount 0 is expected to give a reward line.
		source.onV4VCResult(false, "coins", 5);
		source.onV4VCResult(true, "coins", 0);
		assertEquals(Arrays.asList(), frame());
	}

	@Test
	public void adColonyIsPausedAndResumedOnlyOnceAVideoAdExists() throws Exception {
		AdColony.reset();
		assertPausedOnlyAfterSetup(new Runnable() {
			public void run() { new AdColonyVideoAdSource(12, "app", "zone"); }
		}, AdColony::isPaused);
	}

	@Test
	public void vunglePlaysARewardedVideoWhenItHasOne() {
		// A video length of 0 is expected to mean no video, and 30 a ready one.
		VunglePub.setVideoLength(0);
		VungleVideoAdSource source = new VungleVideoAdSource(21, "app");
		assertFalse(source.hasVideo());
		VunglePub.setVideoLength(30);
		assertTrue(source.hasVideo());
		source.playVideo();
		assertEquals(Arrays.asList("onVideoBegin(21)", "onVideoAdReward(21)", "onVideoEnd(21)"), frame());

		// A report of 29.5 watched of 30 is expected to give no further engine line.
		source.onVungleView(29.5, 30);
		assertEquals(Arrays.asList(), frame());
	}

	@Test
	public void vungleIsPausedAndResumedOnlyAfterInit() throws Exception {
		VunglePub.onResume();
		assertPausedOnlyAfterSetup(new Runnable() {
			public void run() { new VungleVideoAdSource(22, "app"); }
		}, VunglePub::isPaused);
	}

	/**
	 * Constructs the source on a game thread, as the game does, so that its setup waits for the UI
	 * thread; the activity's pause reaches the SDK only once that setup has run.
	 */
	private void assertPausedOnlyAfterSetup(Runnable construct, BooleanSupplier paused) throws InterruptedException {
		// Starting and joining a separate thread leaves the constructor's UI-thread setup queued
		// on the main looper, not yet run, when join returns.
		Thread gameThread = new Thread(construct);
		gameThread.start();
		gameThread.join();
		controller.pause();
		// While the setup is still queued, the pause must not reach the library.
		assertFalse(paused.getAsBoolean());
		// Idling the main looper runs the queued setup.
		shadowOf(Looper.getMainLooper()).idle();
		// Only a pause after setup is expected to reach the library, and the following resume to
		// undo it.
		controller.resume().pause();
		assertTrue(paused.getAsBoolean());
		controller.resume();
		assertFalse(paused.getAsBoolean());
	}
}
