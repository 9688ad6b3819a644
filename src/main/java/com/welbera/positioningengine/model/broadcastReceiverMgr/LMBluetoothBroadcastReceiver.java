/*
 * Listens for Bluetooth adapter state broadcasts and forwards only the final on and off states to
 * the positioning service. Intermediate states such as turning on or turning off are ignored.
 * Nothing is forwarded when PositioningEngineService.getThis() returns null.
 */
package com.welbera.positioningengine.model.broadcastReceiverMgr;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.positioningengine.IPositioningInfoListener;
import com.welbera.positioningengine.PositioningEngineService;

public class LMBluetoothBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		LMLog.warning(">> LMBluetoothBroadcastReceiver::onReceive()");

		String action = intent.getAction();

		if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// A missing extra yields BluetoothAdapter.ERROR, which falls to the default branch and
			// is dropped.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

			// The service reference is fetched once per broadcast. Each branch checks it for null
			// before calling it, so when it is null the broadcast only logs.
			PositioningEngineService service = PositioningEngineService
					.getThis();
			switch (state) {
			case BluetoothAdapter.STATE_OFF:
				LMLog.warning("++ bluetooth state == STATE_OFF");
				if (service != null) {
					service.broadcastBluetoothStatusToPositionningStub(IPositioningInfoListener.BluetoothState.OFF);
				}
				break;
			case BluetoothAdapter.STATE_ON:
				LMLog.warning("++ bluetooth state == STATE_ON");
				if (service != null) {
					service.broadcastBluetoothStatusToPositionningStub(IPositioningInfoListener.BluetoothState.ON);
				}
				break;

			default:
				break;
			}
		}
	}
}
