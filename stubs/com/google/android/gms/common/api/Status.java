/*
 * Stand-in for Play services' Status (Play services is not served here): code 0 is success.
 */
package com.google.android.gms.common.api;

public final class Status {
	private final int statusCode;
	private final String statusMessage;

	public Status(int statusCode, String statusMessage) {
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}

	public boolean isSuccess() {
		return statusCode == 0;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
