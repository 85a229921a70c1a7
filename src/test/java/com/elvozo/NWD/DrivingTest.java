/*
 * Runs the app's driving detection end to end on Robolectric and checks the static state it leaves
 * behind. Each test feeds detections through the stubbed activity recognition and then checks
 * several things: the flags Constants.isDriving and Constants.isOveridden, NWDService2.done and
 * its repeat thread, the override screens started, and the SMS sent. Setup and teardown bracket
 * every test, so that static flags and the repeat thread left by one test never reach the next.
 */
package com.elvozo.NWD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;

import com.google.android.gms.location.DetectedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class DrivingTest {

	@Before
	public void startService() throws Exception {
		// The subscription must be set before any override divides a text. startService also idles
		// the looper so the stub client connects and updates are registered; without that,
		// Host.detect fails its assertion because detect returns false.
		Host.smsSubscription();
		Host.startService();
	}

	@After
	public void reset() throws InterruptedException {
		// Sets done, joins the repeat thread, clears the flags and the alert, and removes the
		// registered PendingIntent, all of which are static and outlive a test in one JVM.
		Host.reset();
	}

	private static DetectedActivity detected(int type, int confidence) {
		return new DetectedActivity(type, confidence);
	}

	/**
	 * Each call takes one queued start from the application shadow, so a second call sees only
	 * later starts; null means nothing was started.
	 */
	private static Intent nextStartedActivity() {
		return shadowOf(Host.app()).getNextStartedActivity();
	}

	/** Opens the override screen whose start the service asked for. */
	private static ActivityController<OverRideActivity> openOverride() {
		// Building the activity from the very intent the service sent passes its extras on to the
		// screen.
		Intent start = nextStartedActivity();
		assertEquals(OverRideActivity.class.getName(), start.getComponent().getClassName());
		return Robolectric.buildActivity(OverRideActivity.class, start).setup();
	}

	private static ShadowSmsManager.TextMultipartParams sentSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
	}

	private static void override() {
		// Idling after the click lets work posted by the override, such as finishing the screen,
		// run before the caller asserts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	@Test
	public void fullVehicleConfidenceStartsOverrideScreenAndRepeats() throws Exception {
		// The entry threshold traced: confidence 99 neither sets isDriving nor starts a screen,
		// while 100 sets it, logs "In a vehicle 100%" and starts the override screen.
		Host.detect(detected(DetectedActivity.IN_VEHICLE, 99));
		assertFalse(Constants.isDriving);
		assertNull(nextStartedActivity());

		Host.detect(detected(DetectedActivity.IN_VEHICLE, 100));
		assertTrue(Constants.isDriving);
		assertTrue(ShadowLog.getLogsForTag(DetectedActivitiesIntentService.TAG).stream()
				.anyMatch(log -> log.msg.equals("In a vehicle 100%")));
		openOverride();
		// The test expects the repeat thread to start the override screen a second time within 3.5
		// seconds; the second openOverride takes that later start.
		Thread.sleep(3500);
		openOverride();
	}

	@Test
	public void leavingDrivingStopsRepeatAndClosesOverrideScreen() throws Exception {
		Host.detect(detected(DetectedActivity.IN_VEHICLE, 100));
		OverRideActivity screen = openOverride().get();
		// Leaving needs far less than entering: 30 keeps isDriving true and 29 ends it. Ending
		// sets done, finishes the open screen, and the repeat thread must end within the 4-second
		// join.
		Host.detect(detected(DetectedActivity.IN_VEHICLE, 30));
		assertTrue(Constants.isDriving);

		Host.detect(detected(DetectedActivity.IN_VEHICLE, 29));
		assertFalse(Constants.isDriving);
		assertTrue(NWDService2.done);
		assertTrue(screen.isFinishing());
		NWDService2.thread.join(4000);
		assertFalse(NWDService2.thread.isAlive());

		for (int type : new int[] { DetectedActivity.ON_FOOT, DetectedActivity.STILL,
				DetectedActivity.WALKING, DetectedActivity.RUNNING }) {
			// Set by hand on each pass, because the previous pass's confidence of 81 cleared it.
			Constants.isOveridden = true;
			// For each of these types, 80 leaves the override in place and 81 clears it, while
			// isDriving stays false.
			Host.detect(detected(type, 80));
			assertTrue(Constants.isOveridden);
			Host.detect(detected(type, 81));
			assertFalse(Constants.isOveridden);
			assertFalse(Constants.isDriving);
		}
	}

	@Test
	public void resultThatStartsAndEndsDrivingLeavesNoRepeat() throws Exception {
		// Both detections arrive in one result. The vehicle at 100 starts one screen, and walking
		// at 90 in the same result ends driving, so the thread stops and no second start is
		// queued.
		Host.detect(detected(DetectedActivity.IN_VEHICLE, 100), detected(DetectedActivity.WALKING, 90));
		assertFalse(Constants.isDriving);
		openOverride();
		NWDService2.thread.join(4000);
		assertFalse(NWDService2.thread.isAlive());
		assertNull(nextStartedActivity());
	}

	@Test
	public void overrideTextsSavedPhoneTheChosenMessage() throws Exception {
		// text_msg_2 is empty, so the dialog lists only two messages, with "Call you later" at
		// position 1.
		Host.app().getSharedPreferences("NWD preferences", Context.MODE_PRIVATE).edit()
				.putString("email", "ann@example.com").putString("phone_no", "5551234567")
				.putString("user_name", "Ann").putString("text_msg_1", "Driving")
				.putString("text_msg_2", "").putString("text_msg_3", "Call you later").commit();
		Host.detect(detected(DetectedActivity.IN_VEHICLE, 100));
		OverRideActivity screen = openOverride().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getCount());
		assertEquals("Call you later", dialog.getListView().getItemAtPosition(1));
		shadowOf(dialog).clickOnItem(1);
		override();

		assertEquals("5551234567", sentSms().getDestinationAddress());
		// The expected body is a fixed prefix, the user name, the override note, a blank line,
		// then the chosen message; the parts are joined back to compare the whole text.
		assertEquals("From Not While Driving :  Ann -  Phone was overriden. \n\n Call you later",
				String.join("", sentSms().getParts()));
		assertTrue(Constants.isOveridden);
		assertTrue(NWDService2.done);
		assertTrue(screen.isFinishing());

		// While overridden, a vehicle detection starts no screen. STILL at 90 is above the 80
		// threshold and so clears the override, and then a vehicle at 100 starts the screen again.
		Host.detect(detected(DetectedActivity.IN_VEHICLE, 100));
		assertNull(nextStartedActivity());
		Host.detect(detected(DetectedActivity.STILL, 90));
		Host.detect(detected(DetectedActivity.IN_VEHICLE, 100));
		openOverride();
	}

	@Test
	public void overrideSendsTheItemShownCheckedWhateverItsLengthAndNeedsNoPhone() throws Exception {
		Context context = Host.app();
		// 25 copies of a 7-letter word make 175 characters, more than the 160 of one GSM text, so
		// the sent text must have several parts.
		String longMessage = "Driving".repeat(25);
		context.getSharedPreferences("NWD preferences", Context.MODE_PRIVATE).edit()
				.putString("phone_no", "5551234567").putString("text_msg_2", longMessage).commit();
		Host.detect(detected(DetectedActivity.IN_VEHICLE, 100));
		openOverride();
		// No item is clicked, so the message sent is the one checked when the dialog opens.
		override();
		assertTrue(sentSms().getParts().size() > 1);
		assertTrue(String.join("", sentSms().getParts()).endsWith("\n\n " + longMessage));

		// Cleared so that the later null check sees only what the second override sends.
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		context.getSharedPreferences("NWD preferences", Context.MODE_PRIVATE).edit().remove("phone_no").commit();
		// A restart is needed because reset removed the registered updates, and with no phone
		// number the override must still set isOveridden while sending nothing.
		Host.reset();
		Host.startService();
		Host.detect(detected(DetectedActivity.IN_VEHICLE, 100));
		openOverride();
		override();
		assertNull(sentSms());
		assertTrue(Constants.isOveridden);
	}

	@Test
	public void activityNames() {
		Context context = Host.app();
		// Pairs each detected type with its string resource; type 6 is absent from the table and
		// gets the fallback text with its number.
		int[][] names = { { DetectedActivity.IN_VEHICLE, R.string.in_vehicle },
				{ DetectedActivity.ON_BICYCLE, R.string.on_bicycle }, { DetectedActivity.ON_FOOT, R.string.on_foot },
				{ DetectedActivity.STILL, R.string.still }, { DetectedActivity.UNKNOWN, R.string.unknown },
				{ DetectedActivity.TILTING, R.string.tilting }, { DetectedActivity.WALKING, R.string.walking },
				{ DetectedActivity.RUNNING, R.string.running } };
		for (int[] name : names)
			assertEquals(context.getString(name[1]), Constants.getActivityString(context, name[0]));
		assertEquals("Unidentifiable activity: 6", Constants.getActivityString(context, 6));
	}
}
