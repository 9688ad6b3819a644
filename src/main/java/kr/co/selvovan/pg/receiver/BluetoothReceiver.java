/*
 * Turns system Bluetooth adapter state broadcasts into an app-local broadcast with action
 * ACTION_STATE_BLUETOOTH_CHANGED. Its BR_STATE_BLUETOOTH extra is set to ON or OFF, and it goes
 * through LocalBroadcastManager, so only receivers in this process get it. Other adapter states,
 * such as turning on or turning off, send nothing.
 */
package kr.co.selvovan.pg.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kr.co.selvovan.pg.util.log.Logger;

public class BluetoothReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug(">> onReceive");
		String action = intent.getAction();
		Logger.debug("++ action : " + action);
		switch (action) {
			case BluetoothAdapter.ACTION_STATE_CHANGED:
				// With the default of -1, a missing extra matches neither case, so nothing is
				// sent.
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				switch (state) {
					case BluetoothAdapter.STATE_ON:
						Logger.debug("++ BluetoothAdapter.STATE_ON");
						Intent stateChangedIntent = new Intent();
						stateChangedIntent.setAction("ACTION_STATE_BLUETOOTH_CHANGED");
						stateChangedIntent.putExtra("BR_STATE_BLUETOOTH", "BR_STATE_BLUETOOTH_ON");
						LocalBroadcastManager.getInstance(context).sendBroadcast(stateChangedIntent);
						break;
					case BluetoothAdapter.STATE_OFF:
						Logger.debug("++ BluetoothAdapter.STATE_OFF");
						// This reuses the variable declared under STATE_ON, because the cases of a
						// Java switch share one scope.
						stateChangedIntent = new Intent();
						stateChangedIntent.setAction("ACTION_STATE_BLUETOOTH_CHANGED");
						stateChangedIntent.putExtra("BR_STATE_BLUETOOTH", "BR_STATE_BLUETOOTH_OFF");
						LocalBroadcastManager.getInstance(context).sendBroadcast(stateChangedIntent);
						break;
				}
				break;
		}
	}

}
