/*
 * Lists the users and lets one be picked as current, opens the add and edit screens, and stores
 * the weight unit choice. onCreateView builds the views and the preference handle in initUI before
 * updateUserList fills the adapter. Picking a user saves its name through UserHelper and calls
 * onUserChange on the host activity, which must implement onUserChangeListener. Unit clicks write
 * 1, 2 or 3 under whichTiZhong, which ScalesFragment reads whenever it draws a weight.
 */
package com.selmemex.keeweight.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.keeweight.R;
import com.selmemex.keeweight.adapter.UserAdapter;
import com.selmemex.keeweight.been.User;
import com.selmemex.keeweight.database.DatabaseProvider;
import com.selmemex.keeweight.helper.FragmentHelper;
import com.selmemex.keeweight.helper.UserHelper;
import com.selmemex.keeweight.user.UserAddFragment;
import com.selmemex.keeweight.user.UserEditFragment;

import java.util.List;

public class SettingFragment extends Fragment {

	// widget
	private TextView textview_Metric;
	private TextView textview_Imperial;
	private UserAdapter adapter_user;

	// database
	private List<User> userList;

	// fragment manager
	private FragmentManager fMgr = null;

	// database
	private DatabaseProvider dbProvider = null;

	/**
	 * Preference file and key are both named whichTiZhong: 1 is metric, 2 is lbs and 3 is stones.
	 */
	private SharedPreferences sp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// inflate
		View view = inflater
				.inflate(R.layout.fragment_setting, container, false);
		// init ui
		initUI(view);
		// update user list
		updateUserList();

