/*
 * Edits one day's exercise plan for the current user: twelve sport toggles plus free text, stored
 * per user and date. onCreate binds the views and listeners, reads the target date from the
 * intent, then loads any saved plan into the controls. Each toggle change rebuilds a summary of
 * the checked sports in text_plan, and Save writes that summary and the free text back, inserting
 * or updating depending on whether a plan already exists for that user and date, then closes. The
 * summary string is both what is stored and what parsePlanContent later splits to restore the
 * toggles.
 */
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

public class PlanActivity extends Activity {
	
	private TextView text_date;
	private TextView text_plan;
	private EditText edit_plan;
	
	private ToggleButton button_volleyball; 
	private ToggleButton button_cycling;
	private ToggleButton button_badminton;
	private ToggleButton button_basketball;
	private ToggleButton button_running;
	private ToggleButton button_boating;
	private ToggleButton button_table_tennis;
	private ToggleButton button_swimming;
	private ToggleButton button_football;
	private ToggleButton button_ice_hockey;
	private ToggleButton button_tennis;
	private ToggleButton button_sailing;

	/**
	 * Date of the plan being edited; setDate replaces it from the intent, and it keys query_plan
	 * and both write calls.
	 */
	private Calendar cal = Calendar.getInstance();
	
	/**
	 * Stays 0 when there is no current user or no matching user row, and that 0 is still used for
	 * the plan lookups.
	 */
	private int userID;
	private DatabaseProvider dbProvider = new DatabaseProvider();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_plan);
		// Order matters: initPlan needs the views bound by initUI and the date set by setDate.
		initUI();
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
		
		String planSelectContent = text_plan.getText().toString();
		// The placeholder shown when nothing is checked is stored as an empty string.
		if(planSelectContent.equals(this.getString(R.string.no_select_plan))){
			planSelectContent = "";
		}
		String planEditContent = edit_plan.getText().toString();	
		
		// Querying first picks between insert and update, so an existing plan for this user and
		// date is updated instead of inserted again.
		Plan plan = dbProvider.query_plan(this, userID, cal);
		if (plan == null) {
			// insert into db
			dbProvider.insert_plan(this, userID, cal, planSelectContent, planEditContent);
		}else{
			// update db
			dbProvider.update_plan(this, userID, cal, planSelectContent, planEditContent);
		}
		Toast.makeText(this, this.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
		
		this.actionClickBack();
	}
	
	
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.button_cancel:
				
				// The keyboard is hidden before leaving or saving in both branches.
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
	
	private void planContentChange(){
		
		// Names are appended in the fixed toggle order below, not in click order, each followed by
		// "; "; checking running and tennis yields the Running string, "; ", the Tennis string, ";
		// ".
		StringBuffer sb = new StringBuffer();
		
		if (button_volleyball.isChecked()) {
			sb.append(this.getString(R.string.Volleyball)).append("; ");
		}
		
		if (button_cycling.isChecked()) {
			sb.append(this.getString(R.string.Cycling)).append("; ");
		}
		
		if (button_badminton.isChecked()) {
			sb.append(this.getString(R.string.Badminton)).append("; ");
		}
		
		if (button_basketball.isChecked()) {
			sb.append(this.getString(R.string.Basketball)).append("; ");
		}
		
		if (button_running.isChecked()) {
			sb.append(this.getString(R.string.Running)).append("; ");
		}
		
		if (button_boating.isChecked()) {
			sb.append(this.getString(R.string.Boating)).append("; ");
		}
		
		if (button_table_tennis.isChecked()) {
			sb.append(this.getString(R.string.Table_tennis)).append("; ");
		}
		
		if (button_swimming.isChecked()) {
			sb.append(this.getString(R.string.Swimming)).append("; ");
		}
		
		if (button_football.isChecked()) {
			sb.append(this.getString(R.string.Football)).append("; ");
		}
		
		if (button_ice_hockey.isChecked()) {
			sb.append(this.getString(R.string.Ice_hockey)).append("; ");
		}
		
		if (button_tennis.isChecked()) {
			sb.append(this.getString(R.string.Tennis)).append("; ");
		}
		
		if (button_sailing.isChecked()) {
			sb.append(this.getString(R.string.Sailing)).append("; ");
		}
		
		
		// With nothing checked the placeholder is shown, which actionClickSave maps back to "".
		if (sb.length() == 0) {
			text_plan.setText(this.getString(R.string.no_select_plan));
		}else{
			text_plan.setText(sb.toString());
		}
				
	}
	
	private CompoundButton.OnCheckedChangeListener myOnCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Every check change rebuilds the whole summary, including changes made by
			// parsePlanContent while loading.
			planContentChange();
		}
	};
	
	private void setDate(){
		
		// Expected in Global.sdf_date's format; on ParseException the date falls back to the
		// current time.
		String dateStr = getIntent().getStringExtra("KEY_PLAN_DATE");
		Date date;
		try {
			date = Global.sdf_date.parse(dateStr);
			cal.setTime(date);
		} catch (ParseException e) {
			cal = Calendar.getInstance();
			e.printStackTrace();
		}
		
	}
	
	private void initPlan(){
		
		String currentUserName = UserHelper.getCurrentUserName(this);
		if(currentUserName != null){
			User user = dbProvider.query_user(this, currentUserName);
			if (user != null) {
				userID = user.getUserID();
			}
		}
		
		Plan plan = dbProvider.query_plan(this, userID, cal);
		if (plan != null) {
			text_date.setText(plan.getDate());
			// Checking toggles here fires the shared check listener, so text_plan is rebuilt from
			// the restored toggles rather than copied from the stored string.
			this.parsePlanContent(plan.getPlanSelect());
			edit_plan.setText(plan.getPlanEdit());
		}else{
			// With no saved plan the requested date is shown formatted and the controls keep their
			// layout defaults.
			text_date.setText(Global.sdf_date.format(cal.getTime()));
		}
	}

	private void parsePlanContent(String plan){
		if (plan != null) {
			// Splitting on ";" and trimming undoes the "; " separators: "A; B; " splits into "A",
			// " B" and " ", and the blank last piece matches no sport. Matching uses the current
			// resource strings, so a summary saved with other string values restores no toggles.
			String arrayPlan[] = plan.split(";");
			System.out.println(Arrays.toString(arrayPlan));
			for(String item : arrayPlan){
				item = item.trim();
				System.out.println(item + "@@@");
				if (item.equals(this.getString(R.string.Volleyball))) {
					button_volleyball.setChecked(true);
				}
				if (item.equals(this.getString(R.string.Cycling))) {
					button_cycling.setChecked(true);
				}
				if (item.equals(this.getString(R.string.Badminton))) {
					button_badminton.setChecked(true);
				}
				
				if (item.equals(this.getString(R.string.Basketball))) {
					button_basketball.setChecked(true);
				}
				if (item.equals(this.getString(R.string.Running))) {
					System.out.println("equals running");
					button_running.setChecked(true);
				}
				if (item.equals(this.getString(R.string.Boating))) {
					button_boating.setChecked(true);
				}
				
				if (item.equals(this.getString(R.string.Table_tennis))) {
					button_table_tennis.setChecked(true);
				}
				if (item.equals(this.getString(R.string.Swimming))) {
					button_swimming.setChecked(true);
				}
				if (item.equals(this.getString(R.string.Football))) {
					button_football.setChecked(true);
				}
				
				if (item.equals(this.getString(R.string.Ice_hockey))) {
					System.out.println("equals Ice hockey");
					button_ice_hockey.setChecked(true);
				}
				if (item.equals(this.getString(R.string.Tennis))) {
					button_tennis.setChecked(true);
				}
				if (item.equals(this.getString(R.string.Sailing))) {
					button_sailing.setChecked(true);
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
		
		// All twelve toggles share one listener, so any change goes through planContentChange.
		button_volleyball = (ToggleButton) findViewById(R.id.button_volleyball);
		button_volleyball.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_cycling = (ToggleButton)findViewById(R.id.button_cycling);
		button_cycling.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_badminton = (ToggleButton)findViewById(R.id.button_badminton);
		button_badminton.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_basketball = (ToggleButton)findViewById(R.id.button_basketball);
		button_basketball.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_running = (ToggleButton)findViewById(R.id.button_running);
		button_running.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_boating = (ToggleButton)findViewById(R.id.button_boating);
		button_boating.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_table_tennis  = (ToggleButton)findViewById(R.id.button_table_tennis);
		button_table_tennis.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_swimming = (ToggleButton)findViewById(R.id.button_swimming);
		button_swimming.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_football = (ToggleButton)findViewById(R.id.button_football);
		button_football.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_ice_hockey = (ToggleButton)findViewById(R.id.button_ice_hockey);
		button_ice_hockey.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_tennis = (ToggleButton)findViewById(R.id.button_tennis);
		button_tennis.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		button_sailing = (ToggleButton)findViewById(R.id.button_sailing);
		button_sailing.setOnCheckedChangeListener(myOnCheckChangeListener);
		
		edit_plan = (EditText) findViewById(R.id.edit_plan);
	}
}
