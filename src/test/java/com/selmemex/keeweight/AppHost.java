package com.selmemex.keeweight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selmemex.keeweight.been.User;
import com.selmemex.keeweight.database.DatabaseProvider;
import com.selmemex.keeweight.helper.UserHelper;
import com.selmemex.keeweight.main.MainActivity;
import com.selmemex.keeweight.service.KeeBLEService;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the host's part for the tests and the launcher: Bluetooth on and allowed, KeeBLEService
 * bound as Android would bind it, and the real MainActivity started.
 */
public class AppHost {

	public static ActivityController<MainActivity> start() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Intent intent = new Intent(app, KeeBLEService.class);
		KeeBLEService service = Robolectric.setupService(KeeBLEService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KeeBLEService.class), service.onBind(intent));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	/** Runs what the main thread has queued: fragment transactions, broadcasts, handler messages. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(View view) {
		view.performClick();
		idle();
	}

	/** Stores a user and makes it the current one, as the settings screen does. */
	public static User addUser(String name, double height, int unitHeight) {
		Application app = RuntimeEnvironment.getApplication();
		User user = new User();
		user.setName(name);
		user.setBirthday("");
		user.setHeight(height);
		user.setUnitHeight(unitHeight);
		new DatabaseProvider().insert_user(app, user);
		UserHelper.saveCurrentUserName(app, name);
		return new DatabaseProvider().query_user(app, name);
	}

	/** Stores one weight a day, the last one today. */
	public static void storeWeights(User user, double... weights) {
		for (int i = 0; i < weights.length; i++) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, i - weights.length + 1);
			new DatabaseProvider().insert_weight(RuntimeEnvironment.getApplication(), day, user.getUserID(), weights[i]);
		}
	}

	/** Picks lbs (0) or stones (1) in the settings' imperial unit dialog. */
	public static void chooseImperialUnit(MainActivity activity, int item) {
		click(activity.findViewById(R.id.radio_setting));
		click(activity.findViewById(R.id.textview_Imperial));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	public static Fragment fragment(MainActivity activity, String tag) {
		return activity.getFragmentManager().findFragmentByTag(tag);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Reads a private field of the app's own code. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}
}
