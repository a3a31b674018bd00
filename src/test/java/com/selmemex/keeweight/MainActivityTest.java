/*
 * Checks that each tab radio button shows its fragment, found by tag, and that switching tabs
 * hides the previous fragment instead of removing it. Coming back to the scale tab must give the
 * very same fragment object as at start.
 */
package com.selmemex.keeweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.Button;

import com.selmemex.keeweight.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Fails with the tag in the message whether the fragment is missing or only hidden.
	 */
	private static void assertShown(MainActivity activity, String tag) {
		Fragment fragment = AppHost.fragment(activity, tag);
		assertTrue(tag + " shown", fragment != null && fragment.isVisible());
	}

	@Test
	public void tabsSwitchScreensAndKeepThem() {
		MainActivity activity = AppHost.start().get();
		assertShown(activity, "FRAGMENT_SCALES");
		// The scan button starts in its idle Scan state.
		assertEquals(activity.getString(R.string.Scan), ((Button) activity.findViewById(R.id.button_scan)).getText().toString());
		Fragment scales = AppHost.fragment(activity, "FRAGMENT_SCALES");

		AppHost.click(activity.findViewById(R.id.radio_chart));
		assertShown(activity, "FRAGMENT_CHART");
		assertTrue(scales.isHidden());
		AppHost.click(activity.findViewById(R.id.radio_plans));
		assertShown(activity, "FRAGMENT_PLANS");
		AppHost.click(activity.findViewById(R.id.radio_tip));
		assertShown(activity, "FRAGMENT_TIP");
		AppHost.click(activity.findViewById(R.id.radio_setting));
		assertShown(activity, "FRAGMENT_SETTING");

		AppHost.click(activity.findViewById(R.id.radio_scale));
		assertShown(activity, "FRAGMENT_SCALES");
		// assertSame proves the fragment was kept, not built again.
		assertSame(scales, AppHost.fragment(activity, "FRAGMENT_SCALES"));
		assertTrue(AppHost.fragment(activity, "FRAGMENT_SETTING").isHidden());
	}
}
