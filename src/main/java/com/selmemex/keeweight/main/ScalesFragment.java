/*
 * Shows a Bluetooth scale reading with its BMI and today's date, and stores the reading for the
 * selected user. The fragment binds KeeBLEService in onCreateView and handles the service's
 * broadcasts only between onResume and onPause. A Scan click starts a scan with a 10 s timeout. A
 * found device with a matching name is connected, and each DATA_AVAILABLE broadcast is decoded,
 * shown in the unit chosen in the shared preferences, saved for the current user and reported to
 * the host activity. Two java.util.Timer instances post to myHandler to end the scan on timeout or
 * to disconnect 2 s after the last reading, and the scan button's text serves as the connection
 * state.
 */
package com.selmemex.keeweight.main;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmemex.keeweight.R;
import com.selmemex.keeweight.been.User;
import com.selmemex.keeweight.been.Weight;
import com.selmemex.keeweight.database.DatabaseProvider;
import com.selmemex.keeweight.helper.BluetoothHelper;
import com.selmemex.keeweight.helper.CalculateHelper;
import com.selmemex.keeweight.helper.CalenderHelper;
import com.selmemex.keeweight.helper.Global;
import com.selmemex.keeweight.helper.TimerHelper;
import com.selmemex.keeweight.helper.UserHelper;
import com.selmemex.keeweight.service.KeeBLEService;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ScalesFragment extends Fragment {
	// widget
	private TextView text_weight;
	private TextView text_bmi;
	private TextView text_height;
	private ImageView image_day_1;
	private ImageView image_day_2;
	private ImageView image_day_3;
	private ImageView image_day_4;
	private ImageView image_day;
	private TextView text_date;
	private Button button_name;

	// state
	private double height = -1;
	/**
	 * Unit of height, compared with Global.TYPE_UNIT_HEIGHT_CM. It is set together with height and
	 * userID in setUserInformation.
	 */
	private int unitHeight;
	/**
	 * 0 means no current user. Readings are then shown but not written to the database.
	 */
	private int userID;
	// database
	private DatabaseProvider dbProvider = new DatabaseProvider();
	// ble
	private KeeBLEService mService = null;
	private BluetoothAdapter mBtAdapter = null;
	// timer
	private Timer timer_stop_scan;
	/**
	 * Each timer is cancelled before it is replaced, and both are cancelled in onDestroy. Their
	 * tasks run on the timer's own thread and only post messages to myHandler.
	 */
	private Timer timer_read_finish;

	// save weight and height
	private Double saveWeight = 0.0;
	/**
	 * Last reading, kept so onHiddenChanged can redraw it. A saveWeight of 0.0 means nothing has
	 * been read yet.
	 */
	private Double saveHeight = 0.0;
	private String savebmi;
	private SharedPreferences sp;

	// widget
	private Button button_scan;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// inflate
		View view = inflater.inflate(R.layout.fragment_scale, container, false);
		// init
		initUI(view);
		initServiceConnection();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Date and user are refreshed on every resume, so a user switched in the settings is used
		// for the next reading.
		setCalenderInformation();
		setUserInformation();
		// Registered here and unregistered in onPause, so broadcasts from the service are handled
		// only while the fragment is resumed.
		initBroadcastReceiver();
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(myBLEBroadcastReceiver);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		System.out.println("_------------" + unitHeight);
		// Redraws the last reading when the fragment is shown again, so a unit changed in the
		// settings takes effect without a new measurement.
		if (saveWeight != 0.0) {
			ShowWeight(saveWeight, saveHeight, savebmi);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the bindService call made in onCreateView.
		getActivity().unbindService(myServiceConnection);
		TimerHelper.cancelTimer(timer_stop_scan);
		TimerHelper.cancelTimer(timer_read_finish);
	}

	/**
	 * interface save weight data
	 * 
	 */
	public interface onScaleDataUpdateListener {
		public void onScaleDataUpdate();
	}

	private onScaleDataUpdateListener mCallback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("===========onAttach==========");
		try {
			// The host activity must implement the listener; it is called after a reading has been
			// stored for a user.
			mCallback = (onScaleDataUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onScalDataUpdateListener");
		}
	}

	// ################################################################
	// # ACTION ( CLICK, TOUCH )
	// ################################################################
	/**
	 * action click scan
	 */
	private void actionClickScan() {
		mBtAdapter = BluetoothHelper.initBluetooth_manual(getActivity());
		if (mBtAdapter == null || mBtAdapter.isEnabled() == false) {
			// bluetooth unavailable, nothing to do
		} else {
			// show notify
			String state = button_scan.getText().toString();
			// Acts only while the button reads Scan. While it reads Connecting or Connected a
			// click does nothing, so a second scan cannot start over a running session.
			if (state.equals(getString(R.string.Scan))) {
				if (mService == null) {
					return;
				} else if (mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
					// already connected, nothing to do
				} else {
					// stop read finish
					TimerHelper.cancelTimer(timer_read_finish);
					// scan
					mService.scan(true);
					// clear ui data
					clearUIData();
					// The button text is the state checked at the top of this method. It goes back
					// to Scan on timeout, on a failed connection or on disconnect. The pending
					// read-finish timer is cancelled first so an old disconnect cannot hit the new
					// scan.
					button_scan.setText(getString(R.string.Connecting));
					// mechanism scan time out
					mechanismScanTimeOut();
				}
			}
		}
	}

	// ################################################################
	// # MECHANISM
	// ################################################################
	/**
	 * mechanism scan timeout
	 */
	private void mechanismScanTimeOut() {
		// Only one timeout is pending at a time. After 10000 ms it posts KEY_SCAN_TIMEOUT unless
		// GATT_CONNECTED cancels it first.
		TimerHelper.cancelTimer(timer_stop_scan);
		timer_stop_scan = new java.util.Timer();
		timer_stop_scan.schedule(new java.util.TimerTask() {
			@Override
			public void run() {
				// send message
				myHandler.sendEmptyMessage(KEY_SCAN_TIMEOUT);
			}
		}, TIME_SCAN_TIMEOUT);
	}

	/**
	 * mechanism connect device
	 * 
	 * @param device
	 */
	private void mechanismConnect(BluetoothDevice device) {
		// check
		if (device == null) {
			return;
		}
		// get device name
		String name = device.getName();
		// Only devices whose name contains "ElecScalesBH" are used. The scan is stopped before
		// connecting, so the first match is the one connected.
		if (name == null) {
			// unnamed device, ignore
		} else if (name.contains("ElecScalesBH") == false) {
			// not a scale, ignore
		} else {
			String address = device.getAddress();
			if (address == null) {
				// no address, ignore
			} else if (mService == null) {
				// service not bound, ignore
			} else {
				// stop scan
				mService.scan(false);
				// connect
				mService.connect(address, false);
			}
		}
	}

	/**
	 * mechanism finish
	 */
	private void mechanismFinish() {
		// Restarted on every data packet, so the disconnect fires 2000 ms after the last reading.
		// For example, packets at 0, 500 and 900 ms make it fire at 2900 ms.
		TimerHelper.cancelTimer(timer_read_finish);
		timer_read_finish = new java.util.Timer();
		timer_read_finish.schedule(new java.util.TimerTask() {
			@Override
			public void run() {
				// send message
				Log.i(getTag(), "action timer read finish!!!!!!!");
				myHandler.sendEmptyMessage(KEY_SCAN_FINISH);
			}
		}, TIME_READ_FINISH);
	}

	/**
	 * stop scan and disconnect
	 */
	public void stopScanAndDisconnect() {
		// stop scan and disconnect device
		if (mService != null) {
			mService.scan(false);
			mService.disconnect();
		}
	}

	// ################################################################
	// # TOOL
	// ################################################################
	/**
	 * set scale value
	 * 
	 * @param height
	 * @param weight_kg
	 */
	private void setScaleValue(double height, double weight_kg) {

		// A height of -1 means no current user, so height and BMI are left blank.
		if (height != -1) {
			// set height
			double height_cm = 0;
			// unitHeight 0 means the stored height is already in cm. Any other value is in inches,
			// which are turned into feet for feetToCm.
			if (unitHeight == Global.TYPE_UNIT_HEIGHT_CM) {
				text_height.setText(String.valueOf(height) + " "
						+ getString(R.string.CM));
				height_cm = height;
			} else {
				text_height.setText(String.valueOf(height) + " "
						+ getString(R.string.IN));
				// Inches divided by 12 give feet for feetToCm; for example, 69 in becomes 5.75.
				height_cm = CalculateHelper.feetToCm(height / 12);
			}
			// set bmi
			double bmi = CalculateHelper.calculateBMI((height_cm / 100),
					weight_kg);
			// calculateBMI is given metres, for example 175 cm as 1.75. The formatted value is
			// kept in savebmi for later redraws.
			text_bmi.setText(Global.df_double_1.format(bmi));
			savebmi = Global.df_double_1.format(bmi);
		} else {
			text_bmi.setText("");
			text_height.setText("");
			savebmi = "";
		}
		// Saved for onHiddenChanged. ShowWeight then rewrites the weight, height and BMI texts in
		// the chosen unit.
		saveWeight = weight_kg;
		saveHeight = height;
		ShowWeight(weight_kg, height, savebmi);

	}

	private void ShowWeight(double weight_kg, double heightValue, String bmiText) {
		// The unit preference is read on every call, from the same file and key SettingFragment
		// writes. 1 means kg and cm, 2 means lbs and inches, and any other value means stones and
		// inches. It defaults to 1 when unset.
		sp = getActivity().getSharedPreferences("whichTiZhong",
				getActivity().MODE_PRIVATE);
		int unitChoice = sp.getInt("whichTiZhong", 1);

		text_bmi.setText(bmiText);
		// heightValue is in cm when unitHeight is 0 and in inches otherwise.
		double height_cm = unitHeight == Global.TYPE_UNIT_HEIGHT_CM ? heightValue : CalculateHelper.feetToCm(heightValue / 12);
		if (unitChoice == 1) {
			text_weight.setText(String.valueOf(weight_kg) + " "
					+ getString(R.string.KG));
			// For cm users the stored value is shown as is. For inch users it is converted to cm
			// and shown to one decimal.
			text_height.setText((unitHeight == Global.TYPE_UNIT_HEIGHT_CM ? String.valueOf(heightValue) : Global.df_double_1.format(height_cm)) + " "
					+ getString(R.string.CM));
		} else if (unitChoice == 2) {
			float lbs = ChangeKgToLbs(weight_kg);
			text_weight.setText(String.valueOf(lbs) + " "
					+ getString(R.string.lbs));
			text_height.setText(changeCmtoIn(height_cm) + " "
					+ getString(R.string.IN));
			
		} else {
			String st = ChangeLbsToStone(ChangeKgToLbs(weight_kg));
			text_weight.setText(st + " " + getString(R.string.ST));
			text_height.setText(changeCmtoIn(height_cm) + " "
					+ getString(R.string.IN));

		}
		// A height of -1 means there is no current user, so no height is shown.
		if (heightValue == -1) {
			text_height.setText("");
		}

	}

	/**
	 * The number after the dot is whole pounds past full stones, not a decimal fraction. For
	 * example, 160.0 lbs gives pounds 6 and stones (160 - 6) / 14 = 11, so "11.6". The int cast
	 * binds before %, so fractions of a pound are dropped from the remainder.
	 */
	private String ChangeLbsToStone(float lbs) {

		int pounds = (int) lbs % 14;
		int stones = (int) ((lbs - pounds) / 14);
		return stones + "." + pounds;
	}

	/**
	 * cm - > in
	 * 
	 * @return
	 */
	public String changeCmtoIn(Double cm) {
		String inchText;
		// Zero gives "0". Other values get up to two decimals: 175 cm × 0.3937 = 68.8975,
		// formatted as "68.9".
		if (cm != 0) {
			 double inches = cm * 0.3937;
			DecimalFormat df = new DecimalFormat("#.##");
			inchText = df.format(inches);
		} else {
			inchText = "0";
		}
		return inchText;
	}

	/**
	 * kg - > lbs
	 * 
	 * @return
	 */
	private float ChangeKgToLbs(Double kg) {
		float lbs;
		// Works in tenths of a pound and rounds an odd tenth up to the next even one, so results
		// are multiples of 0.2. For example, 70 kg gives 15432200, then 1543 tenths, quotient 771
		// and remainder 1, so (772 × 2) / 10 = 154.4 lbs.
		int scaled = (int) (kg * 2.2046 * 10.0 * 10000);
		int tenths = scaled / 10000;
		int quotient = tenths / 2;
		int remainder = tenths % 2;
		// remainder * 2 >= 2 holds exactly when remainder is 1, that is, when tenths is odd.
		if (remainder * 2 >= 2) {
			lbs = (float) ((quotient + 1) * 2 / 10.0);
		} else {
			lbs = (float) (quotient * 2 / 10.0);
		}

		return lbs;
	}

	/**
	 * set calender information
	 */
	private void setCalenderInformation() {
		// set calender data
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1. Month and day are split into tens and units
		// digits for the four digit images, so 5 November gives 1, 1, 0, 5.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int weekDay = cal.get(Calendar.DAY_OF_WEEK);
		int num1 = month / 10;
		int num2 = month % 10;
		int num3 = day / 10;
		int num4 = day % 10;
		CalenderHelper.setImageNum(num1, this.image_day_1);
		CalenderHelper.setImageNum(num2, this.image_day_2);
		CalenderHelper.setImageNum(num3, this.image_day_3);
		CalenderHelper.setImageNum(num4, this.image_day_4);
		CalenderHelper.setImageWeekDay(weekDay, this.image_day);
		CalenderHelper.setTextDate(cal, this.text_date, getActivity());
	}

	/**
	 * set user information
	 */
	public void setUserInformation() {

		// set name
		String name = UserHelper.getCurrentUserName(getActivity());
		// With no current user, height -1 and userID 0 make readings show without height or BMI
		// and skip storage.
		if (name == null) {
			// real
			height = -1;
			// get real id
			userID = 0;
			// get name
			button_name.setText("");
		} else {
			// get user
			User user = dbProvider.query_user(getActivity(), name);
			// If no row matches the name, the previous height, unit and ID are kept.
			if (user != null) {
				// get height
				height = user.getHeight();
				unitHeight = user.getUnitHeight();
				// get real id
				userID = user.getUserID();
				// get name
				button_name.setText(user.getName());
			}
		}
	}

	/**
	 * clear ui data
	 */
	public void clearUIData() {
		// The views are null until initUI runs in onCreateView, hence the checks.
		if (text_weight != null) {
			text_weight.setText("");
		}
		if (text_bmi != null) {
			text_bmi.setText("");
		}
		if (text_height != null) {
			text_height.setText("");
		}
	}

	// ################################################################
	// # INITIALIZATION
	// ################################################################
	/**
	 * initialization service connection
	 */
	private void initServiceConnection() {
		Intent bindIntent = new Intent(getActivity(), KeeBLEService.class);
		// BIND_AUTO_CREATE creates the service if needed. mService is set later in
		// onServiceConnected, not by this call.
		getActivity().bindService(bindIntent, myServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * initialization broadcast receiver
	 */
	private void initBroadcastReceiver() {
		// broadcast
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("keeweight.ACTION_GATT_CONNECTED");
		intentFilter.addAction("keeweight.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("keeweight.ACTION_GATT_CONNECTED_FAIL");
		intentFilter.addAction("keeweight.ACTION_DEVICE_FOUND");
		intentFilter.addAction("keeweight.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("keeweight.ACTION_DATA_AVAILABLE");
		intentFilter
				.addAction("keeweight.ACTION_BLUETOOTH_ENABLE_SUCCESS");
		intentFilter
				.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// On API 33 and later the receiver is registered with the not-exported flag. Older
		// versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(myBLEBroadcastReceiver,
					intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(myBLEBroadcastReceiver, intentFilter);
		}
	}

	/**
	 * init user interface
	 * 
	 * @param view
	 */
	private void initUI(View view) {
		text_weight = (TextView) view.findViewById(R.id.text_weight);
		text_bmi = (TextView) view.findViewById(R.id.text_bmi);
		text_height = (TextView) view.findViewById(R.id.text_height);
		image_day_1 = (ImageView) view.findViewById(R.id.image_day_1);
		image_day_2 = (ImageView) view.findViewById(R.id.image_day_2);
		image_day_3 = (ImageView) view.findViewById(R.id.image_day_3);
		image_day_4 = (ImageView) view.findViewById(R.id.image_day_4);
		image_day = (ImageView) view.findViewById(R.id.image_day);
		text_date = (TextView) view.findViewById(R.id.text_date);
		button_scan = (Button) view.findViewById(R.id.button_scan);
		button_scan.setOnClickListener(myOnClickListener);
		button_name = (Button) view.findViewById(R.id.button_name);
	}

	// ////////////////////////////////////////////////////////////////////////
	// # HANDLER
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * key
	 */
	private static final int KEY_SCAN_TIMEOUT = 11;
	/**
	 * Message codes posted by the two timers and handled in myHandler.
	 */
	private static final int KEY_SCAN_FINISH = 12;
	/**
	 * delays in milliseconds
	 */
	private static final long TIME_SCAN_TIMEOUT = 10000L;
	/**
	 * The scan gives up after 10 s, and the connection is dropped 2 s after the last data packet.
	 */
	private static final long TIME_READ_FINISH = 2000L;
	/**
	 * my handler
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case KEY_SCAN_TIMEOUT:
				// stop scan and disconnect device
				stopScanAndDisconnect();
				// show notify
				Toast.makeText(getActivity(),
						getString(R.string.scan_timeout), Toast.LENGTH_SHORT)
						.show();
				// Resetting the text lets the next click start a new scan.
				button_scan.setText(getString(R.string.Scan));
				break;
			case KEY_SCAN_FINISH:
				// stop scan and disconnect device
				stopScanAndDisconnect();
				break;
			}
		};
	};

	// ////////////////////////////////////////////////////////////////////////
	// # CLICK LISTENER
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * click listener
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_scan:
				actionClickScan();
				break;
			}
		}
	};

	// ////////////////////////////////////////////////////////////////////////
	// # BROADCAST RECEIVER
	// ////////////////////////////////////////////////////////////////////////
	/**
	 * my service connection
	 */
	private ServiceConnection myServiceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to the service's LocalBinder. Until this runs mService is null,
			// and scan clicks return early.
			mService = ((KeeBLEService.LocalBinder) service).getService();
		}
	};

	/**
	 * my ble broadcast receiver
	 */
	private BroadcastReceiver myBLEBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// get action
			String action = intent.getAction();
			// DEVICE_FOUND leads to a connect and SERVICES_DISCOVERED enables notifications. Each
			// DATA_AVAILABLE shows one reading and stores it.
			if (action.equals("keeweight.ACTION_DEVICE_FOUND")) {
				// get device
				BluetoothDevice device = (BluetoothDevice) intent.getExtras()
						.getParcelable(BluetoothDevice.EXTRA_DEVICE);
				mechanismConnect(device);
			} else if (action.equals("keeweight.ACTION_GATT_CONNECTED")) {
				// cancel stop scan timer
				TimerHelper.cancelTimer(timer_stop_scan);
				// Once connected the scan timeout is cancelled. The button no longer reads Scan,
				// so clicks are ignored until a disconnect or failure.
				button_scan.setText(getString(R.string.Connected));
			} else if (action
					.equals("keeweight.ACTION_GATT_CONNECTED_FAIL")) {
				// cancel read finish timer
				TimerHelper.cancelTimer(timer_read_finish);
				button_scan.setText(getString(R.string.Scan));
			} else if (action
					.equals("keeweight.ACTION_GATT_DISCONNECTED")) {
				// cancel read finish timer
				TimerHelper.cancelTimer(timer_read_finish);
				button_scan.setText(getString(R.string.Scan));
			} else if (action
					.equals("keeweight.ACTION_GATT_SERVICES_DISCOVERED")) {
				if (mService != null) {
					mService.setNotifyTrue();
				}
			} else if (action
					.equals("keeweight.ACTION_DATA_AVAILABLE")) {
				// get data
				byte[] data = intent
						.getByteArrayExtra("KEY_WEIGHT_DATA");
				// The raw packet and the decoded kilograms are printed for debugging only.
				System.out.println(Arrays.toString(data));
				// get weight
				double weight_kg = CalculateHelper.calculateWeight(data);

				System.out.println(weight_kg);

				// set scale data
				setScaleValue(height, weight_kg);
				// disconnect once the readings stop
				mechanismFinish();

				// set weight
				if (userID != 0) {
					// A reading is saved only when a user is selected. The record is updated when
					// query_weight_one returns one for this date and user, and inserted otherwise.
					Calendar cal = Calendar.getInstance();
					Weight weight = dbProvider.query_weight_one(getActivity(),
							cal, userID);
					if (weight != null) {
						// update weight
						dbProvider.update_weight(getActivity(), cal, userID,
								weight_kg);
					} else {
						// insert weight
						dbProvider.insert_weight(getActivity(), cal, userID,
								weight_kg);
					}
					// Tells the host activity that a stored weight changed.
					mCallback.onScaleDataUpdate();
				}
			} else if (action
					.equals("keeweight.ACTION_BLUETOOTH_ENABLE_SUCCESS")) {
				// Bluetooth has just been turned on, so the scan flow runs again as if Scan had
				// been clicked.
				actionClickScan();
			} else if (action
					.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// adapter state changes are not handled
			}
		}
	};
}
