/*
 * Shows weight-advice tips chosen from the current user's body mass index. Each onResume calls
 * actionDataUpdate, which loads the user's height and ID, takes the last weight row the database
 * returns for today's calendar, computes the BMI and refills two parallel lists: short tip titles
 * handed to the list adapter, and full texts kept here. A tap on a row looks up the full text at
 * the same position and shows it in a tagged detail fragment after hiding the other fragments.
 * initUI must run before any update, because the tip setters write to the adapter and views it
 * creates.
 */
package com.selmemex.keeweight.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selmemex.keeweight.R;
import com.selmemex.keeweight.adapter.TipsAdapter;
import com.selmemex.keeweight.been.User;
import com.selmemex.keeweight.been.Weight;
import com.selmemex.keeweight.database.DatabaseProvider;
import com.selmemex.keeweight.helper.CalculateHelper;
import com.selmemex.keeweight.helper.FragmentHelper;
import com.selmemex.keeweight.helper.Global;
import com.selmemex.keeweight.helper.UserHelper;
import com.selmemex.keeweight.tips.TipDetailFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TipFragment extends Fragment {

	/**
	 * ID of the current user, used in the weight query; set to 0 when no user name is stored.
	 */
	private int userID;
	/**
	 * Last computed index; it stays 0 when the query returns no weight rows.
	 */
	private double bmi;

	private TextView text_weight_type;
	private TipsAdapter adapter_tip;
	private Button button_name;

	/**
	 * Fetched on the first tip click and reused afterwards.
	 */
	private FragmentManager fMgr = null;
	private List<String> tipsList = new ArrayList<String>();
	/**
	 * Full texts at the same indices as tipsList, so a row position selects its detail; both lists
	 * are cleared and refilled together.
	 */
	private List<String> tipsDetailList = new ArrayList<String>();

	private DatabaseProvider dbProvider = new DatabaseProvider();
	/**
	 * Height in centimetres from setUserInformation; it keeps its previous value when no user row
	 * is found.
	 */
	private double height_cm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tip, container, false);
		initUI(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume lets the tips follow user or weight changes made while
		// another screen was showing.
		actionDataUpdate();
	}

	public void actionDataUpdate() {

		setUserInformation();

		Calendar cal = Calendar.getInstance();
		List<Weight> weightList = dbProvider.query_weight(getActivity(), cal,
				userID);
		bmi = setBMIValue(weightList);

		// Bands: below 18.5 is under weight, 25 and above is over weight, anything between is
		// normal, so 24.9 gives normal and 25.0 gives over. With no weights bmi stays 0, which
		// selects the under-weight tips.
		if (bmi < 18.5) {
			setWeightUnderTips();
		} else if (bmi >= 25) {
			setWeightOverTips();
		} else {
			setWeightNormalTips();
		}

	}

	private void setUserInformation() {

		String currentUserName = UserHelper.getCurrentUserName(getActivity());
		if (currentUserName != null) {

			User user = dbProvider.query_user(getActivity(), currentUserName);
			if (user != null) {
				double height = user.getHeight();
				int unitHeight = user.getUnitHeight();
				// Unit 0 means the height is already in centimetres. Any other unit is in inches
				// and converted.
				if (unitHeight == Global.TYPE_UNIT_HEIGHT_CM) {
					height_cm = height;
				} else {
					// Non-centimetre heights are inches; dividing by 12 gives feet for feetToCm,
					// so 66 becomes 5.5.
					height_cm = CalculateHelper.feetToCm(height / 12);
				}
				userID = user.getUserID();
				button_name.setText(user.getName());
			}
		} else {
			// Without a stored user name only the ID and label are reset; height_cm keeps whatever
			// an earlier call set.
			userID = 0;
			button_name.setText("");
		}
	}

	private double setBMIValue(List<Weight> weightList) {

		double bmi = 0;
		if (weightList != null && weightList.size() > 0) {
			// Only the last element is used, so the result depends on the order in which
			// query_weight returns the rows.
			Weight last = weightList.get(weightList.size() - 1);
			// Dividing by 100 passes metres, so 175 cm becomes 1.75.
			bmi = CalculateHelper.calculateBMI(height_cm / 100,
					last.getWeight());
		}
		return bmi;
	}

	private void setWeightUnderTips() {
		// Clearing first keeps repeated onResume calls from appending the same tips again.
		tipsList.clear();
		tipsDetailList.clear();
		tipsList.add(getString(R.string.under_weight_tip1));
		tipsList.add(getString(R.string.under_weight_tip2));
		tipsList.add(getString(R.string.under_weight_tip3));
		tipsList.add(getString(R.string.under_weight_tip4));
		tipsList.add(getString(R.string.under_weight_tip5));

		tipsDetailList.add(getString(R.string.under_weight_tip1_content));
		tipsDetailList.add(getString(R.string.under_weight_tip2_content));
		tipsDetailList.add(getString(R.string.under_weight_tip3_content));
		tipsDetailList.add(getString(R.string.under_weight_tip4_content));
		tipsDetailList.add(getString(R.string.under_weight_tip5_content));
		// The adapter gets only the titles; the detail texts stay in this fragment for the click
		// handler.
		adapter_tip.setTipsList(tipsList);
		adapter_tip.notifyDataSetChanged();
		text_weight_type.setText(getString(R.string.Under_Weight));
	}

	private void setWeightNormalTips() {
		tipsList.clear();
		tipsDetailList.clear();
		tipsList.add(getString(R.string.normal_weight_tip1));
		tipsList.add(getString(R.string.normal_weight_tip2));
		tipsList.add(getString(R.string.normal_weight_tip3));
		tipsList.add(getString(R.string.normal_weight_tip4));
		tipsList.add(getString(R.string.normal_weight_tip5));
		tipsList.add(getString(R.string.normal_weight_tip6));
		tipsList.add(getString(R.string.normal_weight_tip7));

		tipsDetailList.add(getString(R.string.normal_weight_tip1_content));
		tipsDetailList.add(getString(R.string.normal_weight_tip2_content));
		tipsDetailList.add(getString(R.string.normal_weight_tip3_content));
		tipsDetailList.add(getString(R.string.normal_weight_tip4_content));
		tipsDetailList.add(getString(R.string.normal_weight_tip5_content));
		tipsDetailList.add(getString(R.string.normal_weight_tip6_content));
		tipsDetailList.add(getString(R.string.normal_weight_tip7_content));

		adapter_tip.setTipsList(tipsList);
		adapter_tip.notifyDataSetChanged();
		text_weight_type.setText(getString(R.string.Normal_Weight));
	}

	private void setWeightOverTips() {
		tipsList.clear();
		tipsDetailList.clear();
		tipsList.add(getString(R.string.over_weight_tip1));
		tipsList.add(getString(R.string.over_weight_tip2));
		tipsList.add(getString(R.string.over_weight_tip3));
		tipsList.add(getString(R.string.over_weight_tip4));
		tipsList.add(getString(R.string.over_weight_tip5));
		tipsList.add(getString(R.string.over_weight_tip6));

		tipsDetailList.add(getString(R.string.over_weight_tip1_content));
		tipsDetailList.add(getString(R.string.over_weight_tip2_content));
		tipsDetailList.add(getString(R.string.over_weight_tip3_content));
		tipsDetailList.add(getString(R.string.over_weight_tip4_content));
		tipsDetailList.add(getString(R.string.over_weight_tip5_content));
		tipsDetailList.add(getString(R.string.over_weight_tip6_content));

		adapter_tip.setTipsList(tipsList);
		adapter_tip.notifyDataSetChanged();
		text_weight_type.setText(getString(R.string.Over_Weight));

	}

	private void initUI(View view) {

		ListView list_tips = (ListView) view.findViewById(R.id.list_tip);
		adapter_tip = new TipsAdapter(getActivity());
		list_tips.setAdapter(adapter_tip);
		list_tips.setOnItemClickListener(myOnItemClickListener);

		text_weight_type = (TextView) view.findViewById(R.id.text_weight_type);
		button_name = (Button) view.findViewById(R.id.button_name);
	}

	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Skips positions beyond the detail list.
			if (tipsDetailList != null && tipsDetailList.size() > position) {
				String tip = tipsDetailList.get(position);

				if (fMgr == null) {
					fMgr = getFragmentManager();
				}

				Fragment fragment_tip_detail = fMgr
						.findFragmentByTag("FRAGMENT_TIP_DETAIL");
				// A detail fragment already registered under the tag is shown again instead of
				// adding a second one; the KEY_TIP argument is attached only when a new one is
				// created.
				if (fragment_tip_detail != null) {
					FragmentHelper.hideAllFragment(fMgr);
					FragmentHelper.showFragment(fMgr, fragment_tip_detail);
				} else {
					FragmentHelper.hideAllFragment(fMgr);
					fragment_tip_detail = new TipDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putString("KEY_TIP", tip);
					fragment_tip_detail.setArguments(bundle);
					FragmentHelper.addFragment(fMgr, fragment_tip_detail,
							"FRAGMENT_TIP_DETAIL");
				}

			}

		}
	};
}
