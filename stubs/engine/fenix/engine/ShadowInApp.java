/*
 * Stand-in for the native game library: InApp's native methods, recorded in EngineLog. Like the
 * game, it keeps the products it was last given, which the game then buys.
 */
package fenix.engine;

import fenix.platform.android.inapp.InApp;
import fenix.platform.android.inapp.InAppProduct;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(InApp.class)
public class ShadowInApp {

	public static volatile List<InAppProduct> products = new ArrayList<InAppProduct>();

	@Implementation
	protected void nativeShowPurchaseBox() {
		EngineLog.record("nativeShowPurchaseBox");
	}

	@Implementation
	protected void nativeClosePurchaseBox() {
		EngineLog.record("nativeClosePurchaseBox");
	}

	@Implementation
	protected void nativeOnTransactionPurchased(long nativeProduct, int quantity) {
		EngineLog.record("nativeOnTransactionPurchased", nativeProduct, quantity);
	}

	@Implementation
	protected void nativeOnTransactionRestored(long nativeProduct, int quantity) {
		EngineLog.record("nativeOnTransactionRestored", nativeProduct, quantity);
	}

	@Implementation
	protected void nativeOnProductsResponse(List<InAppProduct> list) {
		List<String> described = new ArrayList<String>();
		for (InAppProduct p : list) {
			described.add(p.getProductId() + " " + p.getPrice() + " " + p.getName() + " / " + p.getDescription());
		}
		products = list;
		EngineLog.record("nativeOnProductsResponse", described);
	}

	@Implementation
	protected void nativeOnLoadProductsError(String error) {
		EngineLog.record("nativeOnLoadProductsError", error);
	}
}
