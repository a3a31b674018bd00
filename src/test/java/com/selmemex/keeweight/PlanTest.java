/*
 * Checks the plans tab and PlanActivity. The add button opens a plan only for a day after today,
 * and passes that day as KEY_PLAN_DATE in Global.sdf_date form. A plan saved for a date (toggled
 * activities plus free text) is loaded again by a later PlanActivity for the same date, and saving
 * again replaces it.
 */
package com.selmemex.keeweight;

import static com.selmemex.keeweight.AppHost.click;
import static com.selmemex.keeweight.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.keeweight.helper.Global;
import com.selmemex.keeweight.main.MainActivity;
import com.selmemex.keeweight.plan.PlanActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlanTest {

	/**
	 * Calls the fragment's private date listener directly by reflection, with the Calendar month
	 * (0-based) just as CalendarView reports it.
	 */
	private static void pickDay(MainActivity activity, Calendar day) throws Exception {
		CalendarView calendar = (CalendarView) activity.findViewById(R.id.view_calendar);
		CalendarView.OnDateChangeListener listener = AppHost.field(AppHost.fragment(activity, "FRAGMENT_PLANS"), "myOnDatechangeListener");
		listener.onSelectedDayChange(calendar, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void onlyADayAfterTodayOpensThePlan() throws Exception {
		MainActivity activity = AppHost.start().get();
		click(activity.findViewById(R.id.radio_plans));
		click(activity.findViewById(R.id.button_add_plan));
		// With no day picked yet, the add button refuses with a toast.
		assertEquals(activity.getString(R.string.select_day_wrong), AppHost.toast());

		Calendar day = Calendar.getInstance();
		pickDay(activity, day);
		click(activity.findViewById(R.id.button_add_plan));
		// Today is refused as well, so only a later day is accepted.
		assertEquals(activity.getString(R.string.select_day_wrong), AppHost.toast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		day.add(Calendar.DAY_OF_MONTH, 1);
		pickDay(activity, day);
		TextView date = (TextView) AppHost.fragment(activity, "FRAGMENT_PLANS").getView().findViewById(R.id.text_date);
		// Picking a day also shows it in the fragment's date text.
		assertEquals(Global.sdf_date.format(day.getTime()), date.getText().toString());
		click(activity.findViewById(R.id.button_add_plan));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlanActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Global.sdf_date.format(day.getTime()), started.getStringExtra("KEY_PLAN_DATE"));
	}

	@Test
	public void savedPlanIsReloadedForItsDay() {
		AppHost.addUser("Ann", 170, 0);
		Intent intent = new Intent().putExtra("KEY_PLAN_DATE", "2030-05-06");
		PlanActivity plan = Robolectric.buildActivity(PlanActivity.class, intent).setup().get();
		assertEquals("2030-05-06", text(plan, R.id.text_date));
		click(plan.findViewById(R.id.button_running));
		click(plan.findViewById(R.id.button_swimming));
		// Each toggle adds "Name; " to the plan text in the order it was pressed.
		assertEquals("Running; Swimming; ", text(plan, R.id.text_plan));
		((EditText) plan.findViewById(R.id.edit_plan)).setText("Stretch first");
		click(plan.findViewById(R.id.button_save));
		assertEquals(plan.getString(R.string.save_success), AppHost.toast());
		// Saving confirms with a toast and closes the activity.
		assertTrue(plan.isFinishing());

		// The same intent, and so the same date, makes a fresh activity load the saved toggles and
		// text.
		PlanActivity again = Robolectric.buildActivity(PlanActivity.class, intent).setup().get();
		assertTrue(((ToggleButton) again.findViewById(R.id.button_running)).isChecked());
		assertTrue(((ToggleButton) again.findViewById(R.id.button_swimming)).isChecked());
		assertEquals("Running; Swimming; ", text(again, R.id.text_plan));
		assertEquals("Stretch first", text(again, R.id.edit_plan));
		// Unchecking Running and saving again replaces the stored plan, so the third load shows
		// only Swimming.
		click(again.findViewById(R.id.button_running));
		click(again.findViewById(R.id.button_save));

		PlanActivity third = Robolectric.buildActivity(PlanActivity.class, intent).setup().get();
		assertEquals("Swimming; ", text(third, R.id.text_plan));
	}
}
