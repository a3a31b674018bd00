package com.selmemex.keeweight.helper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

public class BluetoothHelper {
	/**
	 * Returns null when there is no Bluetooth service. A disabled adapter is still returned. The
	 * user's answer to the enable dialog arrives later in onActivityResult with request code
	 * Global.REQUEST_ENABLE_BLUETOOTH.
	 */
	public static BluetoothAdapter initBluetooth_manual(Activity context) {
		BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		if (mBluetoothManager == null) {
			return null;
		}
		BluetoothAdapter mBtAdapter = mBluetoothManager.getAdapter();

		// Ensures Bluetooth is enabled on the device. If Bluetooth is not
		// currently enabled, fire an intent to display a dialog asking the user
		// to grant permission to enable it.
		if (mBtAdapter != null && !mBtAdapter.isEnabled()) {
			final Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			context.startActivityForResult(enableIntent, Global.REQUEST_ENABLE_BLUETOOTH);
		}
		return mBtAdapter;
	}

}
