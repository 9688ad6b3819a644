/*
 * Scans for Bluetooth LE advertisements and turns each sighting of a named device into a
 * name/rssi/time/mac message for native code. When recording is on, it also hands the sighting to
 * LMBeaconMgr for CSV recording. Below Lollipop the adapter calls back onLeScan; from Lollipop a
 * BluetoothLeScanner reports to a low-latency ScanCallback; both paths end in sendScanData.
 * Devices advertising as RECO get a numeric name derived from their scan record. init must run
 * before the other calls, and names seen since startLEScan collect in m_alName for
 * getDeviceScanType.
 */
package com.welbera.positioningengine.model.beaconMgr;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;

import com.welbera.indoorcommon.jni.NativeHelper;
import com.welbera.indoorcommon.message.MessageHelper;
import com.welbera.indoorcommon.model.LMConfigMgr;
import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.positioningengine.PositioningEngineService;
import com.welbera.positioningengine.model.LMBeaconMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the legacy callback so this object itself is passed to startLeScan and stopLeScan
 * below Lollipop.
 */
@SuppressWarnings("deprecation")
public class LMBeaconScanner implements BluetoothAdapter.LeScanCallback {

    /**
     * Return values of getDeviceScanType: ONCE when no name was seen twice since the last
     * startLEScan, REPEAT otherwise.
     */
    private static final int DEVICE_SCAN_TYPE_ONCE = 0;
    private static final int DEVICE_SCAN_TYPE_REPEAT = 1;

    /**
     * Names forwarded since the last startLEScan, duplicates included, in arrival order. It is
     * null until init, and both quit and startLEScan dereference it.
     */
    private ArrayList<String> m_alName = null;

    private BluetoothAdapter m_bluetoothAdapter = null;
    private BluetoothLeScanner m_bluetoothLEScanner = null;

    private ScanCallback m_scanCallback = null;
    private ScanSettings m_settings = null;

    /**
     * Reads bytes 42 to 45 as a little-endian 32-bit integer, byte 42 lowest, so bytes 01 02 03 04
     * give 0x04030201. It XORs that with a fixed mask and returns the signed decimal text. A
     * record shorter than 46 bytes yields an empty name, which sendScanData drops.
     */
    private String getRECOBeaconName(byte[] scanRecord) {
        // bytes 42..45 are read below
        if (scanRecord.length < 46) {
            return "";
        }

        int high = ((int) scanRecord[45] & 0xff) << 24;
        int mid = ((int) scanRecord[44] & 0xff) << 16;
        int low = ((int) scanRecord[43] & 0xff) << 8;
        int value = ((int) scanRecord[42] & 0xff) | high | mid | low;
        value = value ^ 0x4b424b42;
        String ret = Integer.toString(value);
        return ret;
    }

    /**
     * Drops sightings with a null or empty name. One timestamp is taken and used both for the
     * recorded line and for the native message, so the two agree.
     */
    private void sendScanData(String name, int rssi, String mac) {
        if (name != null && name.length() >= 1) {
            long time = System.currentTimeMillis();

            LMBeaconMgr mgr = PositioningEngineService.getBeaconMgr();

            if (mgr != null) {
                if (mgr.isRecord() == true) {
                    mgr.addRecord(name, rssi, time, mac);
                }
            }

            if (m_alName != null) {
                m_alName.add(name);
            }

            // The simulation scanner sends the same slash-separated layout but without the MAC
            // field.
            String strBeaconObject = String.format("%s/%d/%d/%s", name, rssi, time, mac);
            NativeHelper.sendMessage(MessageHelper.MSG_PE_BEACON_RECEIVE, 0, 0, strBeaconObject, "", "");
        }
    }

    /**
     * Compares every name with every name, ignoring case, and returns REPEAT at the first name
     * found at least twice. For names A, b, a the first name matches A and a, giving a count of 2.
     * An empty or null list gives ONCE. The work grows with the square of the list length.
     */
    public int getDeviceScanType() {
        LMLog.warning(">> LMBeaconScanner::getDeviceScanType()");

        if (m_alName != null && m_alName.size() > 0) {
            for (int i = 0; i < m_alName.size(); i++) {
                String name = m_alName.get(i);

                int matchCnt = 0;

                for (int j = 0; j < m_alName.size(); j++) {
                    if (name.equalsIgnoreCase(m_alName.get(j))) {
                        matchCnt++;
                    }
                }

                if (matchCnt > 1) {
                    return DEVICE_SCAN_TYPE_REPEAT;
                }
            }
        }

        return DEVICE_SCAN_TYPE_ONCE;
    }

