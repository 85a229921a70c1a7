/*
 * Checks the foreground service on its own: its start from the launcher screen and from the boot
 * broadcast, its notification, and the stub client's connection. It also covers the update request
 * and removal, and how detections and saved preferences reach it. Host.reset after each test
 * clears the static flags and the registered PendingIntent.
 */
package com.elvozo.NWD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.DetectedActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@After
	public void reset() throws InterruptedException {
		Host.reset();
	}

	/**
	 * A call with no activities returns true only when a PendingIntent is registered, so it probes
	 * registration; when registered, it also sends an empty result.
	 */
	private static boolean updatesRegistered() throws Exception {
		return ActivityRecognition.ActivityRecognitionApi.detect(Host.app());
	}

	@Test
	public void startShowsNotificationConnectsAndRequestsUpdates() throws Exception {
		// Launching the main screen asks for the service, and runStartedService runs that start
		// and returns the instance whose notification is checked.
		Robolectric.buildActivity(NWDUserInterface.class).setup();
		NWDService2 service = Host.runStartedService();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals("Not While Driving", notification.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals("Waiting...", notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		assertTrue(service.mGoogleApiClient.isConnected());
		assertTrue(service.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
				.getBoolean(Constants.ACTIVITY_UPDATES_REQUESTED_KEY, false));
		// Passes only if the service registered its PendingIntent; Host.detect asserts this.
		Host.detect(new DetectedActivity(DetectedActivity.STILL, 50));
	}

	@Test
	public void updateButtonsNeedTheConnection() throws Exception {
		// Started by hand, so that the main looper has not yet run the client's connection.
		NWDService2 service = Robolectric.buildService(NWDService2.class).create().get();
		// Nothing has idled the looper yet, so the client is not connected: both handlers show the
		// not_connected toast and register nothing.
		service.onStart(new Intent(), 1);
		service.requestActivityUpdatesButtonHandler(null);
		service.removeActivityUpdatesButtonHandler(null);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(service.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
		assertFalse(updatesRegistered());

		// Once idled, removing leaves nothing registered and requesting registers the
		// PendingIntent.
		Host.idle();
		service.removeActivityUpdatesButtonHandler(null);
		assertFalse(updatesRegistered());
		service.requestActivityUpdatesButtonHandler(null);
		assertTrue(updatesRegistered());
	}

	@Test
	public void bootEnablesAndStartsTheService() {
		// The boot broadcast sets "enabled" in the preferences and asks for the service, whose
		// start runStartedService asserts.
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.idle();
		assertTrue(Host.app().getSharedPreferences("NWD preferences", Context.MODE_PRIVATE)
				.getBoolean("enabled", false));
		Host.runStartedService();
	}

	@Test
	public void detectionReachesTheServiceAdapter() throws Exception {
		NWDService2 service = Host.startService();
		Host.detect(new DetectedActivity(DetectedActivity.IN_VEHICLE, 40),
				new DetectedActivity(DetectedActivity.STILL, 60));

		// mAdapter is private, so reflection reads it. The adapter holds one entry per monitored
		// type in that order, with 40 and 60 for the detected types and 0 for every other type.
		Field field = NWDService2.class.getDeclaredField("mAdapter");
		field.setAccessible(true);
		ArrayAdapter<?> adapter = (ArrayAdapter<?>) field.get(service);
		assertEquals(Constants.MONITORED_ACTIVITIES.length, adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			DetectedActivity activity = (DetectedActivity) adapter.getItem(i);
			int expected = activity.getType() == DetectedActivity.IN_VEHICLE ? 40
					: activity.getType() == DetectedActivity.STILL ? 60 : 0;
			assertEquals(Constants.MONITORED_ACTIVITIES[i], activity.getType());
			assertEquals(expected, activity.getConfidence());
		}
	}

	@Test
	public void savedPreferencesReachTheService() {
		Host.startService();
		NWDUserInterface screen = Robolectric.buildActivity(NWDUserInterface.class).setup().get();
		// Saving the preferences unchanged makes the service log "here.." under the tag "found:"
		// once the looper delivers it.
		screen.findViewById(R.id.Button_Preferences).performClick();
		screen.findViewById(R.id.Button_Save).performClick();
		Host.idle();
		assertTrue(ShadowLog.getLogsForTag("found:").stream().anyMatch(log -> log.msg.equals("here..")));
	}
}
