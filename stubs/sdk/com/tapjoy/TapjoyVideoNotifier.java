/* Stand-in for the Tapjoy SDK's video notifier; see TapjoyConnect. */
package com.tapjoy;

public interface TapjoyVideoNotifier {
	void videoStart();
	void videoComplete();
	void videoError(int statusCode);
}
