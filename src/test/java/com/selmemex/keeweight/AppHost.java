package com.selmemex.keeweight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selmemex.keeweight.main.MainActivity;
import com.selmemex.keeweight.service.KeeBLEService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
}
