/*
 * Edits or deletes the current user's profile in an Android fragment. When the view is created,
 * the fragment reads the current user's name from UserHelper, loads that record through
 * DatabaseProvider and fills the form. On update it validates the name, then the height, then the
 * birthday, and writes the record under the name it was opened with. It then stores the new name
 * as current, notifies the host activity through onUserEditUpdateListener and returns to the
 * settings fragment. Delete follows the same notify-and-back path after removing the record and
 * clearing the current name.
 */
package com.selmemex.keeweight.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.selmemex.keeweight.helper.UserHelper;
import com.selmemex.keeweight.main.SettingFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UserEditFragment extends Fragment {
	
	private RadioButton radio_kids;
	private RadioButton radio_adult;
	private RadioButton radio_cm;
	private RadioButton radio_ft;
	private RadioButton radio_male;
	private RadioButton radio_female;
	
	private TextView text_birth;
	private EditText edit_name;
	private EditText edit_height;
	
	/**
	 * Created at declaration; the null checks in later methods re-create it before use.
	 */
	private DatabaseProvider dbProvider = new DatabaseProvider();
	/**
	 * Name of the user when the fragment opened; it is the key for update_user and delete_user and
	 * lets checkName accept the unchanged name.
	 */
	private String orignalName;
	
	private onUserEditUpdateListener mCallback;
	
	// The container Activity must implement this interface so the frag can deliver messages
    public interface onUserEditUpdateListener {
        /** Called after the current user has been updated or deleted */
    	void onUserEditUpdate();
    }
	
	@Override
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container, 
			Bundle savedInstanceState) {
		// initUI must run before initUser, which writes into the widgets it looks up. orignalName
		// must be read before initUser, because the record is queried by that name.
		View view=inflater.inflate(R.layout.fragment_setting_user_edit, container, false); 
		initUI(view);
		
		orignalName = UserHelper.getCurrentUserName(getActivity());
		initUser();
		
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {	
			mCallback = (onUserEditUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnUserAddUpdateListener");
		}
	}
	
	/**
	 * Routes clicks from the back, update and delete buttons and from the birthday text to their
	 * actions.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				actionClickBack();
				break;
			case R.id.text_birth:
				actionClickBirthday();
				break;
			case R.id.button_update:
				actionClickUpdate();
				break;
			case R.id.button_delete:
				actionClickDelete();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Switches each unit or sex radio's background on check and uncheck, and converts the height
	 * text when the unit changes. The age radios have no listener, so their background never
	 * changes.
	 */
	private CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {  
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    	switch (buttonView.getId()) {
			case R.id.radio_cm:
				if (isChecked) {
					//get ft from current edit_height, translate to cm, then display it
					String heightStr=edit_height.getText().toString().trim();
					if (!TextUtils.isEmpty(heightStr)) {
						// Divides by the same 0.39 factor the ft branch multiplies by, so the two
						// round-trip: "66.30" becomes 170.0 and is shown as "170" with the "#"
						// pattern. Locale.US keeps '.' as the decimal separator so Double parsing
						// reads it back.
						double inch=Double.valueOf(heightStr);
						double cm=inch/0.39;
						DecimalFormat df=new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.US));
						String format=df.format(cm);
						edit_height.setText(format);
					}
					
					//change state to checked
					setRadioCheckedState(radio_cm);
				} else {
					setRadioUnCheckedState(radio_cm);
				}
				break;
			case R.id.radio_ft:
				if (isChecked) {
					//change state to checked
					setRadioCheckedState(radio_ft);

					//get cm from current edit_height, translate to ft, then display it
					String heightStr=edit_height.getText().toString().trim();
					if (!TextUtils.isEmpty(heightStr)) {
						// Example: "170" gives 170 * 0.39 = 66.3, formatted with two decimals as
						// "66.30".
						double cm=Double.valueOf(heightStr);
						double inch=cm*0.39;
						DecimalFormat df=new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
						String format=df.format(inch);
						edit_height.setText(format);
					}
				} else {
					setRadioUnCheckedState(radio_ft);
				}
				break;
			case R.id.radio_male:
				if (isChecked) {
					//change state to checked
					setRadioCheckedState(radio_male);
				} else {
					setRadioUnCheckedState(radio_male);
				}
				break;
			case R.id.radio_female:
				if (isChecked) {
					//change state to checked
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
	
	/**
	 * The value -1 in all three fields means no date is known yet; actionClickBirthday then opens
	 * the picker at today. birth_month is 0-based, as in Calendar and DatePicker.
	 */
	private int birth_year=-1;
	private int birth_month=-1;
	private int birth_day=-1;
	private DatePickerDialog.OnDateSetListener myOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			birth_year = year;
			birth_month = monthOfYear;
			birth_day = dayOfMonth;
			// The month is stored 0-based, so 1 is added for display: a picker month of 0 shows as
			// month 1.
			String birth = birth_year + "-" + Global.df_int_2.format(birth_month+1)
					+ "-" + Global.df_int_2.format(birth_day);
			text_birth.setText(birth);
		}
	};

	private void actionClickBack(){
		FragmentManager fMgr = getFragmentManager();
		// Reuses the settings fragment found by its tag. If none exists, a new one is first added
		// under the same tag so later lookups find it.
		Fragment fragment_setting = fMgr.findFragmentByTag("FRAGMENT_SETTING");
		if (fragment_setting != null) {
			FragmentHelper.actionBack(fMgr, this, fragment_setting);
		} else {
			Fragment newFragmentSetting = new SettingFragment();
			FragmentHelper.addFragment(fMgr, newFragmentSetting, "FRAGMENT_SETTING");
			FragmentHelper.actionBack(fMgr, this, newFragmentSetting);
		}
	}

	private void actionClickUpdate(){
		String name=edit_name.getText().toString();
		String birthday=text_birth.getText().toString();
		String heightStr=edit_height.getText().toString();

		// Checks run in order name, height, birthday. Each failing check shows its own toast, and
		// nothing is saved.
		boolean checkName = checkName(name);
		if (checkName) {
			boolean checkHeight = checkHeight(heightStr);
			if (checkHeight) {
				boolean checkBirth = checkBirthday(birthday);
				if (checkBirth) {
					User user = new User();

					// If neither age radio is checked, no age type is set on the User.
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
					user.setHeight(Double.parseDouble(heightStr));
					// Any state other than male checked is saved as female.
					if (radio_male.isChecked()) {
						user.setSex(Global.TYPE_SEX_MALE);
					} else {
						user.setSex(Global.TYPE_SEX_FEMALE);
					}

					if (dbProvider == null) {
						dbProvider = new DatabaseProvider();
					}
					// The record is matched by orignalName, so a rename updates the existing row
					// rather than adding one.
					dbProvider.update_user(getActivity(), user, orignalName);

					Toast.makeText(getActivity(), getString(R.string.save_success), Toast.LENGTH_SHORT).show();

					// Stored after the update so the current-user name follows a rename.
					UserHelper.saveCurrentUserName(getActivity(), name);

					mCallback.onUserEditUpdate();
					actionClickBack();
				}
			}
		}
	}
	
	private void actionClickBirthday(){
		//first check if has saved birth date
		if (birth_year==-1&&birth_month==-1&&birth_day==-1) {
			Calendar cal =Calendar.getInstance();
			birth_year = cal.get(Calendar.YEAR);
			birth_month = cal.get(Calendar.MONTH);
			birth_day = cal.get(Calendar.DATE);
		}		
		//second show dialog
		DatePickerDialog datePicker = new DatePickerDialog(getActivity(), myOnDateSetListener,
				birth_year, birth_month, birth_day);
		datePicker.show();
	}
	
	private void actionClickDelete(){
		// Does nothing when no current user name was found when the fragment opened.
		if (orignalName!=null) {
			dbProvider.delete_user(getActivity(), orignalName);
			// Clears the current user so the settings screen no longer points at the deleted
			// record.
			UserHelper.saveCurrentUserName(getActivity(), null);
			mCallback.onUserEditUpdate();
			actionClickBack();
		}
	}
	
	private boolean checkName(String name){
		boolean result=false;
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(getActivity(), getString(R.string.empty_name), Toast.LENGTH_SHORT).show();
		}else {
			// An unchanged name skips the lookup, which would otherwise find the user's own record
			// and report a duplicate.
			if (!name.equals(orignalName)) {
				if (dbProvider == null) dbProvider = new DatabaseProvider();
				User user = dbProvider.query_user(getActivity(), name);
				if (user != null) {
					Toast.makeText(getActivity(), getString(R.string.existed_name), Toast.LENGTH_SHORT).show();
					return result;
				}
			}
			result = true;
		}
		return result;
	}
	
	private boolean checkHeight(String heightStr){
		boolean result=false;
		if (TextUtils.isEmpty(heightStr)) {
			Toast.makeText(getActivity(), getString(R.string.empty_height), Toast.LENGTH_SHORT).show();
		} else {
			// Accepted ranges include their bounds: 80 to 300 in cm, 30 to 120 in ft. If neither
			// unit radio is checked, any non-empty value passes.
			if (radio_cm.isChecked()) {
				double height_cm=Double.parseDouble(heightStr);
				if (height_cm>300||height_cm<80) {
					Toast.makeText(getActivity(), getString(R.string.wrong_height_cm), Toast.LENGTH_SHORT).show();
					return result;
				}
			} else if (radio_ft.isChecked()) {
				double height_ft=Double.parseDouble(heightStr);
				if (height_ft<30||height_ft>120) {
					Toast.makeText(getActivity(), getString(R.string.wrong_height_ft), Toast.LENGTH_SHORT).show();
					return result;
				}
			}
			result = true;
		}
		return result;
	}
	
	private boolean checkBirthday(String birthday){
		// An empty birthday is allowed, so the default result is true.
		boolean result=true;
		//if user assign a birth day
		if (!TextUtils.isEmpty(birthday)) {
			try {
				Date date_birth = Global.sdf_date.parse(birthday);
				//birth date should be a trusted value
				//but check if birth is more than the time of now
				Calendar cal=Calendar.getInstance();
				// Today is truncated to midnight, so a birth date of today (parsed as midnight) is
				// not before it and is rejected, like any future date.
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE,0);
				cal.set(Calendar.SECOND,0);
				cal.set(Calendar.MILLISECOND, 0);
				Date date_now = cal.getTime();

				//if selected birth date is not before today
				if (!date_birth.before(date_now)) {
					Toast.makeText(getActivity(), getString(R.string.wrong_date_of_birth), Toast.LENGTH_SHORT).show();
					result=false;
				}
			} catch (ParseException e) {
				// An unparseable date fails without a toast.
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}
	
	private void setRadioCheckedState(RadioButton radio){
		if (radio!=null) {
			radio.setBackgroundResource(R.drawable.button_slide);
		}
	}
	
	private void setRadioUnCheckedState(RadioButton radio){
		if (radio!=null) {
			// A resource id of 0 removes the background.
			radio.setBackgroundResource(0);
		}
	}

	private void initUser(){
		if (dbProvider == null) {
			dbProvider = new DatabaseProvider();
		}
		// If no record matches, the form keeps the defaults set in initUI.
		User user = dbProvider.query_user(getActivity(), orignalName);
		if (user != null) {
			//age type
			int ageType = user.getAgeType();
			if (ageType==Global.TYPE_AGE_KIDS) {
				radio_kids.setChecked(true);
			} else {
				radio_adult.setChecked(true);
			}
			//name
			edit_name.setText(user.getName());
			//birthday
			String birth = user.getBirthday();
			text_birth.setText(birth);
			if (!TextUtils.isEmpty(birth)) {
				// Seeds the picker fields from the stored date so the dialog opens on it. A parse
				// failure leaves them at -1, and the dialog opens on today.
				try {
					Date date = Global.sdf_date.parse(birth);
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					birth_year=cal.get(Calendar.YEAR);
					birth_month=cal.get(Calendar.MONTH);
					birth_day=cal.get(Calendar.DATE);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			//height unit
			int unitHeight=user.getUnitHeight();
			// Checking a unit radio fires the conversion listener on the current height text. The
			// height is still empty at this point, so nothing is converted. Setting the height
			// only afterwards keeps the stored value from being converted.
			if (unitHeight==Global.TYPE_UNIT_HEIGHT_CM) {
				radio_cm.setChecked(true);
			} else {
				radio_ft.setChecked(true);
			}
			//height
			edit_height.setText(String.valueOf(user.getHeight()));
			//gender
			int sex=user.getSex();
			if (sex==Global.TYPE_SEX_FEMALE) {
				radio_female.setChecked(true);
			} else {
				radio_male.setChecked(true);
			}
		}
	}
	
	private void initUI(View view){
		Button button_back=(Button)view.findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);

		Button button_save=(Button)view.findViewById(R.id.button_update);
		button_save.setOnClickListener(myOnClickListener);

		Button button_delete=(Button)view.findViewById(R.id.button_delete);
		button_delete.setOnClickListener(myOnClickListener);

		radio_kids=(RadioButton)view.findViewById(R.id.radio_kids);
		
		radio_adult=(RadioButton)view.findViewById(R.id.radio_adult);

		radio_cm=(RadioButton)view.findViewById(R.id.radio_cm);
		radio_cm.setOnCheckedChangeListener(myOnCheckedChangeListener);

		radio_ft=(RadioButton)view.findViewById(R.id.radio_ft);
		radio_ft.setOnCheckedChangeListener(myOnCheckedChangeListener);

		radio_male=(RadioButton)view.findViewById(R.id.radio_male);
		radio_male.setOnCheckedChangeListener(myOnCheckedChangeListener);

		radio_female=(RadioButton)view.findViewById(R.id.radio_female);
		radio_female.setOnCheckedChangeListener(myOnCheckedChangeListener);

		text_birth=(TextView)view.findViewById(R.id.text_birth);
		text_birth.setOnClickListener(myOnClickListener);

		edit_name=(EditText)view.findViewById(R.id.edit_name);
		edit_height=(EditText)view.findViewById(R.id.edit_height);

		// These defaults fire the checked-change listener, which sets the selected background on
		// the cm and male radios. edit_height is still empty, so no conversion occurs.
		radio_adult.setChecked(true);
		radio_cm.setChecked(true);
		radio_male.setChecked(true);
	}
}
