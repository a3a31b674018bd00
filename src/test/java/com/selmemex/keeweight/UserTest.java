/*
 * Drives the settings tab under Robolectric to check how users are managed. The tests cover adding
 * a user through the form, the form's refusals, the cm/ft switch under a comma-decimal locale,
 * picking, renaming and deleting users, and the weight-unit choice. Each test starts MainActivity
 * through AppHost and acts on views by id. It then checks the toast, which fragment tag is
 * visible, the user rows read back through DatabaseProvider and the current name kept by
 * UserHelper. The last test feeds a reading through StandInScale.
 */
package com.selmemex.keeweight;

import static com.selmemex.keeweight.AppHost.click;
import static com.selmemex.keeweight.AppHost.idle;
import static com.selmemex.keeweight.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selmemex.keeweight.been.User;
import com.selmemex.keeweight.database.DatabaseProvider;
import com.selmemex.keeweight.helper.UserHelper;
import com.selmemex.keeweight.main.MainActivity;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

	/**
	 * Used only to read users back after the UI has acted, so each check sees what was really
	 * stored.
	 */
	private final DatabaseProvider db = new DatabaseProvider();

	/**
	 * Each call builds a new activity and switches it to the settings tab.
	 */
	private static MainActivity openSettings() {
		MainActivity activity = AppHost.start().get();
		click(activity.findViewById(R.id.radio_setting));
		return activity;
	}

	private static void type(MainActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Checks for null first: a fragment that was never added, or that was removed, gives null
	 * here, and calling isVisible on it would throw.
	 */
	private static boolean shown(MainActivity activity, String tag) {
		return AppHost.fragment(activity, tag) != null && AppHost.fragment(activity, tag).isVisible();
	}

	@Test
	public void addedUserIsStoredListedAndMadeCurrent() {
		MainActivity activity = openSettings();
		click(activity.findViewById(R.id.layout_add_user));
		assertTrue(shown(activity, "FRAGMENT_SETTING_USER_ADD"));
		type(activity, R.id.edit_name, "Ann");
		type(activity, R.id.edit_height, "170");
		click(activity.findViewById(R.id.radio_female));
		click(activity.findViewById(R.id.button_save));

		assertEquals(activity.getString(R.string.save_success), AppHost.toast());
		assertTrue(shown(activity, "FRAGMENT_SETTING"));
		User user = db.query_user(activity, "Ann");
		// The form starts in cm, so the stored unit is 0. Clicking the female button stores sex 1.
		assertEquals(170, user.getHeight(), 0);
		assertEquals(0, user.getUnitHeight());
		assertEquals(1, user.getSex());
		assertEquals(1, user.getAgeType());
		assertEquals("Ann", UserHelper.getCurrentUserName(activity));
		ListView list = (ListView) activity.findViewById(R.id.list_user);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ann", ((TextView) row.findViewById(R.id.text_user_name)).getText().toString());
		// image_mark is shown on the row of the current user.
		assertEquals(View.VISIBLE, row.findViewById(R.id.image_mark).getVisibility());
		assertEquals("Ann", text(activity, R.id.button_name));
	}

	@Test
	public void addFormRefusesBadInput() {
		AppHost.addUser("Ann", 170, 0);
		MainActivity activity = openSettings();
		click(activity.findViewById(R.id.layout_add_user));
		click(activity.findViewById(R.id.button_save));
		assertEquals(activity.getString(R.string.empty_name), AppHost.toast());
		type(activity, R.id.edit_name, "Ann");
		click(activity.findViewById(R.id.button_save));
		assertEquals(activity.getString(R.string.existed_name), AppHost.toast());
		type(activity, R.id.edit_name, "Bob");
		click(activity.findViewById(R.id.button_save));
		assertEquals(activity.getString(R.string.empty_height), AppHost.toast());
		// 301 is above the allowed cm range. The ft case below uses 29.
		type(activity, R.id.edit_height, "301");
		click(activity.findViewById(R.id.button_save));
		assertEquals(activity.getString(R.string.wrong_height_cm), AppHost.toast());

		type(activity, R.id.edit_height, "170");
		click(activity.findViewById(R.id.radio_ft));
		assertEquals("66.30", text(activity, R.id.edit_height));
		type(activity, R.id.edit_height, "29");
		click(activity.findViewById(R.id.button_save));
		assertEquals(activity.getString(R.string.wrong_height_ft), AppHost.toast());

		type(activity, R.id.edit_height, "66.30");
		click(activity.findViewById(R.id.text_birth));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar today = Calendar.getInstance();
		// Sets the picker to today, a birth date the form must refuse.
		picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		click(activity.findViewById(R.id.button_save));
		assertEquals(activity.getString(R.string.wrong_date_of_birth), AppHost.toast());
		// None of the refused saves may have left a row behind.
		assertNull(db.query_user(activity, "Bob"));
	}

	@Test
	public void heightUnitSwitchWorksWhereTheLocaleWritesDecimalCommas() {
		Locale locale = Locale.getDefault();
		// Under German defaults, a decimal is written with a comma. The expected "66.30" and "170"
		// show that the height text stays locale-independent in both directions.
		Locale.setDefault(Locale.GERMANY);
		try {
			MainActivity activity = openSettings();
			click(activity.findViewById(R.id.layout_add_user));
			type(activity, R.id.edit_name, "Ann");
			type(activity, R.id.edit_height, "170");
			click(activity.findViewById(R.id.radio_ft));
			assertEquals("66.30", text(activity, R.id.edit_height));
			click(activity.findViewById(R.id.radio_cm));
			assertEquals("170", text(activity, R.id.edit_height));
			click(activity.findViewById(R.id.button_save));
			assertEquals(170, db.query_user(activity, "Ann").getHeight(), 0);

			// The edit form must convert the same way as the add form.
			click(activity.findViewById(R.id.button_edit));
			click(activity.findViewById(R.id.radio_ft));
			assertEquals("66.30", text(activity, R.id.edit_height));
			click(activity.findViewById(R.id.radio_cm));
			assertEquals("170", text(activity, R.id.edit_height));
		} finally {
			// Restores the default locale so the tests that run after this one in the same JVM
			// keep theirs.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void pickingAUserMakesItCurrentOnEveryTab() {
		AppHost.addUser("Ann", 170, 0);
		AppHost.addUser("Bob", 180, 0);
		MainActivity activity = openSettings();
		ListView list = (ListView) activity.findViewById(R.id.list_user);
		// Row 0 must be Ann for the assertion. idle lets the click's queued work finish.
		list.performItemClick(null, 0, 0);
		idle();
		assertEquals("Ann", UserHelper.getCurrentUserName(activity));
		click(activity.findViewById(R.id.radio_scale));
		// The scale tab has to show the user picked on the settings tab.
		assertEquals("Ann", text(activity, R.id.button_name));
	}

	@Test
	public void editRenamesAndDeletesTheCurrentUser() {
		MainActivity activity = openSettings();
		click(activity.findViewById(R.id.button_edit));
		// With no user stored, edit is refused with a toast instead of opening the form.
		assertEquals(activity.getString(R.string.no_select_user), AppHost.toast());

		AppHost.addUser("Bob", 180, 0);
		AppHost.addUser("Ann", 170, 0);
		// These users are added after the activity has started, yet the form opens on Ann, the
		// user added last.
		click(activity.findViewById(R.id.button_edit));
		assertTrue(shown(activity, "FRAGMENT_SETTING_USER_EDIT"));
		assertEquals("Ann", text(activity, R.id.edit_name));
		// The stored height comes back as the double 170.0, not as the typed "170".
		assertEquals("170.0", text(activity, R.id.edit_height));
		assertTrue(((RadioButton) activity.findViewById(R.id.radio_cm)).isChecked());
		type(activity, R.id.edit_name, "Bob");
		click(activity.findViewById(R.id.button_update));
		// Renaming to another user's name is refused just as adding it is.
		assertEquals(activity.getString(R.string.existed_name), AppHost.toast());
		type(activity, R.id.edit_name, "Anna");
		type(activity, R.id.edit_height, "172");
		click(activity.findViewById(R.id.button_update));
		assertEquals(activity.getString(R.string.save_success), AppHost.toast());
		assertTrue(shown(activity, "FRAGMENT_SETTING"));
		// The rename replaces the row, so the old name finds nothing.
		assertNull(db.query_user(activity, "Ann"));
		assertEquals(172, db.query_user(activity, "Anna").getHeight(), 0);
		assertEquals("Anna", UserHelper.getCurrentUserName(activity));

		click(activity.findViewById(R.id.button_edit));
		click(activity.findViewById(R.id.button_delete));
		assertNull(db.query_user(activity, "Anna"));
		// The one user left becomes the current one.
		assertEquals("Bob", UserHelper.getCurrentUserName(activity));
		click(activity.findViewById(R.id.radio_scale));
		assertEquals("Bob", text(activity, R.id.button_name));
	}

	@Test
	public void unitChoiceRedrawsTheReadingInKgLbsOrStones() {
		AppHost.addUser("Ann", 170, 0);
		ActivityController<MainActivity> controller = AppHost.start();
		MainActivity activity = controller.get();
		// Must exist before the scan click so that the LE scanner reports it. weigh sends nothing
		// until the app has connected and enabled notifications through 2902, so a silent drop
		// would show up only as a wrong weight text.
		StandInScale scale = new StandInScale();
		click(activity.findViewById(R.id.button_scan));
		scale.weigh(70.0);
		idle();

		String[] expected = { "154.4 lbs", "11.0 ST" };
		for (int item = 0; item < 2; item++) {
			// Item 0 gives pounds and item 1 stones, as the expected texts show. Going back to the
			// scale tab redraws the reading in the new unit.
			AppHost.chooseImperialUnit(activity, item);
			click(activity.findViewById(R.id.radio_scale));
			assertEquals(expected[item], text(activity, R.id.text_weight));
			// 170 cm / 2.54 ≈ 66.93, so the height shows in inches for both imperial items.
			assertEquals("66.93 IN", text(activity, R.id.text_height));
		}
		click(activity.findViewById(R.id.radio_setting));
		// Choosing metric again must bring back kg and cm for the same stored reading.
		click(activity.findViewById(R.id.textview_Metric));
		click(activity.findViewById(R.id.radio_scale));
		assertEquals("70.0 KG", text(activity, R.id.text_weight));
		assertEquals("170.0 CM", text(activity, R.id.text_height));
		// Stops the pending disconnect timer with the screen.
		controller.pause().stop().destroy();
	}
}
