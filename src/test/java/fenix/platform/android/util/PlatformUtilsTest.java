/*
 * Tests static platform helpers inside a running game: file paths, image loading, app info from
 * the manifest, timers whose work runs on frames, opening URLs, and fetching a URL's body into an
 * engine callback. The nested shadow makes ContextImpl report no external cache directory, but
 * only for the one test configured with it.
 */
package fenix.platform.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import fenix.platform.android.GameTest;
import fenix.platform.android.file.FileManager;
import fenix.platform.android.loader.ImageData;
import fenix.platform.android.loader.ImageLoaderHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

public class PlatformUtilsTest extends GameTest {

	/** A device with no external storage. */
	@Implements(className = "android.app.ContextImpl")
	public static class ShadowNoExternalStorage extends ShadowContextImpl {
		@Implementation
		protected File getExternalCacheDir() {
			// Null is the answer when there is no external storage, so FileManager is expected to
			// fall back to the internal cache.
			return null;
		}
	}

	@Test
	public void fileManagerGivesTheAppsPaths() {
		// Each path is expected to equal the one the activity itself reports.
		assertEquals(game.getApplicationInfo().sourceDir, FileManager.getApkPath());
		assertEquals(game.getApplicationInfo().dataDir, FileManager.getDataDir());
		assertEquals(game.getExternalCacheDir().getAbsolutePath(), FileManager.getCacheDir());
	}

	@Test
	@Config(shadows = ShadowNoExternalStorage.class)
	public void cacheDirFallsBackToTheInternalOne() {
		assertEquals(game.getCacheDir().getAbsolutePath(), FileManager.getCacheDir());
	}

	// placeholder.png: top row red, green; bottom row blue, yellow
	private static final byte[] PLACEHOLDER_RGBA_BOTTOM_UP = {
			0, 0, -1, -1, -1, -1, 0, -1,
			-1, 0, 0, -1, 0, -1, 0, -1 };

	@Test
	public void imagesLoadAsRgbaBottomRowFirst() {
		// Both loaders, one given an app-bundle path and one an absolute file path, are expected
		// to give the same 2 by 2 data.
		for (ImageData image : new ImageData[] {
				ImageLoaderHandler.loadImageDataFromAppBundle("images/placeholder.png"),
				ImageLoaderHandler.loadImageDataFromFile(new File("src/main/res/raw/placeholder.png").getAbsolutePath()) }) {
			assertEquals(2, image.width);
			assertEquals(2, image.height);
			assertArrayEquals(PLACEHOLDER_RGBA_BOTTOM_UP, image.data);
		}
	}

	@Test
	public void missingImagesGiveAnEmptyImage() {
		// A missing bundle image and a missing file are each expected to give null data and zero
		// size.
		for (ImageData image : new ImageData[] {
				ImageLoaderHandler.loadImageDataFromAppBundle("images/nothing.png"),
				ImageLoaderHandler.loadImageDataFromFile("/nonexistent/placeholder.png") }) {
			assertNull(image.data);
			assertEquals(0, image.width);
			assertEquals(0, image.height);
		}
	}

	@Test
	public void appInfoComesFromTheManifest() {
		assertEquals("DinoZone", AppInfo.getName());
		assertEquals("com.calderix.dinozone", AppInfo.getIdentifier());
		assertEquals("1.0", AppInfo.getVersion());
	}

	@Test
	public void oneShotTimerFiresOnceOnTheGameThread() throws Exception {
		FenixTimer.addTimer(1, 2, 0.02f, false);
		// Arguments 1 and 2 come back in nativeRun; 100 ms later, no further run is expected.
		assertEquals(Arrays.asList("nativeRun(1, 2)"), frameUntil("nativeRun(1, 2)"));
		Thread.sleep(100);
		assertEquals(Arrays.asList(), frame());
	}

	@Test
	public void repeatingTimerFiresUntilStoppedAndAQueuedRunThenDoesNothing() throws Exception {
		FenixTimerTask task = FenixTimer.addTimer(3, 4, 0.02f, true);
		// Two separate waits show that the repeating timer fires more than once.
		assertTrue(frameUntil("nativeRun(3, 4)").contains("nativeRun(3, 4)"));
		assertTrue(frameUntil("nativeRun(3, 4)").contains("nativeRun(3, 4)"));
		// Waits until a run is queued but not yet drawn, then stops the task, so that queued run
		// is expected to record nothing when the next frame executes it.
		while (queued() == 0) {
			Thread.sleep(5);
		}
		task.stop();
		Thread.sleep(100);
		assertEquals(Arrays.asList(), frame());
	}

	private int queued() {
		// The queue size is read under the view's lock while the timer thread may be adding to it.
		synchronized (view) {
			return view.gameRunnables.size();
		}
	}

	@Test
	public void urlsOpenInTheirViewer() {
		FenixUtils.openURL("http://example.com/dino");
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("http://example.com/dino"), opened.getData());
		FenixUtils.openStoreAppPage("com.calderix.dinozone");
		// The store page is expected as a market details URI carrying the package id.
		assertEquals(Uri.parse("market://details?id=com.calderix.dinozone"), shadowOf(game).getNextStartedActivity().getData());
	}

	@Test
	public void fetchDeliversTheWholeBodyOrTheError() throws Exception {
		// over the 1024 bytes of the first buffer
		StringBuilder body = new StringBuilder();
		// Appends 0, 1, 2... each followed by a comma, until 1500 characters are reached. All of
		// it is ASCII, so the length is also the byte count the success line reports.
		for (int i = 0; body.length() < 1500; i++) {
			body.append(i).append(',');
		}
		File file = File.createTempFile("fetch", ".txt");
		Files.write(file.toPath(), body.toString().getBytes(StandardCharsets.UTF_8));
		String success = "nativeOnFetchFileFromURLSuccess(9, " + body + ", " + body.length() + ")";
		FenixUtils.fetchFileFromURL(9, file.toURI().toString());
		assertEquals(Arrays.asList(success), frameUntil(success));

		// An unknown scheme fails when the URL is parsed, and the error line carries that
		// exception's message.
		FenixUtils.fetchFileFromURL(10, "nota://url");
		String error = "nativeOnFetchFileFromURLError(10, unknown protocol: nota)";
		assertEquals(Arrays.asList(error), frameUntil(error));
		file.delete();
	}
}
