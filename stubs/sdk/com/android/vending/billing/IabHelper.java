/*
 * Stand-in for the in-app billing helper and the store behind it, which can't be reached here.
 * The store's side, the product catalogue and the purchases that the user owns, lives in the two
 * maps below, empty at start: only a test's own call fills them, so the store answers unpaid.
 * The purchase screen is an activity started for a result; a purchase completes only when that
 * result comes back through handleActivityResult.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IabHelper {

	static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	private static final String EXTRA_SKU = "sku";
	private static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";

	/** The store's products by sku. */
	public static final Map<String, SkuDetails> catalogue = new ConcurrentHashMap<String, SkuDetails>();
	/** The purchases the user owns, by sku. */
	public static final Map<String, Purchase> owned = new ConcurrentHashMap<String, Purchase>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	/**
	 * Both arguments are ignored here; the real helper keeps the context and uses the key to
	 * verify purchase signatures.
	 */
	public IabHelper(Context context, String base64PublicKey) {}

	/**
	 * Calls back at once with success, unlike the real helper, which binds to the billing service
	 * and answers later.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * Answers on the calling thread before returning, unlike the real helper, which queries on a
	 * background thread.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		if (querySkuDetails && moreSkus != null) {
			for (String sku : moreSkus) {
				SkuDetails details = catalogue.get(sku);
				if (details != null) {
					inv.skuDetails.put(sku, details);
				}
			}
		}
		inv.purchases.putAll(owned);
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."), inv);
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		Intent screen = new Intent(ACTION_PURCHASE);
		screen.putExtra(EXTRA_SKU, sku);
		screen.putExtra(EXTRA_DEVELOPER_PAYLOAD, extraData);
		activity.startActivityForResult(screen, requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (purchaseListener == null || requestCode != purchaseRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		String sku = data == null ? null : data.getStringExtra(EXTRA_SKU);
		if (resultCode != Activity.RESULT_OK || sku == null) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not completed."), null);
			return true;
		}
		Purchase purchase = new Purchase(sku, data.getStringExtra(EXTRA_DEVELOPER_PAYLOAD));
		owned.put(sku, purchase);
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (owned.remove(purchase.getSku()) != null) {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed."));
		} else {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
		}
	}
}
