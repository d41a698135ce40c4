/*
 * Wraps store SKU details for native code, adding a consumable flag and a native handle set
 * through setNativeProduct.
 */
package fenix.platform.android.inapp;

import com.android.vending.billing.SkuDetails;

public class InAppProduct {

	private long nativeProduct;
	private SkuDetails skuDetails;
	private boolean consumable;
	
	public InAppProduct(SkuDetails sd) {
		this.skuDetails = sd;
		// Products start as consumable. InApp consumes their purchases and reports them as
		// purchased, not restored.
		this.consumable = true;
	}
	
	public String getProductId() {
		return this.skuDetails.getSku();
	}
	
	public String getPrice() {
		return this.skuDetails.getPrice();
	}
	
	public String getName() {		
		return this.skuDetails.getTitle();
	}
	
	public String getDescription() {		
		return this.skuDetails.getDescription();
	}
	
	public boolean isConsumable() {
		return this.consumable;
	}
	
	public long getNativeProduct() {
		return this.nativeProduct;
	}
	
	public void setConsumable(boolean c) {
		this.consumable = c;
	}
	
	public void setNativeProduct(long np) {
		this.nativeProduct = np;
	}	
}
