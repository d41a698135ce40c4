/*
 * Connects a billing helper to native game code so that products can be loaded, bought and
 * restored. Every billing step is wrapped in a Runnable passed to operationBegin. The step runs on
 * the UI thread at once, or waits in a queue while another step is running. The step must call
 * operationEnd when it finishes so the queue moves on. Loading goes from setup to the inventory
 * query to onQueryInventoryFinished to onProductsResponse, which then restores purchases the user
 * already owns. All results reach native code on the game thread through the on* wrappers.
 */
package fenix.platform.android.inapp;

import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.android.vending.billing.SkuDetails;

import fenix.platform.android.ActivityResultListener;
import fenix.platform.android.Fenix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class InApp implements IabHelper.QueryInventoryFinishedListener, ActivityResultListener {
	
	/**
	 * This is set before loading starts, so every later call to loadProducts does nothing, even if
	 * the first load failed.
	 */
	private boolean productsLoaded = false;
	private List<String> products;
	private IabHelper helper;
	/**
	 * This stays null until an inventory query succeeds.
	 */
	private Inventory inventory;
	private Map<String, InAppProduct> productMap;
	
	//Operations management
	private boolean operationRunning = false;
	/**
	 * operationRunning is true from the moment a step starts until operationEnd finds this queue
	 * empty.
	 */
	private LinkedList<Runnable> operationQueue = new LinkedList<Runnable>();
	
	public InApp(String key) {
		helper = new IabHelper(Fenix.get(), key);
		
		// Registering here lets purchase-flow results come back through onActivityResult to the
		// helper.
		Fenix.get().addActivityResultListener(this);
	}
	
	private void operationBegin(Runnable r) {
		operationBegin(r, false);
	}
	
	/**
	 * The flag is checked and set under the lock so that two callers can never both start a step.
	 * The purchase box is shown even when the step is only queued.
	 */
	private void operationBegin(Runnable r, boolean needPurchaseBox) {
		Runnable toRun = null;
		synchronized (this) {
			if (operationRunning) {
				operationQueue.offer(r);
			} else {
				toRun = r;
				operationRunning = true;
			}
		}
		if (needPurchaseBox) {
			nativeShowPurchaseBox();
		}
		if (toRun != null) {
			Fenix.get().runOnUiThread(toRun);
		}
	}
	
	private void operationEnd() {
		Runnable toRun;
		boolean closePurchaseBox = false;
		synchronized (this) {
			// The next step is taken under the same lock operationBegin uses. A caller racing with
			// the last operationEnd either joins the queue before the flag clears or starts a new
			// step after it.
			toRun = operationQueue.poll();
			if (toRun == null) {
				closePurchaseBox = true;
				operationRunning = false;
			}
		}
		if (toRun != null) {
			Fenix.get().runOnUiThread(toRun);
		}
		// The box closes only when nothing is left, so a chain of queued steps keeps it open.
		if (closePurchaseBox) {
			Fenix.get().runOnGameThread(new Runnable() {
				@Override
				public void run() {
					nativeClosePurchaseBox();
				}
			});
		}
	}
	
	native private void nativeShowPurchaseBox();
	native private void nativeClosePurchaseBox();
	
	
	public void loadProducts(List<String> pList) {
		if (!productsLoaded) {
			productsLoaded = true;
			this.products = pList;
			
			operationBegin(new Runnable() {
				@Override
				public void run() {
					helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
						
						@Override
						public void onIabSetupFinished(IabResult result) {
							if (result.isFailure()) {
								// The operation ends before the error is reported so that queued
								// steps are not blocked.
								operationEnd();
								onLoadProductsError(result.getMessage());
							} else {
								// The query fetches details for the requested SKUs, and InApp is
								// the listener, so this operation ends in
								// onQueryInventoryFinished.
								helper.queryInventoryAsync(true, products, InApp.this);
							}
						}
					});
				}
			});
			
		}
	}
	
	public boolean isInAppEnabled() {
		return true;
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		if (result.isFailure()) {
			operationEnd();
			Log.d("FENIX", "Error querying in-app inventory: " + result.getMessage());
			onLoadProductsError(result.getMessage());
		} else {
			inventory = inv;
			List<InAppProduct> prodList = new ArrayList<InAppProduct>(); 
			productMap = new HashMap<String, InAppProduct>();
			
			// The loop walks the requested list rather than the inventory. The order therefore
			// follows pList, and SKUs without details are dropped. For example, a request for [a,
			// b, c] where the store knows only a and c gives [a, c].
			for (String sku : products) {
				SkuDetails details = inventory.getSkuDetails(sku);
				if (details != null) {
					InAppProduct p = new InAppProduct(details);
					prodList.add(p);
					productMap.put(sku, p);
				}
			}
			operationEnd();
			onProductsResponse(prodList);
		}
	}
	
	public void restorePurchases() {
		// When no inventory is loaded yet, the call returns without doing anything.
		if (inventory != null) {
			operationBegin(new Runnable() {
				@Override
				public void run() {
					for (Map.Entry<String, InAppProduct> e : productMap.entrySet()) {
						String sku = e.getKey();
						InAppProduct prod = e.getValue();
						Purchase p = inventory.getPurchase(sku);
						if (p != null) {							
							// Passing false means consumes triggered by a restore do not ask for
							// the purchase box.
							processPurchase(prod, p, false);
						}
					}
					operationEnd();
				}
			});
		}
	}
	
	/**
	 * The product list must be loaded first, because inventory is read here without a null check.
	 */
	public void buy(final InAppProduct product) {
		operationBegin(new Runnable() {
			@Override
			public void run() {
				Purchase p = inventory.getPurchase(product.getProductId());
				if (p != null) {
					// This operation ends before processPurchase, because consumePurchase queues
					// its own operation.
					operationEnd();
					processPurchase(product, p, true);
				} else {
					String payload = generatePayload(product);
					IabHelper.OnIabPurchaseFinishedListener listener = new IabHelper.OnIabPurchaseFinishedListener() {
						@Override
						public void onIabPurchaseFinished(IabResult result, Purchase p) {
							operationEnd();
							if (result.isSuccess()) {
								Log.d("FENIX", "Purchase done, proecessing it.");
								processPurchase(product, p, true);								
							} else {
								Log.d("FENIX", result.getMessage());
							}
						}
					};
					// The request code given here is matched by handleActivityResult when
					// onActivityResult forwards the result.
					helper.launchPurchaseFlow(Fenix.get(), product.getProductId(), 0x2A, listener, payload);
				}
			}
		});
	}
	
	private String generatePayload(InAppProduct product) {
		// The payload depends only on the product id, so processPurchase can rebuild it and
		// compare it with the payload stored in the purchase.
		return String.valueOf(product.getProductId().hashCode() ^ 0x2A);
	}
	
	private void processPurchase(InAppProduct product, Purchase purchase, boolean needPurchaseBox) {
		if (purchase.getDeveloperPayload().equals(generatePayload(product))) {
			if (product.isConsumable()) {
				consumePurchase(product, purchase, needPurchaseBox);
			} else {
				// Non-consumable purchases are reported as restored with quantity 1, not as newly
				// purchased.
				onTransactionRestored(product.getNativeProduct(), 1);
			}
		} else {
			Log.d("FENIX", "Error processing purchase: developer payload does not match.");
		}
	}
	
	private void consumePurchase(final InAppProduct product, final Purchase p, boolean needPurchaseBox) {
		// Consuming is its own queued operation. It is reported to native code as purchased only
		// if the consume succeeds.
		operationBegin(new Runnable() {
			@Override
			public void run() {
				helper.consumeAsync(p, new IabHelper.OnConsumeFinishedListener() {
					@Override
					public void onConsumeFinished(Purchase purchase,
							IabResult result) {
						if (result.isSuccess()) {
							onTransactionPurchased(product.getNativeProduct(), 1);
						} else {
							Log.d("FENIX", result.getMessage());
						}
						operationEnd();
					}
				});	
			}
		}, needPurchaseBox);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarding every result lets the helper finish the purchase flow that buy started.
		helper.handleActivityResult(requestCode, resultCode, data);		
	}
	
	//Wrappers that forward callbacks from the billing library to the native game code on the game thread.
	
	final private void onTransactionPurchased(final long nativeProduct, final int quantity) {
		Fenix.get().runOnGameThread(new Runnable() {
			@Override
			public void run() {
				nativeOnTransactionPurchased(nativeProduct, quantity);
			}
		});
	}
	
	final private void onTransactionRestored(final long nativeProduct, final int quantity) {
		Fenix.get().runOnGameThread(new Runnable() {
			@Override
			public void run() {
				nativeOnTransactionRestored(nativeProduct, quantity);
			}
		});
	}
	
	final private void onProductsResponse(final List<InAppProduct> products) {
		Fenix.get().runOnGameThread(new Runnable() {
			@Override
			public void run() {
				nativeOnProductsResponse(products);
				// This runs after native code has the product list, so products are known before
				// restored transactions arrive. The restore itself is queued back to the UI
				// thread.
				restorePurchases();
			}
		});
	}
	
	final private void onLoadProductsError(final String error) {
		Fenix.get().runOnGameThread(new Runnable() {
			@Override
			public void run() {
				nativeOnLoadProductsError(error);
			}
		});
	}
	
	native private void nativeOnTransactionPurchased(long nativeProduct, int quantity);
	native private void nativeOnTransactionRestored(long nativeProduct, int quantity);	
	native private void nativeOnProductsResponse(List<InAppProduct> products);	
	native private void nativeOnLoadProductsError(String error);		
	
}
