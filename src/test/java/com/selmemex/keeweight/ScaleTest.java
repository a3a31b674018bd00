/*
 * Drives the scale tab through StandInScale: a scan that connects, readings shown with height and
 * BMI, one weight stored per day, and the link closed once readings stop. It also covers a scan
 * timing out when nothing is found, and the request to switch Bluetooth on when it is off. Some
 * steps wait in real time with Thread.sleep before running the main looper.
 */
package com.selmemex.keeweight;

import static com.selmemex.keeweight.AppHost.click;
import static com.selmemex.keeweight.AppHost.idle;
import static com.selmemex.keeweight.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.selmemex.keeweight.been.User;
import com.selmemex.keeweight.been.Weight;
import com.selmemex.keeweight.database.DatabaseProvider;
import com.selmemex.keeweight.main.MainActivity;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScaleTest {

	@Test
	public void scanWeighsStoresAndDisconnectsAfterTheLastReading() throws Exception {
		User user = AppHost.addUser("Ann", 170, 0);
		MainActivity activity = AppHost.start().get();
		StandInScale scale = new StandInScale();

		click(activity.findViewById(R.id.button_scan));
		// One click plus the idle in click is enough to scan, find the device and connect.
		assertEquals(activity.getString(R.string.Connected), text(activity, R.id.button_scan));
		scale.weigh(70.0);
		idle();
		assertEquals("70.0 KG", text(activity, R.id.text_weight));
		// 70 / 1.70² = 24.22, shown to one decimal.
		assertEquals("24.2", text(activity, R.id.text_bmi));
		assertEquals("170.0 CM", text(activity, R.id.text_height));
		scale.weigh(71.5);
		idle();
		List<Weight> stored = new DatabaseProvider().query_weight(activity, Calendar.getInstance(), user.getUserID());
		// Two readings on the same day leave one stored row, holding the later value 71.5.
		assertEquals(1, stored.size());
		assertEquals(71.5, stored.get(0).getWeight(), 0.001);

		click(activity.findViewById(R.id.radio_chart));
		List<Double> bars = AppHost.field(activity.findViewById(R.id.bar_weight), "valueList");
		// The last bar, today, shows the same stored value.
		assertEquals(71.5, bars.get(bars.size() - 1), 0.001);

		// Waits in real time for the disconnect that follows the last reading, then runs the
		// looper so that its broadcast resets the button.
		Thread.sleep(2500);
		idle();
		assertFalse(scale.link().isConnected());
		assertEquals(activity.getString(R.string.Scan), text(activity, R.id.button_scan));
	}

	@Test
	public void heightFollowsTheUsersUnitAndIsClearedWithoutAUser() {
		// Height 66.93 with unit code 1 is shown as 170.0 CM, since 66.93 × 2.54 = 170.0; the BMI
		// is then the same 24.2.
		AppHost.addUser("Ann", 66.93, 1);
		ActivityController<MainActivity> controller = AppHost.start();
		MainActivity activity = controller.get();
		StandInScale scale = new StandInScale();
		click(activity.findViewById(R.id.button_scan));
		scale.weigh(70.0);
		idle();
		assertEquals("170.0 CM", text(activity, R.id.text_height));
		assertEquals("24.2", text(activity, R.id.text_bmi));
		AppHost.chooseImperialUnit(activity, 0);
		click(activity.findViewById(R.id.radio_scale));
		// With pounds chosen, the height is shown in the unit it was stored in.
		assertEquals("66.93 IN", text(activity, R.id.text_height));

		click(activity.findViewById(R.id.radio_setting));
		click(activity.findViewById(R.id.button_edit));
		// Deleting the only user in settings leaves no current user.
		click(activity.findViewById(R.id.button_delete));
		click(activity.findViewById(R.id.radio_scale));
		click(activity.findViewById(R.id.button_scan));
		scale.weigh(60.0);
		idle();
		assertEquals("132.2 lbs", text(activity, R.id.text_weight));
		assertEquals("", text(activity, R.id.text_height));
		// 60 kg is still shown in pounds, but height and BMI stay empty because there is no user
		// to take them from.
		assertEquals("", text(activity, R.id.text_bmi));
		controller.pause().stop().destroy();
	}

	@Test
	public void noScaleTimesOutAfterTenSeconds() throws Exception {
		MainActivity activity = AppHost.start().get();
		click(activity.findViewById(R.id.button_scan));
		assertEquals(activity.getString(R.string.Connecting), text(activity, R.id.button_scan));
		// Waits in real time past the ten-second scan limit; with no device found, a toast is
		// shown and the button goes back to Scan.
		Thread.sleep(10500);
		idle();
		assertEquals(activity.getString(R.string.scan_timeout), AppHost.toast());
		assertEquals(activity.getString(R.string.Scan), text(activity, R.id.button_scan));
	}

	@Test
	public void bluetoothOffAsksToSwitchItOn() {
		ActivityController<MainActivity> controller = AppHost.start();
		MainActivity activity = controller.get();
		ShadowActivity shadowActivity = shadowOf(activity);
		// Bluetooth is switched off only after start, so the binding in AppHost still works.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

		click(activity.findViewById(R.id.button_scan));
		ShadowActivity.IntentForResult asked = shadowActivity.getNextStartedActivityForResult();
		// The enable request uses request code 11, and the button does not change while it waits.
		assertEquals(11, asked.requestCode);
		Intent request = asked.intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
		assertEquals(activity.getString(R.string.Scan), text(activity, R.id.button_scan));
		// A refused request ends in a toast asking to enable Bluetooth.
		shadowActivity.receiveResult(request, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals(activity.getString(R.string.enable_bluetooth), AppHost.toast());

		click(activity.findViewById(R.id.button_scan));
		request = shadowActivity.getNextStartedActivityForResult().intent;
		// The adapter is switched on before the OK result comes back, so the scan that follows can
		// begin and show Connecting.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowActivity.receiveResult(request, Activity.RESULT_OK, null);
		idle();
		assertEquals(activity.getString(R.string.Connecting), text(activity, R.id.button_scan));
		controller.pause().stop().destroy();
	}
}