    /**
     * The adapter is null on a device without Bluetooth; then neither the Lollipop scanner nor the
     * settings are created, and the scan methods only log. Below Lollipop only the adapter and the
     * name list are set.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void init() {
        LMLog.warning(">> LMBeaconScanner::init()");

        m_alName = new ArrayList<String>();

        BluetoothManager bluetoothManager = (BluetoothManager) LMConfigMgr.getInstance().getContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        m_bluetoothAdapter = bluetoothManager.getAdapter();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (m_bluetoothAdapter != null) {
                m_bluetoothLEScanner = m_bluetoothAdapter.getBluetoothLeScanner();
                m_settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            }

            // Created whenever the API level allows, even without an adapter, so stopScan receives
            // the same instance that startScan registered.
            m_scanCallback = new ScanCallback() {
                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    // Batched results are only logged; forwarding happens in onScanResult.
                    LMLog.warning(">> LMBeaconScanner::onBatchScanResults()");
                }

                @Override
                public void onScanFailed(int errorCode) {
                    LMLog.warning(">> LMBeaconScanner::onScanFailed()");

                    String errorMsg = "";

                    switch (errorCode) {
                        case ScanCallback.SCAN_FAILED_ALREADY_STARTED:
                            errorMsg = "SCAN_FAILED_ALREADY_STARTED";
                            break;
                        case ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                            errorMsg = "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED";
                            break;
                        case ScanCallback.SCAN_FAILED_INTERNAL_ERROR:
                            errorMsg = "SCAN_FAILED_INTERNAL_ERROR";
                            break;
                        case ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED:
                            errorMsg = "SCAN_FAILED_FEATURE_UNSUPPORTED";
                            break;
                        // Unknown codes leave the logged message empty.
                        default:
                            break;
                    }

                    LMLog.warning("++ error msg = " + errorMsg);
                }

                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    LMLog.warning(">> LMBeaconScanner::onScanResult()");

                    if (result != null) {
                        BluetoothDevice device = result.getDevice();

                        if (device == null || device.getName() == null) {
                            return;
                        }

                        // for RECO Beacon (Reco SDK)
                        if (device.getName().equals("RECO")) {
                            // getScanRecord() may return null for some results; those are
                            // skipped.
                            if (result.getScanRecord() == null) {
                                return;
                            }
                            String strName = getRECOBeaconName(result.getScanRecord().getBytes());

                            sendScanData(strName, result.getRssi(), device.getAddress());
                        } else {
                            // for Normal Beacon
                            sendScanData(device.getName(), result.getRssi(), device.getAddress());
                        }
                    }
                }
            };
        }

    }

    /**
     * Legacy-path counterpart of onScanResult with the same RECO and unnamed-device handling.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        LMLog.warning(">> LMBeaconScanner::onLeScan()");

        if (device != null && device.getName() != null) {
            // for RECO Beacon (Reco SDK)
            if (device.getName().equals("RECO")) {
                String strName = getRECOBeaconName(scanRecord);
                sendScanData(strName, rssi, device.getAddress());
            } else {
                // for Normal Beacon
                sendScanData(device.getName(), rssi, device.getAddress());
            }
        }
    }

    /**
     * Does not stop an active scan, so stopLEScan must come first; once the adapter is null,
     * stopLEScan only logs.
     */
    public void quit() {
        LMLog.warning(">> LMBeaconScanner::quit()");

        m_bluetoothAdapter = null;
        m_bluetoothLEScanner = null;
        m_scanCallback = null;

        m_alName.clear();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startLEScan() {
        LMLog.warning(">> LMBeaconScanner::startLEScan()");

        try {
            // Clearing here limits getDeviceScanType to the sightings of this scan.
            m_alName.clear();

            if (m_bluetoothAdapter != null && m_bluetoothAdapter.isEnabled()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    m_bluetoothAdapter.startLeScan(this);
                } else {
                    // Fetched again if init got none, as getBluetoothLeScanner returns null while
                    // Bluetooth is off.
                    if (m_bluetoothLEScanner == null) {
                        m_bluetoothLEScanner = m_bluetoothAdapter.getBluetoothLeScanner();
                    }

                    if (m_bluetoothLEScanner != null) {
                        // A null filter list reports every advertising device to m_scanCallback,
                        // using the low-latency settings from init.
                        m_bluetoothLEScanner.startScan(null, m_settings, m_scanCallback);
                    }
                }
            } else {
                LMLog.warning("++ start fail(bluetoothAdapter null or disabled)");
            }
        } catch (Exception e) {
            // Failures are logged and not rethrown, so callers get no signal that scanning did not
            // start.
            LMLog.error("-- Exception=%s", e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stopLEScan() {
        LMLog.warning(">> LMBeaconScanner::stopLeScan()");

        try {
            if (m_bluetoothAdapter != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    m_bluetoothAdapter.stopLeScan(this);
                } else {
                    if (m_bluetoothLEScanner == null) {
                        m_bluetoothLEScanner = m_bluetoothAdapter.getBluetoothLeScanner();
                    }

                    if (m_bluetoothLEScanner != null) {
                        // Must be the callback passed to startScan; after quit it is null.
                        m_bluetoothLEScanner.stopScan(m_scanCallback);
                    }
                }
            } else {
                LMLog.warning("++ bluetoothAdapter is null");
            }
        } catch (Exception e) {
            LMLog.error("-- Exception=%s", e.getMessage());
        }
    }

}
