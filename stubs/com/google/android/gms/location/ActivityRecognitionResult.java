/*
 * Stand-in for Play services' ActivityRecognitionResult (Play services is not served here): the
 * detections that ActivityRecognitionApi.detect sends in an intent.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecognitionResult {
	static final String EXTRA = "com.google.android.gms.location.EXTRA_ACTIVITY_RESULT";

	private final List<DetectedActivity> probableActivities;

	private ActivityRecognitionResult(List<DetectedActivity> probableActivities) {
		this.probableActivities = probableActivities;
	}

	/** Returns the result an intent holds, or null when it holds none. */
	public static ActivityRecognitionResult extractResult(Intent intent) {
		ArrayList<DetectedActivity> activities = intent.getParcelableArrayListExtra(EXTRA);
		return activities == null ? null : new ActivityRecognitionResult(activities);
	}

	public List<DetectedActivity> getProbableActivities() {
		return probableActivities;
	}
}
