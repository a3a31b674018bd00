package com.selmemex.keeweight;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the Bluetooth LE scale "ElecScalesBH", a device, played through Robolectric's
 * Bluetooth shadows for the tests. Once made, the adapter's LE scanner finds it; a GATT connection
 * to it is answered as connected, offers service fff0 with the notifying characteristic fff4 and
 * its descriptor 2902, and weigh() notifies a reading as the scale does.
 */
public class StandInScale {
	public static final String ADDRESS = "0C:B2:B7:00:00:01";
	private static final String BASE = "-0000-1000-8000-00805f9b34fb";

	private final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
			UUID.fromString("0000fff4" + BASE), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
	private BluetoothGatt gatt;

	public StandInScale() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName("ElecScalesBH");
		final BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0" + BASE),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902" + BASE),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(characteristic);
		shadowOf(device).setGattConnectionInterceptor(newGatt -> {
			gatt = newGatt;
			final ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
			shadowGatt.addDiscoverableService(service);
			shadowGatt.allowCharacteristicNotification(characteristic);
			// The scale answers the connection a moment later, not inside connectGatt.
			new Handler(Looper.getMainLooper()).post(() -> shadowGatt.notifyConnection(ADDRESS));
		});
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0L));
	}

	/**
	 * Notifies a reading: bytes 4 and 5 hold the weight in tenths of a kg, high byte first. As on
	 * the scale, nothing is sent until the client has turned the notifications on through 2902.
	 */
	public void weigh(double kg) {
		if (!link().isConnected() || !Arrays.equals(link().getLatestWrittenBytes(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
			return;
		}
		int tenths = (int) Math.round(kg * 10);
		byte[] value = new byte[] { (byte) 0xAC, 0x02, 0, 0, (byte) (tenths >> 8), (byte) tenths, 0, 0 };
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
	}

	/** The scale's side of the link, as the tests see it. */
	public ShadowBluetoothGatt link() {
		return shadowOf(gatt);
	}
}
