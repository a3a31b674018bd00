/*
 * Runs fragment transactions for the R.id.layout_content container. Each call commits its own
 * transaction, so actionBack's remove and show are two commits applied in order. hideAllFragment
 * finds fragments by nine fixed tags, so only fragments added under those tags can be hidden by
 * it.
 */
package com.selmemex.keeweight.helper;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.selmemex.keeweight.R;

public class FragmentHelper {
	/**
	 * The tag given here is what hideAllFragment later looks up; a fragment added under any other
	 * tag stays visible through it.
	 */
	public static void addFragment(FragmentManager fMgr, Fragment fragment, String fragmentTag) {
		if (fMgr != null) {
			FragmentTransaction ft = fMgr.beginTransaction();
			if (fragment != null) {
				ft.add(R.id.layout_content, fragment, fragmentTag);
				// commit() schedules the transaction on the main thread rather than applying it at
				// once, so findFragmentByTag may not see the fragment right after this call.
				ft.commit();
			}
		}
	}

	public static void showFragment(FragmentManager fMgr, Fragment fragment) {
		if (fMgr != null) {
			FragmentTransaction ft = fMgr.beginTransaction();
			if (fragment != null) {
				ft.show(fragment);
				ft.commit();
			}
		}
	}

	public static void removeFragment(FragmentManager fMgr, Fragment fragment) {
		if (fMgr != null && fragment != null) {
			FragmentTransaction ft = fMgr.beginTransaction();
			ft.remove(fragment);
			ft.commit();
		}
	}

	public static void hideAllFragment(FragmentManager fMgr) {
		if (fMgr != null) {
			// All hides go into one transaction committed once, so the fragments disappear
			// together; a tag with no fragment is skipped.
			FragmentTransaction ft = fMgr.beginTransaction();
			Fragment fragment_scales = fMgr.findFragmentByTag("FRAGMENT_SCALES");
			if (fragment_scales != null) {
				ft.hide(fragment_scales);
			}
			Fragment fragment_chart = fMgr.findFragmentByTag("FRAGMENT_CHART");
			if (fragment_chart != null) {
				ft.hide(fragment_chart);
			}
			Fragment fragment_chart_detail = fMgr.findFragmentByTag("FRAGMENT_CHART_DETAIL");
			if (fragment_chart_detail != null) {
				ft.hide(fragment_chart_detail);
			}
			Fragment fragment_plans = fMgr.findFragmentByTag("FRAGMENT_PLANS");
			if (fragment_plans != null) {
				ft.hide(fragment_plans);
			}
			Fragment fragment_tip = fMgr.findFragmentByTag("FRAGMENT_TIP");
			if (fragment_tip != null) {
				ft.hide(fragment_tip);
			}
			Fragment fragment_tip_detail = fMgr.findFragmentByTag("FRAGMENT_TIP_DETAIL");
			if (fragment_tip_detail != null) {
				ft.hide(fragment_tip_detail);
			}
			Fragment fragment_setting = fMgr.findFragmentByTag("FRAGMENT_SETTING");
			if (fragment_setting != null) {
				ft.hide(fragment_setting);
			}
			Fragment fragment_user_add = fMgr.findFragmentByTag("FRAGMENT_SETTING_USER_ADD");
			if (fragment_user_add != null) {
				ft.hide(fragment_user_add);
			}
			Fragment fragment_user_edit = fMgr.findFragmentByTag("FRAGMENT_SETTING_USER_EDIT");
			if (fragment_user_edit != null) {
				ft.hide(fragment_user_edit);
			}

			ft.commit();
		}
	}

	public static void actionBack(FragmentManager fMgr, Fragment fragment_remove, Fragment fragment_show) {
		// Both fragments must be non-null, or neither step happens.
		if (fMgr != null && fragment_remove != null && fragment_show != null) {
			removeFragment(fMgr, fragment_remove);
			showFragment(fMgr, fragment_show);
		}
	}
}
