package com.welbera.indoorcommon.utils;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

public class LMUtilBLE {

	public static boolean isBluetoothEnabled() {
		BluetoothAdapter BA = BluetoothAdapter.getDefaultAdapter();
		if (BA == null || !BA.isEnabled()) {
			return false;
		}
		return true;
	 }
	
	/**
	 * Check whether this device support BLE or not.
	 * 
	 * @return true, it support BLE.
	 * 			false, it doesn't support BLE.
	 */
	public static boolean isSupportBLE() {
		// API level 18 is the first level with the BLE APIs; this checks only the OS level, not
		// the hardware.
		if (Build.VERSION.SDK_INT >= 18) {
			return true;
		}
		return false;
	}

	/**
	 * Assumes an adapter exists: getDefaultAdapter returns null on devices without Bluetooth, and
	 * then this throws.
	 */
	public static void turnBluetooth(boolean bOn) {
		BluetoothAdapter BA = BluetoothAdapter.getDefaultAdapter();
		int nState = BA.getState();

		boolean bActive = false;
		// A turning-on state counts as on, so enable is not asked for twice while it starts.
		if (nState == BluetoothAdapter.STATE_ON || nState == BluetoothAdapter.STATE_TURNING_ON) {
			bActive = true;
		}

		if (bOn && !bActive) {
			BA.enable();
		} else if (!bOn && bActive) {
			BA.disable();
		}
	}
}
