/*
 * Lets the user enter a new profile (name, height in cm or ft, sex, age group and an optional
 * birthday), checks it, and stores it through DatabaseProvider. Radio listeners keep each option's
 * highlight background in step with its checked state, and they convert the typed height when the
 * unit changes. A date picker dialog fills the birthday field. Saving runs the name, height and
 * birthday checks in that order, inserts a User, notifies the host activity through
 * onUserAddUpdateListener, and then navigates back to the fragment tagged "FRAGMENT_SETTING".
 */
package com.selmemex.keeweight.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.keeweight.R;
import com.selmemex.keeweight.been.User;
import com.selmemex.keeweight.database.DatabaseProvider;
import com.selmemex.keeweight.helper.FragmentHelper;
import com.selmemex.keeweight.helper.Global;
import com.selmemex.keeweight.helper.KeyBoardHelper;
import com.selmemex.keeweight.main.SettingFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UserAddFragment extends Fragment {
	// database
	private DatabaseProvider dbProvider = new DatabaseProvider();

	// birthday
	private int birth_year = -1;
	private int birth_month = -1;
	private int birth_day = -1;

	// myOnClickListener
	private OnClickListener myOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_save:
				// The keyboard is hidden before saving or leaving. Tapping the birthday field
				// opens a date dialog instead.
				KeyBoardHelper.hideKeyboard(getActivity());
				actionClickSave();
				break;
			case R.id.button_back:
				KeyBoardHelper.hideKeyboard(getActivity());
				actionClickBack();
				break;
			case R.id.text_birth:
				actionClickBirthday();
				break;
			default:
				break;
			}
		}
	};

	private OnCheckedChangeListener myOnCheckedChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_cm:
				// Switching to cm divides the current value by 0.39 and rounds to a whole number,
				// so 66.30 / 0.39 gives "170". An empty field is left alone.
				if (isChecked) {
					String heightStr = edit_height.getText().toString().trim();
					if (!TextUtils.isEmpty(heightStr)) {
						double inch = Double.valueOf(heightStr);
						double cm = inch / 0.39;
						DecimalFormat df = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.US));
						String format = df.format(cm);
						edit_height.setText(format);
					}
					setRadioCheckedState(radio_cm);
				} else {
					setRadioUnCheckedState(radio_cm);
				}
				break;
			case R.id.radio_ft:
				// Switching to ft multiplies the value by 0.39 and keeps two decimals, so 170 *
				// 0.39 gives "66.30".
				if (isChecked) {
					setRadioCheckedState(radio_ft);
					String heightStr = edit_height.getText().toString().trim();
					if (!TextUtils.isEmpty(heightStr)) {
						double cm = Double.valueOf(heightStr);
						double inch = cm * 0.39;
						DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
						String format = df.format(inch);
						edit_height.setText(format);
					}
				} else {
					setRadioUnCheckedState(radio_ft);
				}
				break;
			// The sex radios only change the highlight: checked sets it and unchecked clears it.
			case R.id.radio_male:
				if (isChecked) {
					setRadioCheckedState(radio_male);
				} else {
					setRadioUnCheckedState(radio_male);
				}
				break;
			case R.id.radio_female:
				if (isChecked) {
					setRadioCheckedState(radio_female);
				} else {
					setRadioUnCheckedState(radio_female);
				}
				break;
			default:
				break;
			}
		}
	};

	private OnDateSetListener myOnDateSetListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The raw picker values are stored so that the next dialog reopens on this date.
			birth_year = year;
			birth_month = monthOfYear;
			birth_day = dayOfMonth;

			// The displayed month is one higher than the stored one because DatePicker months
			// start at 0, so January arrives as 0 and is shown as month 1.
			String birth = new StringBuilder().append(birth_year).append("-")
					.append(Global.df_int_2.format(birth_month + 1)).append("-")
					.append(Global.df_int_2.format(birth_day)).toString();

			text_birth.setText(birth);
		}
	};

	// UI
	private RadioButton radio_kids;
	private RadioButton radio_adult;
	private RadioButton radio_cm;
	private RadioButton radio_ft;
	private RadioButton radio_male;
	private RadioButton radio_female;
	private TextView text_birth;
	private EditText edit_name;
	private EditText edit_height;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting_user_add,
				container, false);

		initUI(view);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The host activity must implement onUserAddUpdateListener. If it does not, the cast
			// failure is rethrown with a message naming the activity.
			mCallback = (onUserAddUpdateListener) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(
					new StringBuilder()
							.append(activity.toString())
							.append(" must implement OnUserAddUpdateListener")
							.toString());
		}
	}

	private void actionClickBack() {
		FragmentManager fMgr = getFragmentManager();
		// The settings fragment is reused if it is still registered under its tag. Otherwise a new
		// one is created and registered under that tag before navigating back.
		Fragment fragment_setting = fMgr.findFragmentByTag("FRAGMENT_SETTING");
		if (fragment_setting != null) {
			FragmentHelper.actionBack(fMgr, this, fragment_setting);

		} else {
			Fragment new_setting = new SettingFragment();
			FragmentHelper.addFragment(fMgr, new_setting, "FRAGMENT_SETTING");
			FragmentHelper.actionBack(fMgr, this, new_setting);
		}
	}

	/**
	 * Assigned in onAttach and called after a successful save, so the host learns that a user was
	 * added.
	 */
	private onUserAddUpdateListener mCallback;

	public interface onUserAddUpdateListener {
		public void onUserAddUpdate();
	}

	private void actionClickSave() {
		String name = edit_name.getText().toString();
		String birthday = text_birth.getText().toString();
		String heightStr = edit_height.getText().toString();

		// The checks run in the order name, height, birthday. The first failure shows its own
		// toast and stops the save, so nothing is stored.
		boolean checkName = checkName(name);
		if (checkName == true) {
			boolean checkHeight = checkHeight(heightStr);
			if (checkHeight == true) {
				boolean checkBirth = checkBirthday(birthday);
				if (checkBirth == true) {
					User user = new User();

					// If neither age radio is checked, the age type is left unset on the User.
					// initUI checks adult by default.
					if (radio_adult.isChecked()) {
						user.setAgeType(Global.TYPE_AGE_ADULT);

					} else if (radio_kids.isChecked()) {
						user.setAgeType(Global.TYPE_AGE_KIDS);
					}

					user.setName(name);

					user.setBirthday(birthday);

					if (radio_cm.isChecked()) {
						user.setUnitHeight(Global.TYPE_UNIT_HEIGHT_CM);

					} else if (radio_ft.isChecked()) {
						user.setUnitHeight(Global.TYPE_UNIT_HEIGHT_FT);
					}
					// heightStr has already passed checkHeight, so it is non-empty and within the
					// range for the selected unit. It is stored as typed, next to that unit.
					user.setHeight(Double.parseDouble(heightStr));

					// Any state other than male being checked saves the user as female.
					if (radio_male.isChecked()) {
						user.setSex(Global.TYPE_SEX_MALE);

					} else {
						user.setSex(Global.TYPE_SEX_FEMALE);
					}

					// The order after the insert is: success toast, then host callback, then
					// navigation back to settings.
					dbProvider.insert_user(getActivity(), user);
					Toast.makeText(getActivity(),
							getString(R.string.save_success), Toast.LENGTH_SHORT)
							.show();

					mCallback.onUserAddUpdate();
					actionClickBack();
				}
			}
		}
	}

	private void actionClickBirthday() {
		// The first opening, with nothing picked yet, starts the dialog at today's date. Later
		// openings start from the last picked date.
		if ((birth_year == -1) && (birth_month == -1) && (birth_day == -1)) {
			Calendar cal = Calendar.getInstance();
			birth_year = cal.get(Calendar.YEAR);
			birth_month = cal.get(Calendar.MONTH);
			birth_day = cal.get(Calendar.DAY_OF_MONTH);
		}

		DatePickerDialog datePicker = new DatePickerDialog(getActivity(),
				myOnDateSetListener, birth_year, birth_month, birth_day);
		datePicker.show();
	}

	/**
	 * Returns true only when the name is non-empty and query_user finds no existing user with that
	 * name. Each failure shows its own toast.
	 */
	private boolean checkName(String name) {
		boolean valid = false;
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(getActivity(), getString(R.string.empty_name),
					Toast.LENGTH_SHORT).show();

		} else {
			// dbProvider is assigned at construction. This line creates a new one if the field has
			// become null.
			if (dbProvider == null) {
				dbProvider = new DatabaseProvider();
			}

			User user = dbProvider.query_user(getActivity(), name);
			if (user != null) {
				Toast.makeText(getActivity(),
						getString(R.string.existed_name), Toast.LENGTH_SHORT)
						.show();

			} else {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Both ranges are inclusive: 80 to 300 for cm and 30 to 120 for ft, so 80 passes and 79.9
	 * fails. If neither unit is checked, any non-empty value passes.
	 */
	private boolean checkHeight(String heightStr) {
		boolean valid = false;
		if (TextUtils.isEmpty(heightStr)) {
			Toast.makeText(getActivity(), getString(R.string.empty_height),
					Toast.LENGTH_SHORT).show();

		} else {
			if (radio_cm.isChecked()) {
				double height_cm = Double.parseDouble(heightStr);
				if (height_cm > 300 || height_cm < 80) {
					Toast.makeText(getActivity(),
							getString(R.string.wrong_height_cm),
							Toast.LENGTH_SHORT).show();
					return valid;
				}

			} else if (radio_ft.isChecked()) {
				double height_ft = Double.parseDouble(heightStr);
				if (height_ft > 120 || height_ft < 30) {
					Toast.makeText(getActivity(),
							getString(R.string.wrong_height_ft),
							Toast.LENGTH_SHORT).show();
					return valid;
				}
			}
			valid = true;
		}
		return valid;
	}

	/**
	 * An empty birthday is accepted. A parsed date must fall strictly before today's midnight, so
	 * today or any later date gets the wrong-date toast. Text that Global.sdf_date cannot parse
	 * fails without a toast.
	 */
	private boolean checkBirthday(String birthday) {
		boolean valid = true;
		if (!TextUtils.isEmpty(birthday)) {
			try {
				Date date_birth = Global.sdf_date.parse(birthday);
				Calendar cal = Calendar.getInstance();
				// Zeroing the time fields turns date_now into the start of today, so a birthday
				// dated today is not before it.
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				Date date_now = cal.getTime();

				if (!date_birth.before(date_now)) {
					Toast.makeText(getActivity(),
							getString(R.string.wrong_date_of_birth),
							Toast.LENGTH_SHORT).show();
					valid = false;
				}

			} catch (ParseException e) {
				e.printStackTrace();
				valid = false;
			}
		}
		return valid;
	}

	private void setRadioCheckedState(RadioButton radio) {
		if (radio != null) {
			radio.setBackgroundResource(R.drawable.button_slide);
		}
	}

	/**
	 * Resource id 0 removes the background, which undoes setRadioCheckedState.
	 */
	private void setRadioUnCheckedState(RadioButton radio) {
		if (radio != null) {
			radio.setBackgroundResource(0);
		}
	}

	/**
	 * Listeners are attached before the default checks at the end, so those setChecked calls
	 * already run onCheckedChanged for cm and male. The age radios have no listener and never get
	 * the highlight.
	 */
	private void initUI(View view) {
		Button button_back = (Button) view.findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);

		Button button_save = (Button) view.findViewById(R.id.button_save);
		button_save.setOnClickListener(myOnClickListener);

		radio_kids = (RadioButton) view.findViewById(R.id.radio_kids);
		radio_adult = (RadioButton) view.findViewById(R.id.radio_adult);

		radio_cm = (RadioButton) view.findViewById(R.id.radio_cm);
		radio_cm.setOnCheckedChangeListener(myOnCheckedChangeListener);

		radio_ft = (RadioButton) view.findViewById(R.id.radio_ft);
		radio_ft.setOnCheckedChangeListener(myOnCheckedChangeListener);

		radio_male = (RadioButton) view.findViewById(R.id.radio_male);
		radio_male.setOnCheckedChangeListener(myOnCheckedChangeListener);

		radio_female = (RadioButton) view.findViewById(R.id.radio_female);
		radio_female.setOnCheckedChangeListener(myOnCheckedChangeListener);

		text_birth = (TextView) view.findViewById(R.id.text_birth);
		text_birth.setOnClickListener(myOnClickListener);

		edit_name = (EditText) view.findViewById(R.id.edit_name);

		edit_height = (EditText) view.findViewById(R.id.edit_height);

		// The defaults are adult, cm and male. The height field is empty at this point, so the cm
		// branch converts nothing and only sets the highlight.
		radio_adult.setChecked(true);
		radio_cm.setChecked(true);
		radio_male.setChecked(true);
	}
}
