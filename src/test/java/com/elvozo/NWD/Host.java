package com.elvozo.NWD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.DetectedActivity;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays Android's and the device's part in the tests: runs the services that the app asks for,
 * delivers detections, and leaves the app's static state as it found it.
 */
final class Host {

	private Host() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		// Runs what is posted to the main looper, such as the client's pending connection.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Plays the phone's SMS subscription, which SmsManager asks for when it divides a text; the
	 * host has no SMS service to answer.
	 */
	static void smsSubscription() throws Exception {
		// Reflection on a private framework field, so this depends on that field's name.
		Field subscription = SmsManager.class.getDeclaredField("mSubId");
		subscription.setAccessible(true);
		subscription.setInt(SmsManager.getDefault(), 1);
	}

	/** Runs the service whose start the app asked for last. */
	static NWDService2 runStartedService() {
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(NWDService2.class.getName(), start.getComponent().getClassName());
		// Flags 0 and start id 1; the service is created and started but not bound.
		return Robolectric.buildService(NWDService2.class, start).create().startCommand(0, 1).get();
	}

	/** Starts the service and lets its client connect. */
	static NWDService2 startService() {
		app().startService(new Intent(app(), NWDService2.class));
		NWDService2 service = runStartedService();
		// Runs any work the start left posted, such as a pending connection.
		idle();
		return service;
	}

	/**
	 * The device detects these activities: the result goes through the PendingIntent that the
	 * service registered, and the intent service that it starts handles it.
	 */
	static void detect(DetectedActivity... activities) throws Exception {
		assertTrue(ActivityRecognition.ActivityRecognitionApi.detect(app(), activities));
		Intent intent;
		// Skips other services started meanwhile; if none is the intent service, intent becomes
		// null and the loop throws.
		do {
			intent = shadowOf(app()).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(DetectedActivitiesIntentService.class.getName()));
		Robolectric.buildService(DetectedActivitiesIntentService.class, intent).create().get()
				.onHandleIntent(intent);
		idle();
	}

	/** Stops the repeat thread, resets the driving flags and removes the registered updates. */
	static void reset() throws InterruptedException {
		// Marked done before the join so the repeat thread can end; the join has no time limit.
		NWDService2.done = true;
		if (NWDService2.thread != null)
			NWDService2.thread.join();
		NWDService2.thread = null;
		Constants.isDriving = false;
		Constants.isOveridden = false;
		OverRideActivity.alert = null;
		// The stub drops updates only for a PendingIntent equal to the registered one, so this
		// rebuilds it with the same target and flags.
		ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(null, PendingIntent.getService(app(), 0,
				new Intent(app(), DetectedActivitiesIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
