/*
 * Shows the current user's recent weights and BMI values as two bar charts, plus a tip for the BMI
 * category. On resume or on a change in hidden state, actionDataUpdate reloads the user, which
 * sets height_cm and userID. It then queries the weights and fills the bars and the tip, so
 * setUserInformation must run first. The weight unit comes from a separate preferences file: 1 is
 * kilograms, 2 is pounds and any other value is stones. Tapping the weight or BMI area opens the
 * detail chart, and tapping the tip calls the host activity.
 */
package com.selmemex.keeweight.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selmemex.keeweight.R;
import com.selmemex.keeweight.been.User;
import com.selmemex.keeweight.been.Weight;
import com.selmemex.keeweight.chart.ChartDetailFragment;
import com.selmemex.keeweight.database.DatabaseProvider;
import com.selmemex.keeweight.helper.CalculateHelper;
import com.selmemex.keeweight.helper.FragmentHelper;
import com.selmemex.keeweight.helper.Global;
import com.selmemex.keeweight.helper.UserHelper;
import com.selmemex.keeweight.view.BarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChartFragment extends Fragment{
	private Button button_name;
	private TextView text_tips;
	private BarView bar_weight;
	private BarView bar_bmi;
	
	private int userID;
	/**
	 * Stays -1 until a user loads, and becomes 0 when no current user is saved.
	 */
	private double height_cm = -1;
	private double bmi;
	private int unitHeight;
	
	private DatabaseProvider dbProvider = new DatabaseProvider();
	
	private FragmentManager fMgr;
	private SharedPreferences sp;
	/**
	 * Defaults to 1 (kilograms) when the preference has never been set.
	 */
	private int unitChoice;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chart, container, false);
		initUI(view);
		sp = getActivity().getSharedPreferences("whichTiZhong", 0);
		unitChoice = sp.getInt("whichTiZhong", 1);
		return view;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Relies on sp having been set in onCreateView.
		unitChoice = sp.getInt("whichTiZhong", 1);
		actionDataUpdate();
	}
	
	private onClickTipsListener mCallback;
    // Container Activity must implement this interface
    public interface onClickTipsListener{
        public void clickTips();
    }
 
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
         
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The host activity must implement the interface; otherwise the cast failure is
            // rethrown with a clearer message.
            mCallback = (onClickTipsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ClickTipsListener");
        }
    }
	
	
	@Override
	public void onResume() {
		super.onResume();
		actionDataUpdate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void setUserInformation(){

		String userName = UserHelper.getCurrentUserName(getActivity());
		if(userName != null){
			// If no user matches the name, height_cm, userID and the button text keep their
			// previous values.
			User user = dbProvider.query_user(getActivity(), userName);
			if(user != null){
				double height = user.getHeight();
				unitHeight = user.getUnitHeight();
				if (unitHeight == Global.TYPE_UNIT_HEIGHT_CM) { 
					height_cm = height;
				}else {
					// The stored value is divided by 12 before the feet conversion, so it is read
					// as inches: 66 becomes 5.5 feet.
					height_cm = CalculateHelper.feetToCm(height / 12);
				}
				userID = user.getUserID();
				button_name.setText(user.getName());
			}
		}else {
			height_cm = 0;
			userID = 0;
			button_name.setText("");
		}
	}
	//Converts pounds to stones
	private double ChangeLbsToStone(float lbs){
		// Fractional pounds are dropped. For example, 161.4 lb gives remainder 7 and stone 11, so
		// the result is 11.5.
		int remainder = (int) (lbs%14);
		int stone=(int) ((lbs-remainder)/14);
		// The result is decimal stones, so 7 remaining pounds gives .5 and not a stones-and-pounds
		// notation.
		return stone+remainder/14.0;
	}
	//Converts kilograms to pounds, rounded to steps of 0.2 lb
	private float ChangeKgToLbs(Double kg){
		// Truncates to whole tenths of a pound, then rounds odd tenths up to the next even one. 70
		// kg gives 1543 tenths, which is odd, so the result is 1544, that is 154.4 lb. An even
		// count such as 1542 stays at 154.2. The int product fits for weights up to about 9,700
		// kg.
		int tenths=(int) (2.2046*kg*10*10000);
		tenths=tenths/10000;
		int remainder=tenths%2;
		tenths=tenths/2;
		if(remainder*2>=2){
			tenths=(tenths+1)*2;
			return (float)(tenths/10.0);
		}else{
			tenths=tenths*2;
			return (float)(tenths/10.0);
		}
	}
	
	private void setBarValue(List<Weight> weight_previous_list){
		List<Double> value_weight_list = new ArrayList<Double>();
		List<Double> value_bmi_list = new ArrayList<Double>();
		for (Weight weight : weight_previous_list) {
			double weightKg = weight.getWeight();
			double weightValue;
			// BMI always uses kilograms and height in metres (170 cm gives 1.7), so the BMI bars
			// do not depend on unitChoice.
			double bmiValue = CalculateHelper.calculateBMI(height_cm/100, weightKg);
			if(unitChoice==1){
				weightValue=weightKg;
				value_weight_list.add(weightValue);
				value_bmi_list.add(bmiValue);
			}else if(unitChoice==2){
				weightValue=ChangeKgToLbs(weightKg);
				value_weight_list.add(weightValue);
				value_bmi_list.add(bmiValue);
			}else{
				weightValue=ChangeLbsToStone(ChangeKgToLbs(weightKg));
				value_weight_list.add(weightValue);
				value_bmi_list.add(bmiValue);
			}
		}
		// The size is taken before the loop because the loop grows the list. Four records get two
		// leading zeros, which makes six bars with the data on the right. Six or more records get
		// no padding.
		int size = value_weight_list.size();
		for (int i = 0; i < 6 - size; i++) {
			value_weight_list.add(0, 0.0);
			value_bmi_list.add(0, 0.0);
		}
		
		bar_weight.setValueList(value_weight_list);
		bar_bmi.setValueList(value_bmi_list);
	}
	private void setTips(List<Weight> weight_previous_list){

		if (weight_previous_list != null && weight_previous_list.size() > 0) {
			//若有資料則計算BMI
			Weight weight_newest = weight_previous_list.get(weight_previous_list.size()-1);
			bmi = CalculateHelper.calculateBMI(height_cm/100, weight_newest.getWeight());
			// Exactly 18.5 counts as underweight and 22.0 as normal. Any value outside the range
			// from 0 to 24.5, negatives included, gets the overweight tip.
			if(bmi == 0){
				text_tips.setText(getString(R.string.tips_bmi_no));
			}else if(0 < bmi && bmi <= 18.5){
				text_tips.setText(getString(R.string.tips_bmi_under));
			}else if(18.5 < bmi && bmi <= 24.5){
				text_tips.setText(getString(R.string.tips_bmi_normal));
			}else{
				text_tips.setText(getString(R.string.tips_bmi_over));
			}
		}else{
			//若無資料則提示無資料
			text_tips.setText(getString(R.string.tips_bmi_no));
		}
	}
	public void actionDataUpdate() {
		setUserInformation();
		Calendar cal = Calendar.getInstance();
		// Queries relative to the current time for the user id set just above.
		List<Weight> weight_previous_list = dbProvider.query_weight(getActivity(), cal, userID);
		setBarValue(weight_previous_list);
		setTips(weight_previous_list);
	}
	
	private void actionShowDetailChart(){
		if(fMgr == null){
    		fMgr = this.getFragmentManager();
    	}
		
		// Reuses the tagged detail fragment if one exists; otherwise it creates one and adds it
		// under that tag, so later taps find it. Both paths hide every fragment first.
		Fragment fragment_chart_detail = fMgr.findFragmentByTag(Global.FRAGMENT_CHART_DETAIL);
		if(fragment_chart_detail != null){
			FragmentHelper.hideAllFragment(fMgr);
			FragmentHelper.showFragment(fMgr, fragment_chart_detail);
		}else{
			FragmentHelper.hideAllFragment(fMgr);
			fragment_chart_detail = new ChartDetailFragment();
			FragmentHelper.addFragment(fMgr, fragment_chart_detail, Global.FRAGMENT_CHART_DETAIL);
		}
	}
	
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_tips:
				mCallback.clickTips();
				break;
			case R.id.layout_weight:
				actionShowDetailChart();
				break;
			case R.id.layout_bmi:
				actionShowDetailChart();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Must run before actionDataUpdate, because the bar and text setters use the views found here.
	 */
	private void initUI(View parentView){
		View view_weight = parentView.findViewById(R.id.layout_weight);
		view_weight.setOnClickListener(myOnClickListener);
		View view_bmi = parentView.findViewById(R.id.layout_bmi);
		view_bmi.setOnClickListener(myOnClickListener);
		View view_tips = parentView.findViewById(R.id.layout_tips);
		view_tips.setOnClickListener(myOnClickListener);
		
		bar_weight = (BarView) parentView.findViewById(R.id.bar_weight);
		bar_bmi = (BarView) parentView.findViewById(R.id.bar_bmi);
		button_name = (Button) parentView.findViewById(R.id.button_name);
		
		text_tips = (TextView) parentView.findViewById(R.id.text_tips);
	}
}
