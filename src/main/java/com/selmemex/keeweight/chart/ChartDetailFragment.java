/*
 * Shows the current user's recent weights as a smoothed line chart, with buttons to go back to the
 * chart screen or to share a screenshot. On each resume it reloads the user from the database and
 * queries weights both in kilograms and in the unit stored in preferences. It then rebuilds the
 * chart view from those lists. Sharing shows a loading dialog and saves the chart layout as a PNG
 * on a timer thread. A Handler message then hides the dialog and opens ShareActivity with the
 * saved file name.
 */
package com.selmemex.keeweight.chart;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.selmemex.keeweight.R;
import com.selmemex.keeweight.been.User;
import com.selmemex.keeweight.been.Weight;
import com.selmemex.keeweight.database.DatabaseProvider;
import com.selmemex.keeweight.helper.CalculateHelper;
import com.selmemex.keeweight.helper.ChartHelper;
import com.selmemex.keeweight.helper.DialogHelper;
import com.selmemex.keeweight.helper.FragmentHelper;
import com.selmemex.keeweight.helper.Global;
import com.selmemex.keeweight.helper.ScreenshotHelper;
import com.selmemex.keeweight.helper.TimerHelper;
import com.selmemex.keeweight.helper.UserHelper;
import com.selmemex.keeweight.main.ChartFragment;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartDetailFragment extends Fragment{
	
	private RelativeLayout layout_chart;
	
	/**
	 * Stays -1 until a user row is found, and in that case it is passed to ChartHelper as it is.
	 */
	private double height_cm = -1;
	private int unitHeight;
	private int userID;
	
	private DatabaseProvider dbProvider = new DatabaseProvider();
	
	private GraphicalView mChartView;
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();//data series
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();//renderer
	
	private ProgressDialog dialog_loading;
	
	private Timer timer_take_screenshoot;
	/**
	 * Written on the timer thread before the finish message is sent, and read by actionClickShare
	 * once that message arrives.
	 */
	private String fileName;
	private int unitChoice;
	private SharedPreferences sp;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chart_detail, container, false);
		initUI(view);
		//weight unit setting
		sp=getActivity().getSharedPreferences("whichTiZhong",Context.MODE_PRIVATE);
		// Read once per view creation, before onResume triggers the first data load; it defaults
		// to 1 when nothing is stored.
		unitChoice = sp.getInt("whichTiZhong", 1);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Data is reloaded on every resume, so the chart matches the database each time the
		// fragment returns to the foreground.
		actionDataUpdate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		DialogHelper.cancelDialog(dialog_loading);
		TimerHelper.cancelTimer(timer_take_screenshoot);
	}
	
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent by the timer task only after the PNG has been saved, so the share screen opens
			// with a finished file.
			case Global.HANDLER_TAKE_SCREENSHOT_FINISH://screenshot saved
				DialogHelper.hideDialog(dialog_loading);
				actionClickShare();
				break;
			}
		}
		
	};
	
	private View.OnClickListener myOnClickListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.button_back:
				actionClickBack();
				break;
				
			case R.id.button_share:
				showLoadingDialog();
				takeScreenshotAndSave();
				break;
			}
		}
	};
	
	private void actionClickBack() {
		FragmentManager fMgr = getFragmentManager();
		// If no fragment carries the FRAGMENT_CHART tag, a new ChartFragment is first added under
		// that tag, so actionBack always has a target.
		Fragment fragment_chart = fMgr.findFragmentByTag("FRAGMENT_CHART");
		if (fragment_chart != null) {
			FragmentHelper.actionBack(fMgr, this, fragment_chart);
		} else {
			Fragment newFragmentChart = new ChartFragment();
			FragmentHelper.addFragment(fMgr, newFragmentChart, "FRAGMENT_CHART");
			FragmentHelper.actionBack(fMgr, this, newFragmentChart);
		}
	}

	private void actionClickShare() {
		Intent intent = new Intent(getActivity(), ShareActivity.class);
		intent.putExtra("KEY_SCREENSHOOT_NAME", fileName);
		startActivity(intent);
	}

	private void showChart(List<Weight> weightList, List<Weight> weightList_kg, int unitChoice) {
		// Old chart views are removed first; without this, each resume would stack another chart
		// in the layout.
		layout_chart.removeAllViews();
		mDataset = ChartHelper.setDataset_chart(getActivity(), weightList,height_cm,weightList_kg,unitChoice);
		mRenderer = ChartHelper.setRenderer_chart(getActivity(), weightList);
		mChartView = ChartFactory.getCubeLineChartView(getActivity(), mDataset, mRenderer, ChartHelper.SMOTHNESS);
		layout_chart.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * get user information,such as weight,height,and so on.
	 */
	private void setUserInformation(){
		String currentUserName = UserHelper.getCurrentUserName(getActivity());
		// With no current user, userID falls back to 0 and height_cm keeps its earlier value; a
		// name with no matching user row leaves both unchanged.
		if(currentUserName != null){
			User user = dbProvider.query_user(getActivity(), currentUserName);
			if(user != null){
				double height = user.getHeight();
				unitHeight = user.getUnitHeight();
				// Height unit Global.TYPE_UNIT_HEIGHT_CM is centimetres; any other value is in inches and converted.
				if(unitHeight == Global.TYPE_UNIT_HEIGHT_CM){
					height_cm = height;
				}else{
					// Dividing by 12 turns inches into feet before feetToCm; for example, 66 in
					// becomes 5.5 ft.
					height_cm = CalculateHelper.feetToCm(height / 12);//unit:inch->cm
				}
				userID = user.getUserID();
			}
		}else{
			userID = 0;
		}
	}

	public void actionDataUpdate() {
		setUserInformation();
		Calendar cal = Calendar.getInstance();
		// The same date and user feed both queries: one list comes back in kilograms and one in
		// the unit chosen by unitChoice, and ChartHelper receives both.
		List<Weight> weightList_kg = dbProvider.query_weight(getActivity(), cal, userID);
		List<Weight> weightList = dbProvider.query_weight_in_unit(getActivity(), cal, userID, unitChoice);
		showChart(weightList,weightList_kg,unitChoice);
	}
	
	private void showLoadingDialog(){
		if(dialog_loading == null){
			dialog_loading = DialogHelper.showProgressDialog(getActivity(), getString(R.string.loading));
			dialog_loading.setCanceledOnTouchOutside(false);
			dialog_loading.setOnKeyListener(new DialogInterface.OnKeyListener(){

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						TimerHelper.cancelTimer(timer_take_screenshoot);
						DialogHelper.hideDialog(dialog_loading);
					}
					// Returning false leaves the back key unconsumed, so the dialog's default
					// handling still runs after the timer is cancelled.
					return false;
				}
				
			});
			dialog_loading.show();
		}else{
			dialog_loading.show();
		}
	}
	
	private void takeScreenshotAndSave(){
		// Any earlier screenshot timer is cancelled first, so repeated share taps do not pile up
		// pending captures.
		TimerHelper.cancelTimer(timer_take_screenshoot);
		timer_take_screenshoot = new Timer();
		timer_take_screenshoot.schedule(new TimerTask(){

			@Override
			public void run() {
				Calendar cal = Calendar.getInstance();
				fileName = "keeweight_" + Global.sdf_date.format(cal.getTime()) + ".png";
				Bitmap image_chart = ScreenshotHelper.takeScreenShot(layout_chart);
				ScreenshotHelper.savePic(image_chart, ScreenshotHelper.filePath, fileName);
				// The handler moves control back to the thread that created the fragment, where
				// the dialog is hidden and ShareActivity is started.
				myHandler.sendEmptyMessage(Global.HANDLER_TAKE_SCREENSHOT_FINISH);
			}
		}, 0);
	}
	
	private void initUI(View view){
		Button button_back = (Button) view.findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);
		Button button_share = (Button) view.findViewById(R.id.button_share);
		button_share.setOnClickListener(myOnClickListener);
		layout_chart = (RelativeLayout) view.findViewById(R.id.layout_chart);
	}
}
