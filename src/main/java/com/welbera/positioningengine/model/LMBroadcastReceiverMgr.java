/*
 * Registers a receiver on the running service for Bluetooth adapter state changes and the end of
 * discovery, and removes it again on quit. It also holds the intent extra keys and protocol type
 * codes shared by positioning broadcasts. Both init and quit use the live service instance from
 * PositioningEngineService.getThis(). If that returns null, init registers nothing and quit
 * unregisters nothing.
 */
package com.welbera.positioningengine.model;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;

import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.positioningengine.PositioningEngineService;
import com.welbera.positioningengine.model.broadcastReceiverMgr.LMBluetoothBroadcastReceiver;

public class LMBroadcastReceiverMgr
{
    // extra type
    public static final String INTENT_EXTRA_KEY_PROTOCOL_TYPE = "extra_key_protocol_type";

    /**
     * Protocol type codes run from 0 to 7 with no gaps. Each must stay distinct so the broadcast
     * kinds can be told apart.
     */
    public static final int INTENT_PROTOCOL_TYPE_POSITION = 0;
    public static final int INTENT_PROTOCOL_TYPE_CHECK_IN = 1;
    public static final int INTENT_PROTOCOL_TYPE_CHECK_OUT = 2;
    public static final int INTENT_PROTOCOL_TYPE_NEAR_BY = 3;
    public static final int INTENT_PROTOCOL_TYPE_RES_BEACON_LIST = 4;
    public static final int INTENT_PROTOCOL_TYPE_INIT_RESULT = 5;
    public static final int INTENT_PROTOCOL_TYPE_BLE_STATUS = 6;
    public static final int INTENT_PROTOCOL_TYPE_WATCHDOG_RESPONSE = 7;

    public static final String INTENT_EXTRA_KEY_INIT_MESSAGE = "extra_key_init_message";
    public static final String INTENT_EXTRA_KEY_INIT_STATUS = "extra_key_init_status";
    public static final String INTENT_EXTRA_KEY_BLE_STATUS = "extra_key_ble_status";
    public static final String INTENT_EXTRA_KEY_POSITION = "extra_key_position";
    public static final String INTENT_EXTRA_KEY_NEARBY_LIST = "extra_key_nearby_list";
    public static final String INTENT_EXTRA_KEY_BEACON = "extra_key_beacon";
    public static final String INTENT_EXTRA_KEY_PAGE_COUNT = "extra_key_page_count";
    public static final String INTENT_EXTRA_KEY_BEACON_LIST = "extra_key_beacon_list";

    /**
     * The action string for positioning stub broadcasts. Senders and receivers must use exactly
     * this value.
     */
    public static final String BROADCAST_ACTION_POSITION_STUB = "com.welbera.solution.engine.positioning.stub";
    /**
     * This is appended to the app's package name to form the permission string, so broadcasters
     * must hold "<package>.WELBERA_POSITIONING_PERMISSION".
     */
    public static final String BROADCAST_RECEIVER_PERMISSION = ".WELBERA_POSITIONING_PERMISSION";

    ///////////////////////////////////////////////////////////////////////////////////////
    // broadcast Receiver class
    private LMBluetoothBroadcastReceiver m_bluetoothReceiver = null;

    /**
     * The receiver is created only when a service instance exists. Otherwise m_bluetoothReceiver
     * stays null and quit skips unregistering.
     */
    public void init()
    {
        LMLog.warning(">> LMBroadcastReceiverMgr::init()");

        Service service = PositioningEngineService.getThis();
        if (service != null)
        {

            // register Broadcast Receiver
            m_bluetoothReceiver = new LMBluetoothBroadcastReceiver();
            // The filter starts with the adapter state-change action, and the next line adds
            // discovery-finished, so one receiver handles both.
            IntentFilter bluetoothIntent = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            bluetoothIntent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

            // Passing a null scheduler Handler makes the receiver's onReceive run on the service's
            // main thread.
            service.registerReceiver(m_bluetoothReceiver, bluetoothIntent, service.getApplicationContext().getPackageName()
                    + BROADCAST_RECEIVER_PERMISSION, null);

        }
    }

    public void quit()
    {
        LMLog.warning(">> LMBroadcastReceiverMgr::quit()");

        try
        {

            Service service = PositioningEngineService.getThis();
            if (service != null)
            {
                if (m_bluetoothReceiver != null)
                {
                    // Clearing the field after unregistering makes a second quit skip this call.
                    // Unregistering a receiver twice would throw IllegalArgumentException, and the
                    // catch below would only log it.
                    service.unregisterReceiver(m_bluetoothReceiver);
                    m_bluetoothReceiver = null;
                }
            }
        }
        catch (Exception ex)
        {
            LMLog.error(ex);
        }
    }
}
