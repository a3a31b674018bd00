/*
 * Displays one tip string passed in through the fragment arguments, with a back button that
 * returns to the fragment tagged "FRAGMENT_TIP". The view is inflated and wired in onCreateView,
 * and the text is filled on every resume.
 */
package com.selmemex.keeweight.tips;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selmemex.keeweight.R;
import com.selmemex.keeweight.helper.FragmentHelper;
import com.selmemex.keeweight.main.TipFragment;

public class TipDetailFragment extends Fragment {
	// myOnClickListener
	private OnClickListener myOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				actionClickBack();
				break;
			default:
				break;
			}
		}
	};

	// UI
	private TextView text_tip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tip_detail, container,
				false);

		initUI(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Arguments must be set before this fragment resumes. A missing "KEY_TIP" leaves the text
		// view as the layout defines it.
		String tip = getArguments().getString("KEY_TIP");
		if (tip != null) {
			text_tip.setText(tip);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void actionClickBack() {
		FragmentManager fMgr = getFragmentManager();
		// If no fragment is registered under the tag, a new TipFragment is added under that same
		// tag first, so the back step always has a target.
		Fragment fragment_tip = fMgr.findFragmentByTag("FRAGMENT_TIP");
		if (fragment_tip != null) {
			FragmentHelper.actionBack(fMgr, this, fragment_tip);

		} else {
			Fragment new_tip = new TipFragment();
			FragmentHelper.addFragment(fMgr, new_tip, "FRAGMENT_TIP");
			FragmentHelper.actionBack(fMgr, this, new_tip);
		}
	}

	private void initUI(View view) {
		Button button_back = (Button) view.findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);

		text_tip = (TextView) view.findViewById(R.id.text_tips);
	}
}
