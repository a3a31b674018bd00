/*
 * Bound service for the Bluetooth LE scale, which clients reach through LocalBinder. The public
 * methods are meant to run in this order: scan(true), connect with a device from
 * ACTION_DEVICE_FOUND, then setNotifyTrue once ACTION_GATT_SERVICES_DISCOVERED arrives, after
 * which readings come as ACTION_DATA_AVAILABLE with the raw bytes under KEY_WEIGHT_DATA.
 * mBluetoothGatt and mConnectionState are shared between these methods and the GATT callback. The
 * callback is also what closes and clears the connection.
 */
package com.selmemex.keeweight.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.selmemex.keeweight.helper.Global;

/**
 * Scans for the Bluetooth LE scale, keeps its GATT connection and broadcasts what happens as
 * keeweight.ACTION_* intents that stay inside the app.
 */
public class KeeBLEService extends Service {
	private String TAG = "KeeBLEService";

	private final IBinder mBinder = new LocalBinder();
	private BluetoothGatt mBluetoothGatt;
	/**
	 * connect sets CONNECTING and the callback sets CONNECTED or DISCONNECTED; the previous value
	 * is what tells a failed connection from a later drop.
	 */
	private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

	public class LocalBinder extends Binder {
		public KeeBLEService getService() {
			return KeeBLEService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public int getConnectionState() {
		return mConnectionState;
	}

	/**
	 * Starts or stops the scan. The scanner is null while Bluetooth is off, and then nothing
	 * happens.
	 */
	public void scan(boolean enable) {
		BluetoothLeScanner scanner = getAdapter().getBluetoothLeScanner();
		if (scanner == null) {
			return;
		}
		if (enable) {
			// The same callback object is used to start and to stop the scan, because stopScan
			// only stops a scan started with that callback.
			scanner.startScan(myScanCallback);
		} else {
			scanner.stopScan(myScanCallback);
		}
	}

	public void connect(String address, boolean autoConnect) {
		BluetoothDevice device = getAdapter().getRemoteDevice(address);
		// The state is set first, since the callback may report the connection before
		// connectGatt returns.
		mConnectionState = BluetoothProfile.STATE_CONNECTING;
		mBluetoothGatt = device.connectGatt(this, autoConnect, myGattCallback);
	}

	/**
	 * Turns on the notifications of the weight characteristic through its descriptor.
	 */
	public void setNotifyTrue() {
		// Returns quietly until connected and the service has been discovered; before that,
		// getService finds nothing.
		BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(Global.UUID_SERVICE);
		if (service == null) {
			return;
		}
		BluetoothGattCharacteristic characteristic = service.getCharacteristic(Global.UUID_CHARACTERISTIC);
		// The local flag lets Android deliver the changes to this app, and the descriptor write
		// asks the scale to start sending them; both are needed.
		mBluetoothGatt.setCharacteristicNotification(characteristic, true);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Global.UUID_DESCRIPTOR);
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(descriptor);
	}

	/**
	 * This only asks for the disconnect. The close and the clearing of mBluetoothGatt happen in
	 * the callback when DISCONNECTED arrives.
	 */
	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	private BluetoothAdapter getAdapter() {
		return ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	private void broadcast(Intent intent) {
		// The package limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private ScanCallback myScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			// One broadcast is sent per scan result, and nothing here filters out repeats of the
			// same device.
			Intent intent = new Intent("keeweight.ACTION_DEVICE_FOUND");
			intent.putExtra(BluetoothDevice.EXTRA_DEVICE, result.getDevice());
			broadcast(intent);
		}
	};

	private BluetoothGattCallback myGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.i(TAG, "connection state " + newState + ", status " + status);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mConnectionState = newState;
				broadcast(new Intent("keeweight.ACTION_GATT_CONNECTED"));
				// The result of this call comes later through onServicesDiscovered.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// A drop before the connection was made is a failed connection.
				boolean failed = mConnectionState == BluetoothProfile.STATE_CONNECTING;
				mConnectionState = newState;
				gatt.close();
				// Only the current connection clears the field, so a late callback from an older
				// connection cannot drop a newer one.
				if (gatt == mBluetoothGatt) {
					mBluetoothGatt = null;
				}
				broadcast(new Intent(failed ? "keeweight.ACTION_GATT_CONNECTED_FAIL" : "keeweight.ACTION_GATT_DISCONNECTED"));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery sends no broadcast at all.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcast(new Intent("keeweight.ACTION_GATT_SERVICES_DISCOVERED"));
			}
		}

		// Android 13 and later call this form; earlier versions call the one below.
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			Intent intent = new Intent("keeweight.ACTION_DATA_AVAILABLE");
			intent.putExtra(Global.KEY_WEIGHT_DATA, value);
			broadcast(intent);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// The older form reads the value from the characteristic and forwards it, so both
			// forms send the same broadcast.
			onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
		}
	};
}
