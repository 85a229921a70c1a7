package com.elvozo.NWD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, with Robolectric as the host: does the launcher's part and no more. It finds the
 * launcher activity in the manifest, starts it (App.onCreate runs first), starts the service
 * that the activity asks for, and prints the screen and the service's notification.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Null when the manifest declares no launcher activity, which would fail here.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start and resume, so its request to start the
		// service is already made.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();

		// Only asked for, not running, until Robolectric builds it below.
		Intent start = shadowOf(app).getNextStartedService();
		Service service = Robolectric.buildService(
				Class.forName(start.getComponent().getClassName()).asSubclass(Service.class),
				start).create().startCommand(0, 1).get();
		// Runs work the service posted to the main looper, such as its client's connection, before
		// printing.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Screen of " + launch.getComponent().getShortClassName() + ":");
		print(activity.getWindow().getDecorView());
		Notification notification = shadowOf(service).getLastForegroundNotification();
		System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
				+ " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/**
	 * Button and EditText are both TextViews, so they must be tested before TextView; views of
	 * other kinds print nothing.
	 */
	private static void print(View view) {
		if (view instanceof Button) {
			System.out.println("  [" + ((Button) view).getText() + "]");
		} else if (view instanceof EditText) {
			System.out.println("  " + ((EditText) view).getHint() + ": " + ((EditText) view).getText());
		} else if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
