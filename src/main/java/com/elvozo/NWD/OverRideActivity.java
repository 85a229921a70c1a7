/*
 * Blocks the phone while driving with a dialog that lets the user pick one of up to four saved
 * messages and override the block. onCreate loads the stored number, user name and non-empty
 * messages from the "NWD preferences" store. onResume shows the dialog only when
 * Constants.isDriving is true and Constants.isOveridden is false. Confirming sets the override
 * flag, texts the chosen message to the stored number if there is one, calls
 * NWDService2.onNotDriving and closes the activity.
 */
package com.elvozo.NWD;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

@SuppressLint("NewApi")
public class OverRideActivity extends Activity {

	/**
	 * Holds only the non-empty messages, in key order 1 to 4; if just text_msg_2 and text_msg_4
	 * are set, it has two entries and index 0 is message 2.
	 */
	static CharSequence[] items;
	static String selectedItem;
	static String Phoneno;
	public static boolean ISOVERRIDDEN = false;

	String masterPhoneNumber;

	String name;
	public static OverRideActivity _this;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.override);
		
		_this = this;

		SharedPreferences myPreferences = this.getSharedPreferences(
				"NWD preferences", MODE_PRIVATE);

		masterPhoneNumber = myPreferences.getString("phone_no", "");

		String temp = "";

		// get items in to list array

		Vector<String> data = new Vector<String>();

		temp = myPreferences.getString("text_msg_1", "");
		if (temp.length() > 0)
			data.add(temp);

		temp = myPreferences.getString("text_msg_2", "");
		if (temp.length() > 0)
			data.add(temp);

		temp = myPreferences.getString("text_msg_3", "");
		if (temp.length() > 0)
			data.add(temp);

		temp = myPreferences.getString("text_msg_4", "");
		if (temp.length() > 0)
			data.add(temp);

		// Copied into an array because setSingleChoiceItems takes a CharSequence array.
		items = new CharSequence[data.size()];

		for (int i = 0; i < data.size(); i++) {
			items[i] = data.elementAt(i);
		}

		System.out.println("item array:" + items.length);

		name = myPreferences.getString("user_name", "");

	}

	@Override
	protected void onResume() {

		super.onResume();

		// Both flags must hold, so once the user has overridden, coming back to this activity
		// shows no dialog.
		if (Constants.isDriving == true) {

			if (Constants.isOveridden == false) {
				showAlert();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Formats the current time with a medium date and short time in the default locale; any
	 * exception gives a fixed fallback text instead.
	 */
	public static String getDateAndTime() {

		String currentDateandTime;
		try {
			Calendar c = Calendar.getInstance();
			Date curDate = c.getTime();
			DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(
					SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT);
			currentDateandTime = dateFormat.format(curDate);
		} catch (Exception e) {
			e.printStackTrace();
			currentDateandTime = "No Date/Time Available";
		}

		return currentDateandTime;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dropping the static dialog here makes the next showAlert build a new one against the
		// current activity and its items, rather than re-showing one tied to this stopped
		// instance.
		if (alert != null) {
			alert.dismiss();
			alert = null;
		}
	}

	public static AlertDialog alert;

	private void showAlert() {

		// A dialog that still exists is shown again as it is, keeping the earlier selection.
		if (alert != null) {
			alert.show();
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Not While Driving. Override?");
			builder.setCancelable(false);
			builder.setPositiveButton(
					"Yes I need to override now!",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// Set first so that later resumes skip the dialog.
							Constants.isOveridden = true;

							String send_msg = "";

							String selectionText = selectedItem;
							if (selectionText == null) {
								selectionText = "";
							}

							// An SMS goes out only when a number is stored under "phone_no"; with
							// none saved the override still goes ahead without notice.
							if (!"".equals(masterPhoneNumber)) {

								send_msg = "From Not While Driving :  " + name
										+ " -  Phone was overriden. \n\n "
										+ selectionText;
								sendSMS(masterPhoneNumber, send_msg);
							}
							
							NWDService2.onNotDriving();							

							dialog.cancel();
							finish();

						}
					});

			// Index 0 is shown checked, so the selection starts there; a tap changes it.
			selectedItem = items.length > 0 ? items[0].toString() : null;
			builder.setSingleChoiceItems(items, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							Toast.makeText(getApplicationContext(),
									items[item], Toast.LENGTH_SHORT).show();
							// Keeps the tapped text for the positive button, which sends it.
							selectedItem = items[item].toString();
						}
					});

			alert = builder.create();

			alert.show();
		}
	}

	/**
	 * Sends the text in as many parts as its length needs. Send failures are caught and printed
	 * only, so callers never see them.
	 */
	public static void sendSMS(String phoneNo, String msg) {
		try {
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendMultipartTextMessage(phoneNo, null, smsManager.divideMessage(msg), null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}	

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("on pause method called");
	}
}
