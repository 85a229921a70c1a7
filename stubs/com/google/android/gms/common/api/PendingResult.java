/*
 * Stand-in for Play services' PendingResult (Play services is not served here): the stand-in's
 * calls complete at once, so the callback gets the result as soon as it is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}
}
