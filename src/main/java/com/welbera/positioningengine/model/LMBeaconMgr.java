/*
 * Runs Bluetooth LE beacon scanning in one of two modes: a real scanner or a simulation scanner.
 * The mode flag decides which scanner init creates, so setSimulation must be called before init.
 * In real mode, a Handler drives a repeating cycle: startLEScan scans and, 6000 ms later,
 * restartLeSacn stops the scan, reports the scan type to native code and schedules the next start
 * 2000 ms later. stopLEScan and quit break the cycle by removing the pending messages. A recorder
 * exists only in real mode with debug logging on. startRecording and stopRecording toggle it,
 * guarded by m_isRecord.
 */
package com.welbera.positioningengine.model;

import android.os.Handler;
import android.os.Message;

import com.welbera.indoorcommon.jni.NativeHelper;
import com.welbera.indoorcommon.message.MessageHelper;
import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.positioningengine.model.beaconMgr.LMBeaconRecorder;
import com.welbera.positioningengine.model.beaconMgr.LMBeaconScanner;
import com.welbera.positioningengine.model.beaconMgr.LMBeaconSimulationScanner;

public class LMBeaconMgr
{
    /**
     * Length of each real scan window in ms. startLEScan posts the restart this long after it
     * starts scanning.
     */
    private static final int BEACON_SCAN_TIME = 6000;
    /**
     * Pause in ms before the next scan starts, so one full cycle takes 6000 + 2000 = 8000 ms.
     */
    private static final int BEACON_SCAN_INTERVAL = 2000;

    private static final int HANDLER_MESSAGE_START_SCAN = 0;
    private static final int HANDLER_MESSAGE_RESTART_SCAN = 1;


    private LMBeaconScanner m_beaconScanner = null;
    private LMBeaconSimulationScanner m_simulationScanner = null;
    private LMBeaconRecorder m_beaconRecorder = null;

    private boolean m_isSimulation = false;
    private boolean m_isRecord = false;
    private boolean m_runningSimulation = false;
    private String m_simulationFilePath = null;

    private Handler m_scanHandler = null;


    /**
     * Samples are dropped when no recorder exists, which is the case in simulation mode and
     * whenever debug mode was off at init.
     */
    public void addRecord(String strUuid, int nRssi, final long lTimestamp, final String strReferenceLine)
    {
        if (m_beaconRecorder != null)
        {
            m_beaconRecorder.addRecord(strUuid, nRssi, lTimestamp, strReferenceLine);
        }
    }

    public LMBeaconRecorder getBeaconRecorder()
    {
        return m_beaconRecorder;
    }

    public LMBeaconScanner getBeaconScanner()
    {
        return m_beaconScanner;
    }

    public String getSimulationFilePath()
    {
        return m_simulationFilePath;
    }

    /**
     * Only one scanner is created and the other stays null. Later methods rely on this and either
     * branch on m_isSimulation or null-check the scanner.
     */
    public void init()
    {
        LMLog.warning(">> LMBeaconMgr::init()");

        if (m_isSimulation)
        {
            m_simulationScanner = new LMBeaconSimulationScanner();
            m_simulationScanner.init();
        }
        else
        {
            m_beaconScanner = new LMBeaconScanner();
            m_beaconScanner.init();

            // The recorder is created only when debug mode is on at this moment. Turning debug
            // mode on later does not create one.
            if (LMLog.isDebugMode())
            {
                m_beaconRecorder = new LMBeaconRecorder();
                m_beaconRecorder.init();
            }
        }

        // handler driving the scan / restart cycle
        m_scanHandler = new Handler(new Handler.Callback()
        {
            // new Handler(Callback) binds to the looper of the thread that called init, so every
            // start and restart step runs on that thread in posting order.
            @Override
            public boolean handleMessage(Message message)
            {
                if (message != null)
                {
                    switch (message.what)
                    {
                        case HANDLER_MESSAGE_START_SCAN:
                            startLEScan();
                            break;

                        case HANDLER_MESSAGE_RESTART_SCAN:
                            restartLeSacn();
                            break;
                    }
                }

                // Returning false lets Handler fall through to its own handleMessage, which does
                // nothing here.
                return false;
            }
        });

    }

    public boolean isRecord()
    {
        return m_isRecord;
    }

    public boolean isSimulation()
    {
        return m_isSimulation;
    }

