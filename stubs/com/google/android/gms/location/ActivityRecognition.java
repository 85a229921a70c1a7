/*
 * Stand-in for Play services' ActivityRecognition entry point (Play services is not served here).
 */
package com.google.android.gms.location;

public final class ActivityRecognition {
	public static final Object API = new Object();

	public static final ActivityRecognitionApi ActivityRecognitionApi = new ActivityRecognitionApi();

	private ActivityRecognition() {
	}
}
