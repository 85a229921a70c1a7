package com.elvozo.NWD;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.location.DetectedActivity;

/**
 * Holds shared strings and the mutable driving flags read and written by
 * DetectedActivitiesIntentService and NWDService2.
 */
public final class Constants {

	/**
	 * Set when the user overrides the driving screen, and reset to false whenever driving mode
	 * ends.
	 */
	public static boolean isOveridden = false;
	
	  /**
	   * Becomes true once a vehicle detection at full confidence starts the override screen, and
	   * returns to false when driving ends.
	   */
	  public static boolean isDriving = false;

	private Constants() {
	}

	/**
	 * All action, extra and preference names below are built on this prefix, so changing it
	 * changes every derived key, including the stored preferences file name.
	 */
	public static final String PACKAGE_NAME =
			"com.google.android.gms.location.activityrecognition";

	public static final String BROADCAST_ACTION = PACKAGE_NAME + ".BROADCAST_ACTION";

	public static final String ACTIVITY_EXTRA = PACKAGE_NAME + ".ACTIVITY_EXTRA";

	/**
	 * The desired time between activity detections. Larger values will result in fewer activity
	 * detections while improving battery life. A value of 0 will result in activity detections
	 * at the fastest possible rate.
	 */
	public static final long DETECTION_INTERVAL_IN_MILLISECONDS = 0;

	/**
	 * The list of activities that will be shown to the user.
	 */
	protected static final int[] MONITORED_ACTIVITIES = {
		DetectedActivity.STILL,
		DetectedActivity.ON_FOOT,
		DetectedActivity.WALKING,
		DetectedActivity.RUNNING,
		DetectedActivity.ON_BICYCLE,
		DetectedActivity.IN_VEHICLE,
		DetectedActivity.TILTING,
		DetectedActivity.UNKNOWN
	};

	public static final String SHARED_PREFERENCES_NAME =
			PACKAGE_NAME + ".SHARED_PREFERENCES";

	public static final String ACTIVITY_UPDATES_REQUESTED_KEY =
			PACKAGE_NAME + ".ACTIVITY_UPDATES_REQUESTED";

	public static final String DETECTED_ACTIVITIES =
			PACKAGE_NAME + ".DETECTED_ACTIVITIES";

	/**
	 * Returns a readable name for the given {@code detectedActivityType}.
	 */
	public static String getActivityString(Context context, int detectedActivityType) {
		Resources resources = context.getResources();
		String ret=null;
		// Every monitored type has its own string; any other type code goes through the formatted
		// fallback string.
		switch(detectedActivityType) {
			case DetectedActivity.ON_BICYCLE:
				ret = resources.getString(R.string.on_bicycle);
				break;
			case DetectedActivity.ON_FOOT:
				ret = resources.getString(R.string.on_foot);
				break;
			case DetectedActivity.IN_VEHICLE:
				ret = resources.getString(R.string.in_vehicle);
				break;
			case DetectedActivity.RUNNING:
				ret = resources.getString(R.string.running);
				break;
			case DetectedActivity.STILL:
				ret = resources.getString(R.string.still);
				break;
			case DetectedActivity.TILTING:
				ret = resources.getString(R.string.tilting);
				break;
			case DetectedActivity.UNKNOWN:
				ret = resources.getString(R.string.unknown);
				break;
			case DetectedActivity.WALKING:
				ret = resources.getString(R.string.walking);
				break;
			default:
				// The raw type number is passed as a format argument, so the fallback string has
				// to hold a placeholder for it.
				ret=resources.getString(R.string.unidentifiable_activity, detectedActivityType);
		}
		return ret;
		
	}	
	
}
