package com.elvozo.NWD;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

/**
 * IntentService for handling incoming intents that are generated as a result of requesting
 * activity updates using {@link com.google.android.gms.location.ActivityRecognitionApi#requestActivityUpdates}.
 */
public class DetectedActivitiesIntentService extends IntentService {

	protected static final String TAG = "DetectedActivitiesIS";

	public DetectedActivitiesIntentService() {
		// Use the TAG to name the worker thread.
		super(TAG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Called when a new activity detection update is available.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		// Any detection in the batch can change the driving state, so one result may both start
		// and end driving mode.
		ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

		// Get the list of the probable activities associated with the current state of the
		// device. Each activity is associated with a confidence level, which is an int between
		// 0 and 100.
		ArrayList<DetectedActivity> detectedActivities = (ArrayList) result.getProbableActivities();
		sendBroadcast(new Intent(Constants.BROADCAST_ACTION)
				.putParcelableArrayListExtra(Constants.ACTIVITY_EXTRA, detectedActivities));

		Log.i(TAG, "activities detected");
		// Each probable activity is checked in list order, so the flags set by one entry affect
		// the checks for the next entries.
		for(DetectedActivity da:detectedActivities){
			Log.i(TAG, Constants.getActivityString(
					getApplicationContext(),
					da.getType()) + " " + da.getConfidence() +"%"
			);

			// Driving mode starts only at a confidence of exactly 100 for IN_VEHICLE, and only once,
			// because isDriving is set before the override screen starts.
			if(Constants.isOveridden==false && Constants.isDriving==false && da.getType()==DetectedActivity.IN_VEHICLE && da.getConfidence()==100){

				Constants.isDriving=true;
				NWDService2.showOverRideMsg();
			}

			// IN_VEHICLE below 30 percent ends driving mode, so a confidence from 30 to 99 leaves
			// the current state unchanged.
			if((Constants.isOveridden==true||Constants.isDriving==true) && da.getType()==DetectedActivity.IN_VEHICLE && da.getConfidence()<30){
				NWDService2.onNotDriving();
				Constants.isOveridden=false;
				Constants.isDriving=false;
			}

			// Any of ON_FOOT, STILL, WALKING or RUNNING above 80 percent also ends driving mode.
			if((Constants.isOveridden==true||Constants.isDriving==true) && (
					(da.getType()==DetectedActivity.ON_FOOT && da.getConfidence()>80) ||
							(da.getType()==DetectedActivity.STILL && da.getConfidence()>80) ||
							(da.getType()==DetectedActivity.WALKING && da.getConfidence()>80)||
							(da.getType()==DetectedActivity.RUNNING && da.getConfidence()>80))){
				NWDService2.onNotDriving();
				Constants.isOveridden=false;
				Constants.isDriving=false;
			}
		}

	}

}
