/*
 * Drives NWDUserInterface's settings: the message screen, the preferences screen, and their
 * validation toasts. It checks what lands in the "NWD preferences" store and how a stored "pwd"
 * puts a password prompt in front of both screens. The screens swap within one activity, so tests
 * use a view id being null or present to tell which screen shows. launch runs before each test,
 * and calling it again within a test reloads saved values into a fresh activity.
 */
package com.elvozo.NWD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Read directly, so assertions see exactly what the screens committed.
	 */
	private SharedPreferences preferences;
	private NWDUserInterface screen;

	@Before
	public void launch() {
		preferences = Host.app().getSharedPreferences("NWD preferences", Context.MODE_PRIVATE);
		screen = Robolectric.buildActivity(NWDUserInterface.class).setup().get();
	}

	/**
	 * These helpers look up views in the screen now shown, so an id from another screen makes them
	 * throw.
	 */
	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private String field(int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	/** Answers the password prompt that is showing, and returns it. */
	private AlertDialog answerPassword(String password, int button) {
		// The prompt's view is its EditText. Idling after the click lets the dismissal run, and a
		// retry prompt appear, before the caller asserts.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("Enter your password", shadowOf(prompt).getTitle());
		((EditText) shadowOf(prompt).getView()).setText(password);
		prompt.getButton(button).performClick();
		Host.idle();
		return prompt;
	}

	@Test
	public void launchShowsMainScreenThenDefaultMessagesAndStartsService() {
		// At launch the main screen shows, without the phone field. Messages 1 and 2 default to
		// string resources, and the service start has been asked for.
		assertNull(screen.findViewById(R.id.EditText_Phone_no));
		click(R.id.Button_AutoRespMessage);
		assertEquals(screen.getString(R.string.message_text_1), field(R.id.EditText_MessageText_1));
		assertEquals(screen.getString(R.string.message_text_2), field(R.id.EditText_MessageText_2));
		assertEquals(NWDService2.class.getName(),
				shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void messageSettingsAreSavedShownAgainRestoredOnCancelAndCleared() {
		click(R.id.Button_AutoRespMessage);
		type(R.id.EditText_ReceiverEmailAdd, "ann@example.com");
		type(R.id.EditText_Phone_no, "5551234567");
		type(R.id.EditText_MessageText_3, "In a meeting");
		// Saving stores the typed email, phone and message 3, together with the untouched default
		// for message 1.
		click(R.id.Button_SettingsMessage_Save);
		assertEquals("ann@example.com", preferences.getString("email", null));
		assertEquals("5551234567", preferences.getString("phone_no", null));
		assertEquals(screen.getString(R.string.message_text_1), preferences.getString("text_msg_1", null));
		assertEquals("In a meeting", preferences.getString("text_msg_3", null));

		launch();
		click(R.id.Button_AutoRespMessage);
		assertEquals("5551234567", field(R.id.EditText_Phone_no));
		assertEquals("In a meeting", field(R.id.EditText_MessageText_3));
		type(R.id.EditText_Phone_no, "0");
		// Cancel drops the typed "0", so reopening shows the saved number.
		click(R.id.Button_SettingsMessage_Cancel);
		click(R.id.Button_AutoRespMessage);
		assertEquals("5551234567", field(R.id.EditText_Phone_no));

		type(R.id.EditText_Phone_no, "");
		// A message of one space is stored as an empty string, as is the cleared phone number.
		type(R.id.EditText_MessageText_3, " ");
		click(R.id.Button_SettingsMessage_Save);
		assertEquals("", preferences.getString("phone_no", null));
		assertEquals("", preferences.getString("text_msg_3", null));
	}

	@Test
	public void invalidMessageScreenStaysAndStoresNothing() {
		click(R.id.Button_AutoRespMessage);
		// An email with no dot after the "@" part is rejected with a toast.
		type(R.id.EditText_ReceiverEmailAdd, "ann@example");
		click(R.id.Button_SettingsMessage_Save);
		assertEquals("Please enter valid Email", ShadowToast.getTextOfLatestToast());

		type(R.id.EditText_ReceiverEmailAdd, "ann@example.com");
		for (int id : new int[] { R.id.EditText_MessageText_1, R.id.EditText_MessageText_2,
				R.id.EditText_MessageText_3, R.id.EditText_MessageText_4 })
			type(id, " ");
		// With all four messages blank, saving shows a toast and keeps the screen and its fields.
		// Nothing at all is stored, not even the now-valid email.
		click(R.id.Button_SettingsMessage_Save);
		assertEquals("All messages can not be blank.", ShadowToast.getTextOfLatestToast());
		assertEquals("ann@example.com", field(R.id.EditText_ReceiverEmailAdd));
		assertTrue(preferences.getAll().isEmpty());
	}

	@Test
	public void preferencesWithoutPasswordSaveOnlyConfirmedAndCancel() {
		click(R.id.Button_Preferences);
		// Cancel returns to the main screen.
		click(R.id.Button_Cancel);
		assertNotNull(screen.findViewById(R.id.Button_AutoRespMessage));

		click(R.id.Button_Preferences);
		type(R.id.EditText_UserName, "Ann");
		type(R.id.EditText_Password, "secret");
		// A password without a matching confirmation stores nothing, not even the user name.
		click(R.id.Button_Save);
		assertEquals("Passwords do not match.", ShadowToast.getTextOfLatestToast());
		assertTrue(preferences.getAll().isEmpty());

		type(R.id.confirmPW, "secret");
		// Once the confirmation matches, both values are stored and the main screen returns.
		click(R.id.Button_Save);
		assertEquals("Ann", preferences.getString("user_name", null));
		assertEquals("secret", preferences.getString("pwd", null));
		assertNotNull(screen.findViewById(R.id.Button_AutoRespMessage));
	}

	@Test
	public void storedPasswordGatesBothScreens() {
		preferences.edit().putString("pwd", "secret").commit();
		// With a stored password, Preferences shows the prompt instead of the screen.
		click(R.id.Button_Preferences);
		assertNull(screen.findViewById(R.id.EditText_UserName));
		AlertDialog wrong = answerPassword("guess", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
		// A wrong answer shows "Invalid Password" and a new prompt, a different dialog object, and
		// the right answer opens the screen.
		assertNotSame(wrong, answerPassword("secret", DialogInterface.BUTTON_POSITIVE));
		assertNotNull(screen.findViewById(R.id.EditText_UserName));

		click(R.id.Button_Cancel);
		click(R.id.Button_AutoRespMessage);
		assertNull(screen.findViewById(R.id.EditText_Phone_no));
		answerPassword("secret", DialogInterface.BUTTON_POSITIVE);
		assertNotNull(screen.findViewById(R.id.EditText_Phone_no));

		click(R.id.Button_SettingsMessage_Cancel);
		click(R.id.Button_AutoRespMessage);
		// The negative button leaves the main screen in place, whatever was typed.
		answerPassword("", DialogInterface.BUTTON_NEGATIVE);
		assertNull(screen.findViewById(R.id.EditText_Phone_no));
		assertNotNull(screen.findViewById(R.id.Button_AutoRespMessage));
	}
}