		return view;
	}

	private onUserChangeListener mCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the listener; it is called whenever the current
			// user changes here.
			mCallback = (onUserChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnUserChangeListener");
		}
	}

	// ################################################################
	// # ACTION
	// ################################################################
	private void actionClickEdit() {
		// check user name
		String name = UserHelper.getCurrentUserName(getActivity());
		// Editing needs a current user; without one only a toast is shown.
		if (name != null) {
			// show fragment
			if (fMgr == null) {
				fMgr = getFragmentManager();
			}
			// find user_fragment by name
			Fragment fragment_user = fMgr
					.findFragmentByTag("FRAGMENT_SETTING_USER_EDIT");
			// Reuses the edit fragment by tag if it was added before, and otherwise creates one.
			// All fragments are hidden first so only the editor is visible.
			if (fragment_user != null) {
				// not null
				FragmentHelper.hideAllFragment(fMgr);
				FragmentHelper.showFragment(fMgr, fragment_user);
			} else {
				// null
				FragmentHelper.hideAllFragment(fMgr);
				Fragment newFragmentUser = new UserEditFragment();
				FragmentHelper.addFragment(fMgr, newFragmentUser,
						"FRAGMENT_SETTING_USER_EDIT");
			}
		} else {
			// show notify
			Toast.makeText(getActivity(),
					getString(R.string.no_select_user), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * The label colours change before a choice is made. The first item stores 2 (lbs) and the
	 * second stores 3 (stones). commit writes synchronously, so the value is in place before
	 * ScalesFragment next reads it.
	 */
	protected void ChangeToImperial() {
		textview_Imperial.setTextColor(Color.GREEN);
		textview_Metric.setTextColor(Color.WHITE);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		unitItems = new String[] { "Weight:Lbs",
				"Weight:stones" };
		builder.setItems(unitItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor edit = sp.edit();
				if (which == 0) {
					edit.putInt("whichTiZhong", 2);

				} else {
					edit.putInt("whichTiZhong", 3);
				}
				edit.commit();

			}

		});
		builder.show();
	}

	protected void ChangeToMetric() {
		textview_Metric.setTextColor(Color.GREEN);
		textview_Imperial.setTextColor(Color.WHITE);
		// Metric needs no sub-choice, so 1 is stored directly.
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("whichTiZhong", 1);

		edit.commit();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void actionClickAddUser() {
		// show fragment
		if (fMgr == null) {
			fMgr = getFragmentManager();
		}
		// find user_fragment by name
		Fragment fragment_user = fMgr
				.findFragmentByTag("FRAGMENT_SETTING_USER_ADD");
		// Same reuse-by-tag pattern as actionClickEdit, under its own tag.
		if (fragment_user != null) {
			// not null
			FragmentHelper.hideAllFragment(fMgr);
			FragmentHelper.showFragment(fMgr, fragment_user);
		} else {
			// null
			FragmentHelper.hideAllFragment(fMgr);
			Fragment newFragmentUser = new UserAddFragment();
			FragmentHelper.addFragment(fMgr, newFragmentUser,
					"FRAGMENT_SETTING_USER_ADD");
		}
	}

	// ################################################################
	// # MECHANISM
	// ################################################################
	/**
	 * update user list
	 */
	public void updateUserList() {
		// get current user name
		String currentName = UserHelper.getCurrentUserName(getActivity());
		// get user list
		if (dbProvider == null) {
			dbProvider = new DatabaseProvider();
		}
		userList = dbProvider.query_user(getActivity());
		if (userList != null) {
			// With exactly one user, that user becomes current automatically and the activity is
			// told, so the scale has a user without a tap.
			if (userList.size() == 1) {
				currentName = userList.get(0).getName();
				UserHelper.saveCurrentUserName(getActivity(), currentName);
				mCallback.onUserChange();
			}
		}
		// update adapter
		adapter_user.setUserList(userList);
		// update current name
		adapter_user.setCurrentUserName(currentName);
		// notify data set changed
		adapter_user.notifyDataSetChanged();
	}

	// ////////////////////////////////////////////////////////////////////////
	// # INITIALIZATION
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * init ui
	 */
	private void initUI(View view) {
		Button button_edit = (Button) view.findViewById(R.id.button_edit);
		button_edit.setOnClickListener(myOnClickListener);

		textview_Metric = (TextView) view.findViewById(R.id.textview_Metric);
		textview_Metric.setOnClickListener(myOnClickListener);
		textview_Imperial = (TextView) view
				.findViewById(R.id.textview_Imperial);
		textview_Imperial.setOnClickListener(myOnClickListener);
		
		// sp is set here, so ChangeToMetric and ChangeToImperial depend on initUI having run.
		sp=this.getActivity().getSharedPreferences("whichTiZhong", getActivity().MODE_PRIVATE);
		int unitChoice=sp.getInt("whichTiZhong", 1);
		// Only one label is highlighted; the other keeps its layout colour.
		if(unitChoice==1)
		{
			textview_Metric.setTextColor(Color.GREEN);
		}
		else
		{
			textview_Imperial.setTextColor(Color.GREEN);
		}
		// add user
		View view_add_user = view.findViewById(R.id.layout_add_user);
		view_add_user.setOnClickListener(myOnClickListener);

		// list
		ListView list_user = (ListView) view.findViewById(R.id.list_user);
		// set adapter
		adapter_user = new UserAdapter(getActivity());
		list_user.setAdapter(adapter_user);
		// set item click listener
		list_user.setOnItemClickListener(myOnItemClickListener);
	}

	// ////////////////////////////////////////////////////////////////////////
	// # CLICK LISTENER
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * click listener
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_edit:
				actionClickEdit();
				break;
			case R.id.textview_Metric:
				ChangeToMetric();
				break;

			case R.id.textview_Imperial:
				ChangeToImperial();
				break;
			case R.id.layout_add_user:
				actionClickAddUser();
				break;
			}
		}
	};
	/**
	 * Dialog labels, rebuilt on each ChangeToImperial call.
	 */
	private String[] unitItems;

	// ////////////////////////////////////////////////////////////////////////
	// # ITEM CLICK LISTENER
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * item click listener
	 */
	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions outside userList are ignored.
			if (userList != null && userList.size() > position) {
				// get user
				User user = userList.get(position);
				// get name
				String currentName = user.getName();
				// save current name
				UserHelper.saveCurrentUserName(getActivity(), currentName);
				// set adapter
				adapter_user.setCurrentUserName(currentName);
				adapter_user.notifyDataSetChanged();
				// set user information
				mCallback.onUserChange();
			}
		}
	};

	/**
	 * Implemented by the host activity to react to a change of the current user.
	 */
	public interface onUserChangeListener {
		public void onUserChange();
		
	}
}
