/*
 * Runs the tips tab under Robolectric. Each test seeds users and weights through AppHost, starts
 * MainActivity, opens the tips tab and reads the category heading and the tip list from the
 * fragment tagged FRAGMENT_TIP. The BMI category, worked out from the stored height and weight,
 * decides both the heading and how many tips are listed. Picking a tip opens FRAGMENT_TIP_DETAIL,
 * and its back button removes that fragment again.
 */
package com.selmemex.keeweight;

import static com.selmemex.keeweight.AppHost.click;
import static com.selmemex.keeweight.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmemex.keeweight.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipTest {

	/**
	 * Starts a fresh activity and clicks the tip radio button; category and the list lookups
	 * depend on that tab having been shown.
	 */
	private static MainActivity openTips() {
		MainActivity activity = AppHost.start().get();
		click(activity.findViewById(R.id.radio_tip));
		return activity;
	}

	private static String category(MainActivity activity) {
		View tip = AppHost.fragment(activity, "FRAGMENT_TIP").getView();
		return ((TextView) tip.findViewById(R.id.text_weight_type)).getText().toString();
	}

	@Test
	public void tipListOpensATipAndGoesBack() {
		// 170 cm with 70 kg gives 70 / 1.7² ≈ 24.2, which the test expects in the normal band.
		AppHost.storeWeights(AppHost.addUser("Ann", 170, 0), 70);
		MainActivity activity = openTips();
		assertEquals(activity.getString(R.string.Normal_Weight), category(activity));
		ListView list = (ListView) activity.findViewById(R.id.list_tip);
		assertEquals(7, list.getAdapter().getCount());
		// Item 2 is the third tip, the same one clicked below.
		assertEquals(activity.getString(R.string.normal_weight_tip3), list.getAdapter().getItem(2));

		list.performItemClick(null, 2, 0);
		// Lets the fragment change queued by the item click run before the detail fragment is
		// looked up.
		idle();
		assertTrue(AppHost.fragment(activity, "FRAGMENT_TIP_DETAIL").isVisible());
		View detail = AppHost.fragment(activity, "FRAGMENT_TIP_DETAIL").getView();
		assertEquals(activity.getString(R.string.normal_weight_tip3_content), ((TextView) detail.findViewById(R.id.text_tips)).getText().toString());
		click(detail.findViewById(R.id.button_back));
		assertTrue(AppHost.fragment(activity, "FRAGMENT_TIP").isVisible());
		// Back removes the detail fragment rather than hiding it, so its tag no longer finds
		// anything.
		assertNull(AppHost.fragment(activity, "FRAGMENT_TIP_DETAIL"));
	}

	@Test
	public void tipsFollowTheBmiCategory() {
		MainActivity activity = openTips();
		// With no user stored, the tab falls back to the underweight category and its five tips.
		assertEquals(activity.getString(R.string.Under_Weight), category(activity));
		assertEquals(5, ((ListView) activity.findViewById(R.id.list_tip)).getAdapter().getCount());

		// 72.25 kg at 170 cm gives 72.25 / 2.89 = 25.0 exactly, which must already count as
		// overweight.
		AppHost.storeWeights(AppHost.addUser("Ben", 170, 0), 72.25);
		activity = openTips();
		assertEquals(activity.getString(R.string.Over_Weight), category(activity));
		assertEquals(6, ((ListView) activity.findViewById(R.id.list_tip)).getAdapter().getCount());
	}

	@Test
	public void heightKeptInInchesGivesTheRightBmi() {
		// Unit 1 is the non-cm height unit; if 66.30 were taken as cm, the BMI would be 70 /
		// 0.663² ≈ 159, nowhere near normal.
		AppHost.storeWeights(AppHost.addUser("Ann", 66.30, 1), 70);
		MainActivity activity = openTips();
		assertEquals(activity.getString(R.string.Normal_Weight), category(activity));
	}
}
