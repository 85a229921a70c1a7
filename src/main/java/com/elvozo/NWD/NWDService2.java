package com.elvozo.NWD;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.DetectedActivity;

import java.util.ArrayList;

/**
 * Foreground service that connects to the activity recognition API and shows or dismisses the
 * override screen in response to detections.
 */
public class NWDService2 extends Service implements GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status>{

	protected static final String TAG = "NWDService2";
	protected GoogleApiClient mGoogleApiClient;
	/**
	 * Static handle to the running service, set in onStart. showOverRideMsg depends on it, so it
	 * must not be called before the service has started.
	 */
	protected static NWDService2 _this;
	protected ActivityDetectionBroadcastReceiver mBroadcastReceiver;

	/**
	 * Shared between the repeat thread and onNotDriving; setting it true stops the thread at its
	 * next wake-up, within 3 seconds. Volatile, so the thread sees the other thread's write.
	 */
	static volatile boolean done;

	private ArrayList<DetectedActivity> mDetectedActivities;
	private DetectedActivitiesAdapter mAdapter;

	static Thread thread;

	/**
	 * Starts OverRideActivity at once, then again every 3000 ms until onNotDriving sets done.
	 */
	public static void showOverRideMsg()
	{  
		try{

			Intent dialogIntent = new Intent(_this,OverRideActivity.class);
			// Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
			dialogIntent = dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_this.getBaseContext().startActivity(dialogIntent);
		}
		catch(Throwable e){
			// The message may be null, so the exception itself is logged; no repeat follows a
			// failed start.
			Log.v("error: ", String.valueOf(e));
			return;
		}


		// Re-show the override screen every 3 seconds until driving mode ends
		thread = new Thread()
		{
			@Override
			public void run() {
				try {
					while (!done) {
						sleep(3000);
						// done is checked again after the sleep, so a stop that arrives during the
						// wait starts no further screen.
						if(!done){
							Intent dialogIntent = new Intent(_this,OverRideActivity.class);
							dialogIntent = dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							_this.getBaseContext().startActivity(dialogIntent);}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};

		// done is reset before the thread starts, so an onNotDriving that follows at once is not
		// overwritten. Each call makes a new thread and overwrites the field, so an earlier thread
		// is no longer referenced but keeps looping until done becomes true.
		done=false;
		thread.start();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startid)
	{	
		super.onStart(intent, startid);
		Log.d("NWD","starting");
		// Must be set before anything that may call showOverRideMsg, because that method reads
		// _this.
		_this=this;

		// Promoting the service to the foreground with an ongoing notification makes the system
		// less likely to kill it while it watches for driving.
		runAsForeground();

		// A repeated start replaces the client, so the earlier one is disconnected first.
		if (mGoogleApiClient != null)
			mGoogleApiClient.disconnect();
		buildGoogleApiClient();

		// Empty list for storing ActivityRecognition results
		mDetectedActivities = new ArrayList<DetectedActivity>();
		// get list of the activities that the user wants to monitor
		for (int i = 0; i < Constants.MONITORED_ACTIVITIES.length; i++) {
			mDetectedActivities.add(new DetectedActivity(Constants.MONITORED_ACTIVITIES[i], 0));
		}

		mAdapter = new DetectedActivitiesAdapter(_this, mDetectedActivities);

		// Activity updates are requested in onConnected, so recognition begins only after this
		// asynchronous connect succeeds.
		mGoogleApiClient.connect();
		// The receivers are registered on the first start only.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new ActivityDetectionBroadcastReceiver();
			registerReceiver(mBroadcastReceiver, new IntentFilter(Constants.BROADCAST_ACTION));
			registerReceiver(new NWDPreferencesChangedReceiver(this),
					new IntentFilter("com.elvozo.NWD.preferences_changed"));
		}
	}

	/**
	 * Ends driving mode by stopping the repeat loop and closing the override screen. An exception
	 * thrown by finish(), for example when no override screen exists, is ignored.
	 */
	public static void onNotDriving(){
		Log.d("NWD","Driving Mode Disabled");
		done=true;
		try{
			OverRideActivity._this.finish();
		}
		catch(Exception e){}
	}

	private void runAsForeground(){
		Intent notificationIntent = new Intent(this, NWDUserInterface.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Bitmap largeIcon = 
				BitmapFactory.decodeResource(getResources(), R.drawable.icon);

		Notification notification=new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.icon)
		.setLargeIcon(largeIcon)
		.setContentTitle("Not While Driving")
		.setOngoing(true)
		.setContentText("Waiting...")
		.setContentIntent(pendingIntent).build(); 			  
		// The notification ID has to be nonzero for startForeground.
		startForeground(5321,
				notification);
	}

	/**
	 * Builds a GoogleApiClient. Uses {@code #addApi} to request the ActivityRecognition API.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(ActivityRecognition.API)
		.build();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i(TAG, "Connected to GoogleApiClient");
		// An interval of 0 asks for detections as often as possible; each result is sent to
		// DetectedActivitiesIntentService through the pending intent.
		ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(
				mGoogleApiClient,
				Constants.DETECTION_INTERVAL_IN_MILLISECONDS,
				getActivityDetectionPendingIntent()
				).setResultCallback(this);
	}


	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Refer to the javadoc for ConnectionResult to see what error codes might be returned in
		// onConnectionFailed.
		Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i(TAG, "Connection suspended");
		// Call connect() to attempt to re-establish the connection.
		mGoogleApiClient.connect();
	}

	/**
	 * Registers for activity recognition updates using
	 * {@link com.google.android.gms.location.ActivityRecognitionApi#requestActivityUpdates} which
	 * returns a {@link com.google.android.gms.common.api.PendingResult}. Since this service
	 * implements the ResultCallback interface, the service itself receives the callback, and the
	 * code within {@code onResult} executes. Note: once {@code requestActivityUpdates()} completes
	 * successfully, the {@code DetectedActivitiesIntentService} starts receiving callbacks when
	 * activities are detected.
	 */
	public void requestActivityUpdatesButtonHandler(View view) {
		if (!mGoogleApiClient.isConnected()) {
			Toast.makeText(this, getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
			return;
		}

		ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(
				mGoogleApiClient,
				Constants.DETECTION_INTERVAL_IN_MILLISECONDS,
				getActivityDetectionPendingIntent()
				).setResultCallback(this);
	}

	/**
	 * Removes activity recognition updates using
	 * {@link com.google.android.gms.location.ActivityRecognitionApi#removeActivityUpdates} which
	 * returns a {@link com.google.android.gms.common.api.PendingResult}. Since this service
	 * implements the ResultCallback interface, the service itself receives the callback, and the
	 * code within {@code onResult} executes. Note: once {@code removeActivityUpdates()} completes
	 * successfully, the {@code DetectedActivitiesIntentService} stops receiving callbacks about
	 * detected activities.
	 */
	public void removeActivityUpdatesButtonHandler(View view) {
		if (!mGoogleApiClient.isConnected()) {
			Toast.makeText(this, getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
			return;
		}

		ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(
				mGoogleApiClient,
				getActivityDetectionPendingIntent()
				).setResultCallback(this);

	}

	/**
	 * Runs when a request to add or remove activity updates completes.
	 */
	@Override
	public void onResult(Status status) {
		if (status.isSuccess()) {
			if (!getUpdatesRequestedState()) {
			}
			// Record that activity updates are requested
			setUpdatesRequestedState(true);
		} else {
			Log.e(TAG, "Error adding or removing activity detection: " + status.getStatusMessage());
		}
	}

	/**
	 * Gets a PendingIntent to be sent for each activity detection.
	 */
	private PendingIntent getActivityDetectionPendingIntent() {
		Intent intent = new Intent(this, DetectedActivitiesIntentService.class);
		// Request code 0 plus FLAG_UPDATE_CURRENT gives back the same PendingIntent each time, so
		// remove can match the one used to request updates.
		return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Retrieves a SharedPreference object used to store or read values in this app. If a
	 * preferences file passed as the first argument to {@link android.content.Context#getSharedPreferences}
	 * does not exist, it is created when {@link android.content.SharedPreferences.Editor} is used
	 * to modify the preferences data.
	 */
	private SharedPreferences getSharedPreferencesInstance() {
		return getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the current state of the boolean that stores the Activity Recognition updates
	 * requested status.
	 */
	private boolean getUpdatesRequestedState() {
		return getSharedPreferencesInstance()
				.getBoolean(Constants.ACTIVITY_UPDATES_REQUESTED_KEY, true);
	}

	/**
	 * Sets the boolean in SharedPreferences that tracks whether we are requesting activity
	 * updates.
	 */
	private void setUpdatesRequestedState(boolean requestingUpdates) {
		getSharedPreferencesInstance()
		.edit()
		.putBoolean(Constants.ACTIVITY_UPDATES_REQUESTED_KEY, requestingUpdates)
		.commit();
	}

	/**
	 * Processes the list of freshly detected activities. Asks the adapter to update its list of
	 * DetectedActivities with new {@code DetectedActivity} objects representing the detected
	 * activities.
	 */
	protected void updateDetectedActivitiesList(ArrayList<DetectedActivity> detectedActivities) {
		mAdapter.updateActivities( detectedActivities);
	}


	public class ActivityDetectionBroadcastReceiver extends BroadcastReceiver {
		protected static final String TAG = "activity-detection-response-receiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Can be null if the intent has no such extra; that null is then passed on to the
			// adapter.
			ArrayList<DetectedActivity> updatedActivities =
					intent
					.getParcelableArrayListExtra(
							Constants.ACTIVITY_EXTRA);
			updateDetectedActivitiesList(updatedActivities);
		}
	}
}
