/* Stand-in for the AdColony SDK's V4VC reward listener; see AdColony. */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
	void onV4VCResult(boolean success, String name, int amount);
}
