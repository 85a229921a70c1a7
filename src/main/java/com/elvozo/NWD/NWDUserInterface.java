/*
 * A settings activity that swaps between a main layout, a password dialog, a preferences layout
 * and an auto-response messages layout, with app_state tracking which one is shown. Each screen
 * change calls setContentView and binds that layout's views and click listeners to this activity,
 * so the single onClick handles every button by view id. Values are read from and committed to the
 * "NWD preferences" store, and each save broadcasts "com.elvozo.NWD.preferences_changed". When a
 * non-empty password is stored, the preferences and messages screens open only through the
 * password dialog. Creating the activity also starts NWDService2.
 */
package com.elvozo.NWD;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class NWDUserInterface extends Activity implements View.OnClickListener
{
	// variables used for text Boxes used in layouts
	EditText editText_receiversPhoneNo;
	/**
	 * These fields stay null until their screen's enable method binds them, and they then point at
	 * views of the most recently inflated layout.
	 */
	EditText editText_receiversEmail;
	EditText editText_textMessage_1;
	EditText editText_textMessage_2;
	EditText editText_textMessage_3;
	EditText editText_textMessage_4;
	EditText editText_userName;
	EditText editText_Pwd;
	EditText editText_ConfirmPwd;
	// spinners used for drop down lists in layouts
	Spinner spinner_Speed_Threshold ;
	Spinner spinner_Into_Driving_LagPerriod;
	Spinner spinner_OutofDriving_Lag_Period;
	Spinner spinner_Not_DrivingMode_Notification;
	Spinner spinner_DrivingMode_Notification;
	Spinner spinner_GPS_Poll;
	//Buttons used in various layouts
	private Button button_auto_resp_msg;
	private Button button_preferences;
	private Button button_Save;
	private Button button_Cancel;
	private CheckBox myCB;
	/**
	 * Caches the stored password; onClick reloads it before each click, and the password dialog
	 * compares typed input against it.
	 */
	String pwd;
	Button button_SettingsMessageSave;
	Button	button_SettingsMessageCancel;

	private final int state_main=1;// == main screen
	private final int state_pref=2;// == preferences screen
	private final int state_auto_resp=3;// == Auto _Response settings screen
	private final int state_auto_pwd=0;// == password screen
	/**
	 * Set to one of the four state values above on each screen change; the password dialog sets
	 * state_auto_pwd while it is shown.
	 */
	private int app_state;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);

		// The app opens on the main screen, whose buttons lead to the password-protected screens.
		enableMainScreen();		

		// If the service is already running, Android delivers another start command to the
		// existing instance instead of creating a second one.
		getApplicationContext().startService(
				new Intent().setComponent(
						new ComponentName(getApplicationContext().getPackageName(),
								NWDService2.class.getName())));

	}

	/**
	 * appstate names the screen to open after a correct password: state_pref opens preferences,
	 * and any other value opens the messages screen.
	 */
	private void showPwdScreen (int appstate) { 

		// set alert dialog
		app_state=state_auto_pwd; // set to password state
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Enter your password");
		//Set cancelable false
		alert.setCancelable(false);


		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		alert.setView(input);

		// set button 
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				// check if password and input password match
				if (value.equals(pwd)) 
				{
					// Example: appstate 2 (state_pref) opens preferences, while 3
					// (state_auto_resp) falls to the else and opens the messages screen.
					if(appstate==state_pref)
						enablePreferencesScreen(); 
					else 
						enableMessageSettinsScreen();
				}
				else
				{
					Toast.makeText(getBaseContext(), "Invalid Password", Toast.LENGTH_LONG).show();
					// A wrong password builds a fresh dialog with the same target, so the user
					// stays in the dialog until the input matches or Cancel is pressed.
					showPwdScreen(appstate); // else show password screen again
				}


			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Because the dialog is not cancelable, this button is the only way out without
				// the password, and it returns to the main screen.
				enableMainScreen();
				// Canceled.
			}
		});
		alert.show();
	}

	/**
	 * Sets state_main and shows the main screen, which holds the Preferences and Auto-response
	 * messages buttons.
	 */
	private void enableMainScreen()
	{
		app_state=state_main;

		// Inflating a layout replaces the whole view tree, so the buttons must be looked up and
		// wired again every time this screen is shown.
		setContentView(R.layout.main);

		button_preferences=(Button) findViewById(R.id.Button_Preferences);
		button_preferences.setOnClickListener(this);

		button_auto_resp_msg=(Button) findViewById(R.id.Button_AutoRespMessage);
		button_auto_resp_msg.setOnClickListener(this);
	}

	/**
	 * Fills the messages layout from stored values. Email and phone default to empty, messages 1
	 * and 2 default to string resources, and messages 3 and 4 default to empty.
	 */
	private void enableMessageSettinsScreen()
	{
		app_state=state_auto_resp;
		setContentView(R.layout.auto_message);

		// This is the same preference file that the save methods and NWDBooter write.
		SharedPreferences	myPreferences = getSharedPreferences("NWD preferences", Context.MODE_PRIVATE);


		editText_receiversEmail = (EditText)findViewById(R.id.EditText_ReceiverEmailAdd);
		editText_receiversPhoneNo = (EditText)findViewById(R.id.EditText_Phone_no);
		editText_textMessage_1 =(EditText)findViewById(R.id.EditText_MessageText_1);
		editText_textMessage_2 =(EditText)findViewById(R.id.EditText_MessageText_2);
		editText_textMessage_3 =(EditText)findViewById(R.id.EditText_MessageText_3);
		editText_textMessage_4 =(EditText)findViewById(R.id.EditText_MessageText_4);

		editText_receiversEmail.setText(	myPreferences.getString("email", ""));
		editText_receiversPhoneNo.setText(	myPreferences.getString("phone_no",""));

		String defaultValue = getResources().getString(R.string.message_text_1);
		editText_textMessage_1.setText(	myPreferences.getString("text_msg_1",defaultValue));

		defaultValue = getResources().getString(R.string.message_text_2);
		editText_textMessage_2.setText(	myPreferences.getString("text_msg_2",defaultValue));

		defaultValue = "";
		editText_textMessage_3.setText(	myPreferences.getString("text_msg_3",defaultValue));

		defaultValue = "";
		editText_textMessage_4.setText(	myPreferences.getString("text_msg_4",defaultValue));

		// Assign reference
		button_SettingsMessageSave=(Button) findViewById(R.id.Button_SettingsMessage_Save);
		button_SettingsMessageSave.setOnClickListener(this);

		button_SettingsMessageCancel=(Button) findViewById(R.id.Button_SettingsMessage_Cancel);
		button_SettingsMessageCancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) 
	{
		// The password is reloaded on every click, so a password saved on the preferences screen
		// applies at once; an empty stored value skips the dialog.
		SharedPreferences	myPreferences = getSharedPreferences("NWD preferences", Context.MODE_PRIVATE);
		pwd =myPreferences.getString("pwd", "");

		// Only buttons of the current layout have listeners, so each case can fire only while its
		// own screen is shown.
		switch (v.getId())
		{

		case R.id.Button_SettingsMessage_Save: // Save button in message screen

			// An invalid screen stays open; the toast tells why.
			if (!isMessageScreenValid())
				break;

			saveMessagesScreen();

			enableMainScreen(); 
			break;

		case R.id.Button_SettingsMessage_Cancel: // Cancel in message screen
		// Both Cancel buttons share this case and discard any edits, because nothing is written
		// before the main screen is shown.
		case R.id.Button_Cancel: // Cancel button in preferences screen			

			enableMainScreen();
			break;

		case R.id.Button_Preferences:

			// Example: with no stored password, getString returns "", whose length is 0, so
			// preferences open directly.
			if(pwd.length()>0  ) // check password
			{
				showPwdScreen(state_pref); // show password screen
			}
			else
				enablePreferencesScreen();
			break;

		case R.id.Button_AutoRespMessage:

			if(pwd.length()>0   ) // check password
			{
				showPwdScreen(state_auto_resp);// show password screen
			}
			else
				enableMessageSettinsScreen();
			break;


		case R.id.Button_Save: // Save button in preferences screen			

			// A password that differs from its confirmation is not saved; the screen stays open.
			if (!editText_Pwd.getText().toString().equals(editText_ConfirmPwd.getText().toString()))
			{
				Toast.makeText(this, "Passwords do not match.", Toast.LENGTH_LONG).show();
				break;
			}

			savePreferences();

			enableMainScreen();

			break;
		}
	}


	/**
	 * Returns true only when the email passes isEmailValid and at least one of the four messages
	 * has a non-blank character. Each kind of failure shows its own toast.
	 */
	private boolean isMessageScreenValid ()
	{
		boolean isValid=false;
		if (isEmailValid(editText_receiversEmail.getText().toString()))
		{
			String message=editText_textMessage_1.getText().toString().trim();
			// Joining the trimmed texts gives length 0 only if all four are blank; for example, "
			// ", "", " " and "" join to "".
			message=message+editText_textMessage_2.getText().toString().trim();
			message=message+editText_textMessage_3.getText().toString().trim();
			message=message+editText_textMessage_4.getText().toString().trim();

			if(message.length()==0)
			{
				Toast.makeText(this, "All messages can not be blank.", Toast.LENGTH_LONG).show();	
			}
			else
				isValid=true;

		}
		else
		{
			Toast.makeText(this, "Please enter valid Email", Toast.LENGTH_LONG).show();	
		}

		return 	isValid;
	}

	//check for email validity by regex  
	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		Pattern pattern = Pattern.compile(expression,
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		if (matcher.matches()) {
			isValid = true;
		}

		return isValid;
	}

	//save preferences entered in application

	private void savePreferences()
	{
		{
			// onClick has already checked that the password equals its confirmation before this
			// runs.
			SharedPreferences	myPreferences = getSharedPreferences("NWD preferences", Context.MODE_PRIVATE);

			// Initialize preferences reference
			SharedPreferences.Editor myEditor = myPreferences.edit();

			myEditor.putString("user_name",editText_userName.getText().toString());

			// Saving an empty password removes the password gate, because onClick prompts only
			// when the stored value is non-empty.
			myEditor.putString("pwd", editText_Pwd.getText().toString());

			// Commit the preferences
			myEditor.commit();
			// The broadcast is sent after the synchronous commit, so any receiver that reads the
			// store sees the new values.
			sendBroadcast(new Intent("com.elvozo.NWD.preferences_changed"));

		}
	}


	private void enablePreferencesScreen()
	{
		app_state=state_pref;

		setContentView(R.layout.preferences_new);

		SharedPreferences	myPreferences = getSharedPreferences("NWD preferences", Context.MODE_PRIVATE);


		// Assign reference 
		button_Save = (Button)findViewById(R.id.Button_Save);
		button_Save.setOnClickListener(this);

		button_Cancel = (Button)findViewById(R.id.Button_Cancel);
		button_Cancel.setOnClickListener(this);

		editText_userName = (EditText)findViewById(R.id.EditText_UserName);
		editText_userName.setText(	myPreferences.getString("user_name", ""));

		editText_Pwd = (EditText)findViewById(R.id.EditText_Password);
		// Both password fields are filled with the stored password, so saving without edits passes
		// the match check in onClick.
		editText_Pwd.setText(	myPreferences.getString("pwd", ""));

		editText_ConfirmPwd = (EditText)findViewById(R.id.confirmPW);
		editText_ConfirmPwd.setText(	myPreferences.getString("pwd", ""));
	}


	private void saveMessagesScreen()

	{

		// The email is written only when longer than 5 characters; a shorter or empty entry leaves
		// the previously stored email unchanged.
		SharedPreferences	myPreferences = getSharedPreferences("NWD preferences", Context.MODE_PRIVATE);

		// Initialize preferences reference
		SharedPreferences.Editor myEditor = myPreferences.edit();

		// Write data to the editor object 

		if (editText_receiversEmail.getText().toString().length()>5)			
			myEditor.putString("email",	editText_receiversEmail.getText().toString());

		// A phone number of 10 or more characters is stored and an empty field clears it, while 1
		// to 9 characters leave the stored value unchanged; for example, "12345" keeps the old
		// number.
		if (editText_receiversPhoneNo.getText().toString().length()>=10)			
			myEditor.putString("phone_no",	editText_receiversPhoneNo.getText().toString());
		else if (editText_receiversPhoneNo.getText().toString().length()==0)
			myEditor.putString("phone_no", "");

		// Messages are checked after trimming, but the untrimmed text is what gets stored; a blank
		// message is stored empty, so clearing a field clears the message.
		if (editText_textMessage_1.getText().toString().trim().length()>0)			
			myEditor.putString("text_msg_1", editText_textMessage_1.getText().toString());
		else
			myEditor.putString("text_msg_1", "");

		if (editText_textMessage_2.getText().toString().trim().length()>0)			
			myEditor.putString("text_msg_2", editText_textMessage_2.getText().toString());			
		else
			myEditor.putString("text_msg_2", "");

		if (editText_textMessage_3.getText().toString().trim().length()>0)			
			myEditor.putString("text_msg_3", editText_textMessage_3.getText().toString());			
		else
			myEditor.putString("text_msg_3", "");

		if (editText_textMessage_4.getText().toString().trim().length()>0)			
			myEditor.putString("text_msg_4", editText_textMessage_4.getText().toString());
		else
			myEditor.putString("text_msg_4", "");



		// Commit the preferences
		myEditor.commit();
		// The broadcast follows the commit, as in savePreferences, so listeners see the saved
		// messages.
		sendBroadcast(new Intent("com.elvozo.NWD.preferences_changed"));


	}


	@Override
	protected void onResume() {
		super.onResume();


	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pausing writes nothing to the store, so edits that were not saved remain only in the
		// views.
		System.out.println("on pause in nwduserinterface");

	}
}
