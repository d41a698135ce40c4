/* Stand-in for the billing helper's result; see IabHelper. Response 0 is success. */
package com.android.vending.billing;

public class IabResult {

	private final int response;
	private final String message;

	/**
	 * The message is kept as given; the real result appends a description of the response code.
	 */
	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