    /**
     * Pending messages are removed before the handler reference is dropped, so no queued start or
     * restart can run after shutdown. Any exception from the scanners is logged instead of thrown.
     */
    public void quit()
    {
        LMLog.warning(">> LMBeaconMgr::quit()");

        try
        {

            if (m_scanHandler != null)
            {
                m_scanHandler.removeMessages(HANDLER_MESSAGE_START_SCAN);
                m_scanHandler.removeMessages(HANDLER_MESSAGE_RESTART_SCAN);
                // With the handler null, any later startLEScan call scans once but schedules no
                // restart.
                m_scanHandler = null;
            }


            if (m_isSimulation)
            {
                // The simulation scanner is used without a null check and relies on init having
                // created it. An exception here is caught and logged below.
                m_simulationScanner.stopLEScan();
                m_simulationScanner.quit();
            }
            else
            {
                if (m_beaconScanner != null)
                {
                    m_beaconScanner.stopLEScan();
                    m_beaconScanner.quit();
                    m_beaconScanner = null;
                }

                if (m_beaconRecorder != null)
                {
                    m_beaconRecorder.quit();
                }
            }
        }
        catch (Exception ex)
        {
            LMLog.error(ex);
        }
    }

    public void setSimulation(boolean isSimulation)
    {
        m_isSimulation = isSimulation;
    }

    public void setSimulationFilePath(String strSimlationFilePath)
    {
        m_simulationFilePath = strSimlationFilePath;
    }

    /**
     * In simulation mode only the first call starts the simulation scanner, because
     * m_runningSimulation is never cleared. A second call takes the else branch instead: the real
     * scanner is null in that mode, so nothing starts, and the posted restart does nothing because
     * restartLeSacn checks the simulation flag.
     */
    public void startLEScan()
    {
        LMLog.warning(">> LMBeaconMgr::startLEScan()");

        if (m_isSimulation && !m_runningSimulation)
        {
            m_runningSimulation = true;
            if(m_simulationScanner != null)
                m_simulationScanner.startLEScan();
        }
        else
        {
            if (m_beaconScanner != null)
            {
                m_beaconScanner.startLEScan();
            }

            if (m_scanHandler != null)
            {
                // One call keeps the cycle going: the restart schedules the next start, and that
                // start schedules the next restart, until stopLEScan or quit removes the messages.
                m_scanHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_RESTART_SCAN, BEACON_SCAN_TIME);
            }
        }
    }

    /**
     * The m_isRecord guard makes repeat calls no-ops. The call also does nothing when no recorder
     * was created.
     */
    public void startRecording()
    {
        LMLog.warning(">> LMBeaconMgr::startRecording()");

        if (m_beaconRecorder != null && !m_isRecord)
        {
            m_isRecord = true;

            m_beaconRecorder.startRecording();
        }
    }

    /**
     * Stops the current scan and removes both message kinds, so no new scan begins. In simulation
     * mode it does nothing, and the simulation scanner keeps running until quit.
     */
    public void stopLEScan()
    {
        LMLog.warning(">> LMBeaconMgr::stopLEScan()");

        if (!m_isSimulation)
        {
            if (m_beaconScanner != null)
            {
                m_beaconScanner.stopLEScan();
            }


            if (m_scanHandler != null)
            {
                m_scanHandler.removeMessages(HANDLER_MESSAGE_START_SCAN);
                m_scanHandler.removeMessages(HANDLER_MESSAGE_RESTART_SCAN);
            }
        }

    }

    /**
     * Ends the current scan window and schedules the next one, which forms the pause half of the
     * cycle.
     */
    private void restartLeSacn()
    {
        LMLog.warning(">> LMBeaconMgr::restartLeSacn()");

        if (!m_isSimulation)
        {
            if (m_beaconScanner != null)
            {
                m_beaconScanner.stopLEScan();

                // notify native side of the scan type used
                NativeHelper.sendMessage(MessageHelper.MSG_PE_DEVICE_SCAN_TYPE, m_beaconScanner.getDeviceScanType(), 0, "", "", "");
            }

            if (m_scanHandler != null)
            {
                // Posts the start BEACON_SCAN_INTERVAL ms later. startLEScan then posts the next
                // restart, which closes the loop.
                m_scanHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_START_SCAN, BEACON_SCAN_INTERVAL);
            }
        }
    }

    /**
     * This mirrors startRecording: it acts only when a recorder exists and is currently recording.
     */
    public void stopRecording()
    {
        LMLog.warning(">> LMBeaconMgr::stopRecording()");

        if (m_beaconRecorder != null && m_isRecord)
        {
            m_isRecord = false;

            m_beaconRecorder.stopRecording();
        }
    }
}
