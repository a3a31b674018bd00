/*
 * Hosts the app's five main screens as fragments in one FragmentManager and switches between them
 * from five radio buttons, each identified by a fixed tag string. A button becoming checked hides
 * the keyboard, unchecks the other four, and then either shows the existing fragment for that tag
 * or adds a new one after hiding the rest. The activity also relays events between fragments: user
 * add, edit and switch, weight updates and the tips shortcut each look up the other fragments by
 * tag and refresh only those already created. A successful Bluetooth enable result is rebroadcast
 * as an app-wide intent.
 */
package com.selmemex.keeweight.main;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.selmemex.keeweight.R;
import com.selmemex.keeweight.chart.ChartDetailFragment;
import com.selmemex.keeweight.helper.FragmentHelper;
import com.selmemex.keeweight.helper.Global;
import com.selmemex.keeweight.helper.KeyBoardHelper;
import com.selmemex.keeweight.user.UserAddFragment;
import com.selmemex.keeweight.user.UserEditFragment;

/**
 * 主窗口
 */
public class MainActivity extends Activity
	implements UserAddFragment.onUserAddUpdateListener,
	UserEditFragment.onUserEditUpdateListener,
	SettingFragment.onUserChangeListener,
	ChartFragment.onClickTipsListener,
	ScalesFragment.onScaleDataUpdateListener {
	/**
	 * Log tag used by the Bluetooth result messages.
	 */
	private String TAG = "MainActivity";

	private RadioButton radio_scales, radio_chart, radio_plans, radio_tip, radio_setting;
	/**
	 * Shared by every show method and callback below; most of them fetch it again from the
	 * activity if it is null before use.
	 */
	private FragmentManager fMgr = getFragmentManager();
	
	// 按键监听
	private CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only the transition to checked does anything; the setChecked(false) calls made by
			// setRadioCheckState re-enter this listener with isChecked false and fall through each
			// case, so switching tabs does not recurse.
			switch (buttonView.getId()) {
			case R.id.radio_scale:
				if (isChecked) {
					KeyBoardHelper.hideKeyboard(MainActivity.this);
					// Unchecks the other four buttons by hand so that exactly one tab stays
					// checked before the matching fragment is shown.
					setRadioCheckState(radio_scales);
					showFragmentScale();
				}
				break;
			case R.id.radio_chart:
				if (isChecked) {
					KeyBoardHelper.hideKeyboard(MainActivity.this);
					setRadioCheckState(radio_chart);
					showFragmentChart();
				}
				break;
			case R.id.radio_plans:
				if (isChecked) {
					KeyBoardHelper.hideKeyboard(MainActivity.this);
					setRadioCheckState(radio_plans);
					showFragmentPlans();
				}
				break;
			case R.id.radio_tip:
				if (isChecked) {
					KeyBoardHelper.hideKeyboard(MainActivity.this);
					setRadioCheckState(radio_tip);
					showFragmentTip();
				}
				break;
			case R.id.radio_setting:
				if (isChecked) {
					KeyBoardHelper.hideKeyboard(MainActivity.this);
					setRadioCheckState(radio_setting);
					showFragmentSetting();
				}
				break;

			default:
				break;
			}
		}
	};
	
	// 重写方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only Global.REQUEST_ENABLE_BLUETOOTH is handled here; it must match the code used when asking the user
		// to enable Bluetooth, and any other result is ignored.
		if (requestCode == Global.REQUEST_ENABLE_BLUETOOTH) {
			// 初始化蓝牙响应结果
			if (resultCode == Activity.RESULT_OK) {
				// 成功启用蓝牙
				Log.i(TAG, "enable bluetooth");
				// 发出一个蓝牙启用成功的广播通知
				Intent intent = new Intent();
				// Any receiver registered for this exact action string is told that Bluetooth is
				// now on; the string must match their filter character for character.
				intent.setAction("keeweight.ACTION_BLUETOOTH_ENABLE_SUCCESS");
				sendBroadcast(intent);
				
				Log.i(TAG, "send keeweight.ACTION_BLUETOOTH_ENABLE_SUCCESS");
			} else {
				// 未成功启用
				Log.i(TAG, "disable bluetooth");
				// Any result other than RESULT_OK, including the user declining, only shows this
				// toast and sends no broadcast.
				Toast.makeText(this, getString(R.string.enable_bluetooth), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// 自定义方法
	// 设置菜单单选状态
	private void setRadioCheckState(RadioButton radio) {
		// Chooses the branch by view id rather than by reference; a button whose id matches none
		// of the five leaves every state unchanged.
		if (radio.getId() == R.id.radio_scale) {
			radio_chart.setChecked(false);
			radio_plans.setChecked(false);
			radio_tip.setChecked(false);
			radio_setting.setChecked(false);
		} else if (radio.getId() == R.id.radio_chart) {
			radio_scales.setChecked(false);
			radio_plans.setChecked(false);
			radio_tip.setChecked(false);
			radio_setting.setChecked(false);
		} else if (radio.getId() == R.id.radio_plans) {
			radio_scales.setChecked(false);
			radio_chart.setChecked(false);
			radio_tip.setChecked(false);
			radio_setting.setChecked(false);
		} else if (radio.getId() == R.id.radio_tip) {
			radio_scales.setChecked(false);
			radio_chart.setChecked(false);
			radio_plans.setChecked(false);
			radio_setting.setChecked(false);
		} else if (radio.getId() == R.id.radio_setting) {
			radio_scales.setChecked(false);
			radio_chart.setChecked(false);
			radio_plans.setChecked(false);
			radio_tip.setChecked(false);
		}
	}

	// 显示Scales
	private void showFragmentScale() {
		// The tag lookup decides between creating and reusing: the first tap adds a new
		// ScalesFragment tagged "FRAGMENT_SCALES", and every later tap finds it and only shows it,
		// so its state survives tab switches.
		if (fMgr == null) {
			fMgr = getFragmentManager();
		}
		// These tag strings must match the ones onUserChange and onScaleDataUpdate search for, or
		// those refreshes will silently skip the fragment.
		Fragment fragment_scale = fMgr.findFragmentByTag("FRAGMENT_SCALES");
		if (fragment_scale == null) {
			// 隐藏所有Fragment
			FragmentHelper.hideAllFragment(fMgr);
			fragment_scale = new ScalesFragment();
			
			FragmentHelper.addFragment(fMgr, fragment_scale, "FRAGMENT_SCALES");
			return;
		}
		
		FragmentHelper.hideAllFragment(fMgr);
		FragmentHelper.showFragment(fMgr, fragment_scale);
		return;
	}

	// 显示Chart
	private void showFragmentChart() {
		if (fMgr == null) {
			fMgr = getFragmentManager();
		}
		
		// 从detail返回到chart
		Fragment fragment_chart_detail = fMgr.findFragmentByTag("FRAGMENT_CHART_DETAIL");
		if (fragment_chart_detail != null) {
			FragmentHelper.hideAllFragment(fMgr);
			FragmentHelper.showFragment(fMgr, fragment_chart_detail);
		}
		
		// 从其他跳转到chart
		if (fragment_chart_detail == null) {
			// The cast assumes this tag is only ever given to a ChartFragment.
			ChartFragment fragment_chart = (ChartFragment) fMgr.findFragmentByTag("FRAGMENT_CHART");
			if (fragment_chart == null) {
				// 隐藏所有Fragment
				FragmentHelper.hideAllFragment(fMgr);
				fragment_chart = new ChartFragment();
				
				FragmentHelper.addFragment(fMgr, fragment_chart, "FRAGMENT_CHART");
				return;
			}
			
			FragmentHelper.hideAllFragment(fMgr);
			FragmentHelper.showFragment(fMgr, fragment_chart);
			return;
		}
	}

	// 显示Plans
	private void showFragmentPlans() {
		if (fMgr == null) {
			fMgr = getFragmentManager();
		}
		Fragment fragment_plans = fMgr.findFragmentByTag("FRAGMENT_PLANS");
		if (fragment_plans == null) {
			// 隐藏所有Fragment
			FragmentHelper.hideAllFragment(fMgr);
			fragment_plans = new PlansFragment();
			
			FragmentHelper.addFragment(fMgr, fragment_plans, "FRAGMENT_PLANS");
			return;
		}
		
		FragmentHelper.hideAllFragment(fMgr);
		FragmentHelper.showFragment(fMgr, fragment_plans);
		return;
	}

	// 显示Tip
	private void showFragmentTip() {
		if (fMgr == null) {
			fMgr = getFragmentManager();
		}
		
		// 从detail返回到tip
		Fragment fragment_tip_detail = fMgr.findFragmentByTag("FRAGMENT_TIP_DETAIL");
		if (fragment_tip_detail != null) {
			FragmentHelper.hideAllFragment(fMgr);
			FragmentHelper.showFragment(fMgr, fragment_tip_detail);
		}
		
		// 从其他跳转到tip
		if (fragment_tip_detail == null) {
			Fragment fragment_tip = fMgr.findFragmentByTag("FRAGMENT_TIP");
			if (fragment_tip == null) {
				// 隐藏所有Fragment
				FragmentHelper.hideAllFragment(fMgr);
				fragment_tip = new TipFragment();
				
				FragmentHelper.addFragment(fMgr, fragment_tip, "FRAGMENT_TIP");
				return;
			}
			
			FragmentHelper.hideAllFragment(fMgr);
			FragmentHelper.showFragment(fMgr, fragment_tip);
			return;
		}
	}

	// 显示Setting
	private void showFragmentSetting() {
		if (fMgr == null) {
			fMgr = getFragmentManager();
		}
		// 跳转用户添加
		Fragment fragment_add_user = fMgr.findFragmentByTag("FRAGMENT_SETTING_USER_ADD");
		if (fragment_add_user != null) {
			FragmentHelper.hideAllFragment(fMgr);
			FragmentHelper.showFragment(fMgr, fragment_add_user);
		} else {
			// 跳转用户编辑
			Fragment fragment_edit_user = fMgr.findFragmentByTag("FRAGMENT_SETTING_USER_EDIT");
			if (fragment_edit_user != null) {
				FragmentHelper.hideAllFragment(fMgr);
				FragmentHelper.showFragment(fMgr, fragment_edit_user);
			} else if (fragment_add_user == null && fragment_edit_user == null) {
				// 跳转其他
				Fragment fragment_setting = fMgr.findFragmentByTag("FRAGMENT_SETTING");
				if (fragment_setting == null) {
					// 隐藏所有Fragment
					FragmentHelper.hideAllFragment(fMgr);
					fragment_setting = new SettingFragment();
					
					FragmentHelper.addFragment(fMgr, fragment_setting, "FRAGMENT_SETTING");
					return;
				}
				
				FragmentHelper.hideAllFragment(fMgr);
				FragmentHelper.showFragment(fMgr, fragment_setting);
				return;
			}
		}
	}
	
	// 初始化界面
	private void initUI() {
		// Must run after setContentView, because every button is looked up in the inflated layout
		// and used without a null check.
		radio_scales = (RadioButton) findViewById(R.id.radio_scale);
		radio_scales.setOnCheckedChangeListener(myOnCheckedChangeListener);
		radio_chart = (RadioButton) findViewById(R.id.radio_chart);
		radio_chart.setOnCheckedChangeListener(myOnCheckedChangeListener);
		radio_plans = (RadioButton) findViewById(R.id.radio_plans);
		radio_plans.setOnCheckedChangeListener(myOnCheckedChangeListener);
		radio_tip = (RadioButton) findViewById(R.id.radio_tip);
		radio_tip.setOnCheckedChangeListener(myOnCheckedChangeListener);
		radio_setting = (RadioButton) findViewById(R.id.radio_setting);
		radio_setting.setOnCheckedChangeListener(myOnCheckedChangeListener);
		// Checking this button fires the listener, so ScalesFragment becomes the first screen
		// shown; it has to come last because setRadioCheckState touches all five fields and the
		// listeners must already be attached.
		radio_scales.setChecked(true);
	}

	// 接口

	// 用户添加成功
	@Override
	public void onUserAddUpdate() {
		if (fMgr == null) {
			fMgr = getFragmentManager();
		}
		// Only the settings user list needs refreshing after an add; if that fragment has not been
		// created yet, nothing happens.
		SettingFragment fragment_setting = (SettingFragment) fMgr.findFragmentByTag("FRAGMENT_SETTING");
		if (fragment_setting != null) {
			fragment_setting.updateUserList();
		}
	}

	// 用户编辑成功
	@Override
	public void onUserEditUpdate() {
		// An edit refreshes the settings list first and then runs the same refresh as a user
		// switch.
		onUserAddUpdate();
		onUserChange();
	}
	
	// 切换用户
	@Override
	public void onUserChange() {
		if (fMgr == null) {
			fMgr = getFragmentManager();
		}
		// 更新Scale用户信息显示
		ScalesFragment fragment_scales = (ScalesFragment) fMgr.findFragmentByTag("FRAGMENT_SCALES");
		if (fragment_scales != null) {
			fragment_scales.setUserInformation();
			fragment_scales.clearUIData();
			fragment_scales.stopScanAndDisconnect();
		}
		
		// 更新Chart用户信息显示
		ChartFragment fragment_chart = (ChartFragment) fMgr.findFragmentByTag("FRAGMENT_CHART");
		if (fragment_chart != null) {
			fragment_chart.actionDataUpdate();
		}
		
		// 更新ChartDetail用户信息显示
		ChartDetailFragment fragment_chart_detail = (ChartDetailFragment) fMgr.findFragmentByTag("FRAGMENT_CHART_DETAIL");
		if (fragment_chart_detail != null) {
			fragment_chart_detail.actionDataUpdate();
		}
		
		// 更新PlansFragment用户信息
		PlansFragment fragment_plan = (PlansFragment) fMgr.findFragmentByTag("FRAGMENT_PLANS");
		if (fragment_plan != null) {
			fragment_plan.setUserInformation();
		}
		
		// 更新Tip界面
		TipFragment fragment_tip = (TipFragment) fMgr.findFragmentByTag("FRAGMENT_TIP");
		if (fragment_tip != null) {
			fragment_tip.actionDataUpdate();
		}
	}

	// 点击tips切换按键
	@Override
	public void clickTips() {
		// Checking the tip button goes through the same listener as a user tap, so it unchecks the
		// others and shows the tip screen.
		radio_tip.setChecked(true);
	}

	// 更新体重
	@Override
	public void onScaleDataUpdate() {
		// 更新Chart数据
		ChartFragment fragment_chart = (ChartFragment) fMgr.findFragmentByTag("FRAGMENT_CHART");
		if (fragment_chart != null) {
			fragment_chart.actionDataUpdate();
		}
		
		ChartDetailFragment fragment_chart_detail = (ChartDetailFragment) fMgr.findFragmentByTag("FRAGMENT_CHART_DETAIL");
		if (fragment_chart_detail != null) {
			fragment_chart_detail.actionDataUpdate();
		}
		
		// 更新Tip数据
		TipFragment fragment_tip = (TipFragment) fMgr.findFragmentByTag("FRAGMENT_TIP");
		if (fragment_tip != null) {
			fragment_tip.actionDataUpdate();
		}
	}
}
