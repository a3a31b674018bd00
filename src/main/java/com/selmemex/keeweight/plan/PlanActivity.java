package com.selmemex.keeweight.plan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selmemex.keeweight.R;
import com.selmemex.keeweight.been.Plan;
import com.selmemex.keeweight.been.User;
import com.selmemex.keeweight.database.DatabaseProvider;
import com.selmemex.keeweight.helper.Global;
import com.selmemex.keeweight.helper.KeyBoardHelper;
import com.selmemex.keeweight.helper.UserHelper;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Edits the exercise plan of the current user for one date. The date is taken from the
 * KEY_PLAN_DATE extra.
 */
public class PlanActivity extends Activity {
	
	private TextView text_date;
	private TextView text_plan;
	private EditText edit_plan;
	
	private ToggleButton button_11; 
	private ToggleButton button_12;
	private ToggleButton button_13;
	private ToggleButton button_21;
	private ToggleButton button_22;
	private ToggleButton button_23;
	private ToggleButton button_31;
	private ToggleButton button_32;
	private ToggleButton button_33;
	private ToggleButton button_41;
	private ToggleButton button_42;
	private ToggleButton button_43;

	private Calendar cal = Calendar.getInstance();
	
	private int userID;
	private DatabaseProvider dbProvider = new DatabaseProvider();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_plan);
		initUI();
		// setDate must run before initPlan, since initPlan loads the plan stored for cal.
		setDate();
		initPlan();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void actionClickBack(){
		finish();
	}
	
	private void actionClickSave(){
		
		String planSelectContext = text_plan.getText().toString();
		// The placeholder shown when nothing is selected is saved as an empty selection rather
		// than as text.
		if(planSelectContext.equals(this.getString(R.string.no_select_plan))){
			planSelectContext = "";
		}
		String planEditContext = edit_plan.getText().toString();	
		
		// Keeps at most one plan per user and date: a new plan is inserted, and an existing one is
		// updated.
		Plan plan = dbProvider.query_plan(this, userID, cal);
		if (plan == null) {
			// insert into db
			dbProvider.insert_plan(this, userID, cal, planSelectContext, planEditContext);
		}else{
			// update db
			dbProvider.update_plan(this, userID, cal, planSelectContext, planEditContext);
		}
		Toast.makeText(this, this.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
		
		this.actionClickBack();
	}
	
	
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.button_cancel:
				
				KeyBoardHelper.hideKeyboard(PlanActivity.this);
				actionClickBack();
				
				break;
			case R.id.button_save:
				
				KeyBoardHelper.hideKeyboard(PlanActivity.this);
				actionClickSave();
				
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Rebuilds the selection text from the toggles in a fixed order. Each label is followed by ";
	 * ", so checking Cycling and Running gives "Cycling; Running; " with a trailing separator.
	 */
	private void planContentChange(){
		
		StringBuffer sb = new StringBuffer();
		
		if (button_11.isChecked()) {
			sb.append(this.getString(R.string.Volleyball)).append("; ");
		}
		
		if (button_12.isChecked()) {
			sb.append(this.getString(R.string.Cycling)).append("; ");
		}
		
		if (button_13.isChecked()) {
			sb.append(this.getString(R.string.Badminton)).append("; ");
		}
		
		if (button_21.isChecked()) {
			sb.append(this.getString(R.string.Basketball)).append("; ");
		}
		
		if (button_22.isChecked()) {
			sb.append(this.getString(R.string.Running)).append("; ");
		}
		
		if (button_23.isChecked()) {
			sb.append(this.getString(R.string.Boating)).append("; ");
		}
		
		if (button_31.isChecked()) {
			sb.append(this.getString(R.string.Table_tennis)).append("; ");
		}
		
		if (button_32.isChecked()) {
			sb.append(this.getString(R.string.Swimming)).append("; ");
		}
		
		if (button_33.isChecked()) {
			sb.append(this.getString(R.string.Football)).append("; ");
		}
		
		if (button_41.isChecked()) {
			sb.append(this.getString(R.string.Ice_hockey)).append("; ");
		}
		
		if (button_42.isChecked()) {
			sb.append(this.getString(R.string.Tennis)).append("; ");
		}
		
		if (button_43.isChecked()) {
			sb.append(this.getString(R.string.Sailing)).append("; ");
		}
		
		
		if (sb.length() == 0) {
			text_plan.setText(this.getString(R.string.no_select_plan));
		}else{
			text_plan.setText(sb.toString());
		}
				
	}
	
	/**
	 * Any toggle change rebuilds the whole text, not just the changed entry.
	 */
	private CompoundButton.OnCheckedChangeListener myOnCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			planContentChange();
		}
	};
	
	private void setDate(){
		
		String dateStr = getIntent().getStringExtra("KEY_PLAN_DATE");
		Date date;
		try {
			date = Global.sdf_date.parse(dateStr);
			cal.setTime(date);
		} catch (ParseException e) {
			// If the date cannot be parsed, the plan falls back to the current date and time.
			cal = Calendar.getInstance();
			e.printStackTrace();
		}
		
	}
	
	private void initPlan(){
		
		String currentUserName = UserHelper.getCurrentUserName(this);
		// Without a current user, or with an unknown name, userID stays at its default of 0.
		if(currentUserName != null){
			User user = dbProvider.query_user(this, currentUserName);
			if (user != null) {
				userID = user.getUserID();
			}
		}
		
		Plan plan = dbProvider.query_plan(this, userID, cal);
		if (plan != null) {
			text_date.setText(plan.getDate());
			// Setting a toggle fires the check listener, so text_plan is regenerated from the
			// toggles rather than copied from the stored string.
			this.parsePlanContent(plan.getPlanSelect());
			edit_plan.setText(plan.getPlanEdit());
		}else{
			text_date.setText(Global.sdf_date.format(cal.getTime()));
		}
	}

	private void parsePlanContent(String plan){
		if (plan != null) {
			// Splitting on ";" leaves a leading space and a trailing empty piece. The trim below
			// removes the space, and the empty piece matches no label.
			String arrayPlan[] = plan.split(";");
			System.out.println(Arrays.toString(arrayPlan));
			for(String item : arrayPlan){
				item = item.trim();
				System.out.println(item + "@@@");
				// Items must equal the current label strings exactly after trimming. Any text that
				// matches no label is dropped.
				if (item.equals(this.getString(R.string.Volleyball))) {
					button_11.setChecked(true);
				}
				if (item.equals(this.getString(R.string.Cycling))) {
					button_12.setChecked(true);
				}
				if (item.equals(this.getString(R.string.Badminton))) {
					button_13.setChecked(true);
				}
				
				if (item.equals(this.getString(R.string.Basketball))) {
					button_21.setChecked(true);
				}
				if (item.equals(this.getString(R.string.Running))) {
					System.out.println("equals running");
					button_22.setChecked(true);
				}
				if (item.equals(this.getString(R.string.Boating))) {
					button_23.setChecked(true);
				}
				
				if (item.equals(this.getString(R.string.Table_tennis))) {
					button_31.setChecked(true);
				}
				if (item.equals(this.getString(R.string.Swimming))) {
					button_32.setChecked(true);
				}
				if (item.equals(this.getString(R.string.Football))) {
					button_33.setChecked(true);
				}
				
				if (item.equals(this.getString(R.string.Ice_hockey))) {
					System.out.println("equals Ice hockey");
					button_41.setChecked(true);
				}
				if (item.equals(this.getString(R.string.Tennis))) {
					button_42.setChecked(true);
				}
				if (item.equals(this.getString(R.string.Sailing))) {
					button_43.setChecked(true);
				}
			}
		}
	}
	
	private void initUI(){
		
		Button button_cancel = (Button) findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(myOnClickListener);
		
		Button button_save = (Button) findViewById(R.id.button_save);
		button_save.setOnClickListener(myOnClickListener);
		
		text_date = (TextView) findViewById(R.id.text_date);
	
		text_plan = (TextView) findViewById(R.id.text_plan);
		
		// Listeners are attached here, before initPlan restores the toggles, so restoring a saved
		// plan also refreshes text_plan.
		button_11 = (ToggleButton) findViewById(R.id.button_volleyball);
		button_11.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_12 = (ToggleButton)findViewById(R.id.button_cycling);
		button_12.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_13 = (ToggleButton)findViewById(R.id.button_badminton);
		button_13.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_21 = (ToggleButton)findViewById(R.id.button_basketball);
		button_21.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_22 = (ToggleButton)findViewById(R.id.button_running);
		button_22.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_23 = (ToggleButton)findViewById(R.id.button_boating);
		button_23.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_31  = (ToggleButton)findViewById(R.id.button_table_tennis);
		button_31.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_32 = (ToggleButton)findViewById(R.id.button_swimming);
		button_32.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_33 = (ToggleButton)findViewById(R.id.button_football);
		button_33.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_41 = (ToggleButton)findViewById(R.id.button_ice_hockey);
		button_41.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_42 = (ToggleButton)findViewById(R.id.button_tennis);
		button_42.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_43 = (ToggleButton)findViewById(R.id.button_sailing);
		button_43.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		edit_plan = (EditText) findViewById(R.id.edit_plan);
	}
}
