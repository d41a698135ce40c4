/* Stand-in for the Tapjoy SDK's spend notifier; see TapjoyConnect. */
package com.tapjoy;

public interface TapjoySpendPointsNotifier {
	void getSpendPointsResponse(String currencyName, int pointTotal);
	void getSpendPointsResponseFailed(String error);
}
