/*
 * Stand-in for Play services' ResultCallback (Play services is not served here).
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
