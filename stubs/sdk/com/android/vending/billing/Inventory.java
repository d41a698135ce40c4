/* Stand-in for the billing helper's inventory, a snapshot of the store; see IabHelper. */
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
