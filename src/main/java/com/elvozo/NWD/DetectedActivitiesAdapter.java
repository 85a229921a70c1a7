package com.elvozo.NWD;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds one DetectedActivity per monitored type, each at the confidence of the latest detection.
 */
public class DetectedActivitiesAdapter extends ArrayAdapter<DetectedActivity> {

	public DetectedActivitiesAdapter(Context context, ArrayList<DetectedActivity> detectedActivities) {
		super(context, android.R.layout.simple_list_item_1, detectedActivities);
	}

	/**
	 * Sets each monitored type's confidence from the given detections, 0 for a type not among them.
	 */
	public void updateActivities(ArrayList<DetectedActivity> detectedActivities) {
		HashMap<Integer, Integer> confidences = new HashMap<Integer, Integer>();
		for (DetectedActivity activity : detectedActivities) {
			// A type listed twice keeps the confidence of its last entry.
			confidences.put(activity.getType(), activity.getConfidence());
		}

		ArrayList<DetectedActivity> updated = new ArrayList<DetectedActivity>();
		// Rows follow the order of MONITORED_ACTIVITIES; detections of types not in it are
		// dropped.
		for (int type : Constants.MONITORED_ACTIVITIES) {
			Integer confidence = confidences.get(type);
			// A monitored type absent from this result shows 0, not its earlier confidence.
			updated.add(new DetectedActivity(type, confidence == null ? 0 : confidence));
		}
		clear();
		addAll(updated);
	}
}
