package fenix.platform.android.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.Purchase;
import com.android.vending.billing.SkuDetails;

import fenix.engine.EngineLog;
import fenix.engine.ShadowInApp;
import fenix.platform.android.GameTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class InAppTest extends GameTest {

	/**
	 * unknown is not in the catalogue, so the expected products line lists only eggs and park.
	 */
	private static final List<String> SKUS = Arrays.asList("eggs", "park", "unknown");

	private InApp inApp;

	@Before
	public void openStore() {
		// Both maps are static and outlive a test, so they are cleared first.
		IabHelper.catalogue.clear();
		IabHelper.owned.clear();
		IabHelper.catalogue.put("eggs", new SkuDetails("eggs", "Eggs", "Ten eggs", "$0.99"));
		IabHelper.catalogue.put("park", new SkuDetails("park", "Park", "A bigger park", "$2.99"));
		inApp = new InApp("key");
	}

	/** Loads the products as the game does and gives each the native handle and kind it would. */
	private List<InAppProduct> loadProducts() {
		inApp.loadProducts(SKUS);
		List<String> lines = frame();
		assertTrue(lines.contains("nativeOnProductsResponse([eggs $0.99 Eggs / Ten eggs, park $2.99 Park / A bigger park])"));
		List<InAppProduct> products = ShadowInApp.products;
		// Handles 100 and 200 are what later transaction lines report. Park is marked
		// non-consumable, and eggs keeps the default.
		products.get(0).setNativeProduct(100);
		products.get(1).setNativeProduct(200);
		products.get(1).setConsumable(false);
		// This frame leaves the log empty for the caller.
		frame();
		return products;
	}

	/** Answers the store's purchase screen, with the purchase it was asked for or with a cancel. */
	private void answerPurchaseScreen(boolean pay) {
		ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
		// A paying answer copies the request's extras into the result, so the returned purchase
		// carries the payload InApp put there. A cancel sends no data.
		Intent answer = pay ? new Intent().putExtras(screen.intent) : null;
		shadowOf(game).receiveResult(screen.intent, pay ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
	}

	@Test
	public void productsLoadOnce() {
		loadProducts();
		inApp.loadProducts(SKUS);
		assertEquals(Arrays.asList(), frame());
	}

	@Test
	public void boughtConsumableIsConsumedAndPurchased() {
		InAppProduct eggs = loadProducts().get(0);
		inApp.buy(eggs);
		answerPurchaseScreen(true);
		// Index 0 comes from the log as it stood before the frame, and the last index comes from
		// the lines frame() returns.
		List<String> lines = EngineLog.lines();
		lines.addAll(frame());
		assertEquals("nativeShowPurchaseBox()", lines.get(0));
		assertTrue(lines.contains("nativeOnTransactionPurchased(100, 1)"));
		assertEquals("nativeClosePurchaseBox()", lines.get(lines.size() - 1));
		// Eggs is consumed, so the store no longer owns it.
		assertFalse(IabHelper.owned.containsKey("eggs"));
	}

	@Test
	public void boughtNonConsumableIsRestoredAndCancelGivesNothing() {
		InAppProduct park = loadProducts().get(1);
		inApp.buy(park);
		// A cancel is expected only to close the purchase box.
		answerPurchaseScreen(false);
		assertEquals(Arrays.asList("nativeClosePurchaseBox()"), frame());
		inApp.buy(park);
		answerPurchaseScreen(true);
		// A non-consumable purchase is expected to reach the engine as restored with handle 200
		// and to stay owned.
		assertEquals(Arrays.asList("nativeClosePurchaseBox()", "nativeOnTransactionRestored(200, 1)"), frame());
		assertTrue(IabHelper.owned.containsKey("park"));
	}

	/** Buys the non-consumable park, so that the store owns it with the payload InApp made. */
	private void ownPark() {
		inApp.buy(loadProducts().get(1));
		answerPurchaseScreen(true);
		frame();
	}

	@Test
	public void buyingAnOwnedConsumableStillPurchasesIt() {
		ownPark();
		// A fresh InApp and a new park product with handle 300 and the default flag. Although the
		// store already owns park, buying it is expected to report a purchase with handle 300
		// within two frames.
		InApp relaunched = new InApp("key");
		relaunched.loadProducts(SKUS);
		InAppProduct owned = new InAppProduct(new SkuDetails("park", "Park", "A bigger park", "$2.99"));
		owned.setNativeProduct(300);
		relaunched.buy(owned);
		List<String> lines = frame();
		lines.addAll(frame());
		assertTrue(lines.contains("nativeOnTransactionPurchased(300, 1)"));
	}

	@Test
	public void restoreConsumesOwnedConsumablesRestoresTheRestAndSkipsForeignPayloads() {
		ownPark();
		// Eggs is owned with a payload InApp did not make.
		IabHelper.owned.put("eggs", new Purchase("eggs", "forged"));

		// the restore after loading, before the game has said which products are not consumable
		InApp relaunched = new InApp("key");
		relaunched.loadProducts(SKUS);
		List<String> lines = frame();
		lines.addAll(frame());
		// With no handles or flags set yet, the restore is expected to consume park (handle still
		// 0, hence the 0 in the purchased line) and to skip eggs, which stays owned.
		assertEquals(Arrays.asList("nativeClosePurchaseBox()", "nativeOnProductsResponse([eggs $0.99 Eggs / Ten eggs, park $2.99 Park / A bigger park])",
				"nativeOnTransactionPurchased(0, 1)", "nativeClosePurchaseBox()"), lines);
		assertFalse(IabHelper.owned.containsKey("park"));
		assertTrue(IabHelper.owned.containsKey("eggs"));

		// Once park has handle 200 and is non-consumable, restorePurchases is expected to give one
		// restored line and then close the box.
		ShadowInApp.products.get(1).setNativeProduct(200);
		ShadowInApp.products.get(1).setConsumable(false);
		relaunched.restorePurchases();
		assertEquals(Arrays.asList("nativeOnTransactionRestored(200, 1)", "nativeClosePurchaseBox()"), frame());
	}
}
