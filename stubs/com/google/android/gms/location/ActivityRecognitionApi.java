/*
 * Stand-in for the device's activity recognition (Play services is not served here): it keeps the
 * PendingIntent that requestActivityUpdates registered, and detect() plays the device's part,
 * sending a detection result through that PendingIntent.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;

public class ActivityRecognitionApi {
	private PendingIntent updates;

	/**
	 * The client is ignored, so unconnected requests still register; the real API needs a
	 * connected client.
	 */
	public PendingResult<Status> requestActivityUpdates(GoogleApiClient client,
			long detectionIntervalMillis, PendingIntent callbackIntent) {
		updates = callbackIntent;
		return new PendingResult<Status>(new Status(0, "updates requested"));
	}

	public PendingResult<Status> removeActivityUpdates(GoogleApiClient client,
			PendingIntent callbackIntent) {
		if (callbackIntent.equals(updates))
			updates = null;
		return new PendingResult<Status>(new Status(0, "updates removed"));
	}

	/**
	 * The device's side: sends one result holding these detections to the registered
	 * PendingIntent. Returns false, sending nothing, when no updates are registered.
	 */
	public boolean detect(Context context, DetectedActivity... activities)
			throws PendingIntent.CanceledException {
		if (updates == null)
			return false;
		Intent result = new Intent().putParcelableArrayListExtra(ActivityRecognitionResult.EXTRA,
				new ArrayList<DetectedActivity>(Arrays.asList(activities)));
		updates.send(context, 0, result);
		return true;
	}
}
