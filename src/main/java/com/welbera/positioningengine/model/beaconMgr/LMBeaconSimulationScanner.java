/*
 * Replays a recorded beacon CSV in place of a radio scan, sending each row to native code with the
 * original gaps between recorded timestamps. init creates a main-looper Handler and posts a load
 * message. That message reads the file named by LMBeaconMgr and parses every line after the header
 * into m_alSimulationData. startLEScan posts row 0; each handled row sends itself and schedules
 * the next after the time difference. The last row arrives as a quit message that stops the
 * engine. stopLEScan removes pending messages, and quit also drops the data and handler.
 */
package com.welbera.positioningengine.model.beaconMgr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.welbera.indoorcommon.jni.NativeHelper;
import com.welbera.indoorcommon.message.MessageHelper;
import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.positioningengine.PositioningEngineService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

public class LMBeaconSimulationScanner {

    /**
     * One parsed CSV row with its recorded time in epoch milliseconds. The index is its position
     * in m_alSimulationData and is used to find the following row during replay.
     */
    private class LMSimulationData {

        private String m_strName = null;
        private String m_strMacAddress = null;
        private long m_lTime = 0;
        private int m_nRssi = 0;
        private int m_nIndex = 0;

        public int getIndex() {
            return m_nIndex;
        }

        public String getMacAddress() {
            return m_strMacAddress;
        }

        public String getName() {
            return m_strName;
        }

        public int getRssi() {
            return m_nRssi;
        }

        public long getTime() {
            return m_lTime;
        }

        public void setIndex(int nIndex) {
            m_nIndex = nIndex;
        }

        public void setMacAddress(String strMac) {
            m_strMacAddress = strMac;
        }

        public void setName(String strName) {
            m_strName = strName;
        }

        public void setRssi(int nRssi) {
            m_nRssi = nRssi;
        }

        public void setTime(long lTime) {
            m_lTime = lTime;
        }
    }

    /**
     * Handler message codes: replay one row, replay the final row and stop the engine, and load
     * the file.
     */
    private static final int CMD_REQ_BLE_SIMULATION = 0;
    private static final int CMD_REQ_QUIT = 1;
    private static final int CMD_REQ_INIT_DATA = 2;

    /**
     * Set on the first replayed row and cleared only by stopLEScan. It stays true after the last
     * row, so startLEScan refuses a new replay until stopLEScan runs.
     */
    private boolean m_bRunningScan = false;

    /**
     * Null until the load message has been handled.
     */
    private ArrayList<LMSimulationData> m_alSimulationData = null;

    private Handler m_handler = null;

    /**
     * Parses the yyyyMMdd-HHmmss-SSS text written by LMBeaconRecorder by fixed positions, ignoring
     * the characters at 8 and 15, in the default time zone. Milliseconds are zeroed before the
     * parsed value is added, because Calendar.getInstance carries the current time's milliseconds;
     * a text ending in 123 then adds exactly 123.
     */
    private long getMillisecond(String strTime) {
        int nYear = Integer.parseInt(strTime.substring(0, 4));
        int nMonth = Integer.parseInt(strTime.substring(4, 6));
        int nDay = Integer.parseInt(strTime.substring(6, 8));
        int nHour = Integer.parseInt(strTime.substring(9, 11));
        int nMin = Integer.parseInt(strTime.substring(11, 13));
        int nSecond = Integer.parseInt(strTime.substring(13, 15));
        int nMillisecond = Integer.parseInt(strTime.substring(16, 19));

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based
        calendar.set(nYear, nMonth - 1, nDay, nHour, nMin, nSecond);
        calendar.set(Calendar.MILLISECOND, 0);
        long millisecond = calendar.getTimeInMillis();

        return millisecond + nMillisecond;
    }

    /**
     * Takes the first four comma-separated tokens and strips double quotes from each; extra tokens
     * are ignored. Too few tokens, a bad number or a short time text throws. The exception is
     * logged and null is returned, so the caller skips the line.
     */
    private LMSimulationData makeData(String strBuffer) {
        LMSimulationData objData = null;

        try {
            String strTime;
            String strName;
            String strMac;
            String strRssi;

            StringTokenizer stringTokenizer = new StringTokenizer(strBuffer, ",");
            strTime = stringTokenizer.nextToken();
            strName = stringTokenizer.nextToken();
            strMac = stringTokenizer.nextToken();
            strRssi = stringTokenizer.nextToken();

            strTime = strTime.replace("\"", "");
            strName = strName.replace("\"", "");
            strMac = strMac.replace("\"", "");
            strRssi = strRssi.replace("\"", "");

            objData = new LMSimulationData();
            objData.setTime(getMillisecond(strTime));
            objData.setName(strName);
            objData.setMacAddress(strMac);
            objData.setRssi(Integer.parseInt(strRssi));
        } catch (Exception e) {
            LMLog.warning(e.getMessage());
        }

        return objData;
    }

    // path to csv file
    private void makeSimulationData(String strCsvFilePath) {
        LMLog.warning(">> LMBeaconSimulationScanner::makeSimulationData()");
        LMLog.warning("++ strPath = " + strCsvFilePath);


        ArrayList<String> alRawData = readFileToArrayList(strCsvFilePath);
        ArrayList<LMSimulationData> alTempSimulationData = makeSimulationDataFromRawData(alRawData);

        if (alTempSimulationData != null) {
            LMLog.warning("++ m_alSimulationData size = " + alTempSimulationData.size());
            m_alSimulationData = alTempSimulationData;
        }
        else {
            LMLog.warning("++ m_alSimulationData is null");
        }
    }

    private ArrayList<LMSimulationData> makeSimulationDataFromRawData(ArrayList<String> alRawData) {
        LMLog.warning(">> LMBeaconSimulationScanner::makeSimulationDataFromRawData()");

        if (alRawData != null && alRawData.size() > 0) {
            ArrayList<LMSimulationData> alArrayList = new ArrayList<LMSimulationData>();

            for (int i = 0; i < alRawData.size(); i++) {
                if (i != 0) {
                    LMSimulationData objData = makeData(alRawData.get(i));

                    if (objData != null) {
                        // Index is the position in the list, so skipped lines leave no gap; the
                        // replay looks up the next row by this index.
                        objData.setIndex(alArrayList.size());
                        alArrayList.add(objData);
                    }
                }
            }

            return alArrayList;
        }

        return null;
    }

    /**
     * Requires init, since m_handler is null before it and after quit.
     */
    private void postMsg(int what, LMSimulationData objData, long lDelayMillis) {
        Message msg = m_handler.obtainMessage();
        msg.what = what;
        msg.obj = objData;

        m_handler.sendMessageDelayed(msg, lDelayMillis);
    }

    /**
     * Returns an empty list for a missing file; an error mid-read returns the lines read so far.
     */
    private ArrayList<String> readFileToArrayList(String strRawDataPath) {
        LMLog.warning(">> LMBeaconSimulationScanner::readFileToArrayList()");

        ArrayList<String> alDataList  = new ArrayList<String>();
        String strBuffer;

        try {
            File file = new File(strRawDataPath);

            if ( file.exists() ) {
                FileInputStream fileInputStream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream));

                while ((strBuffer = reader.readLine()) != null) {
                    alDataList.add(strBuffer);
                }

                reader.close();
                fileInputStream.close();
            }
        } catch(FileNotFoundException e) {
            LMLog.error(e);
        } catch(IOException e) {
            LMLog.error(e);
        } catch (Exception e) {
            LMLog.error(e);
        }

        return alDataList;
    }

    public void init() {
        LMLog.warning(">> LMBeaconSimulationScanner::init()");

        // Bound to the main looper, so loading, toasts and replay steps all run on the main thread
        // one message at a time.
        m_handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                LMSimulationData objData = (LMSimulationData)msg.obj;

                try {
                    switch (msg.what) {
                        case CMD_REQ_BLE_SIMULATION : {
                            if (!m_bRunningScan) {
                                m_bRunningScan = true;
                                Toast.makeText(PositioningEngineService.getThis(), "Start Simulation", Toast.LENGTH_SHORT).show();
                            }

                            LMBeaconSimulationScanner.this.onLeScan(objData);
                            // 다음 작업 수행 시간을 구한다
                            int nNextIndex = objData.getIndex()+1;
                            long lCurrentTime = objData.getTime();
                            LMSimulationData objSimuData = m_alSimulationData.get(nNextIndex);
                            long lNextTime = objSimuData.getTime();
                            long lDelayMillis = lNextTime-lCurrentTime;

                            if ( m_alSimulationData.size()-1 > nNextIndex ) {
                                postMsg(CMD_REQ_BLE_SIMULATION, m_alSimulationData.get(nNextIndex), lDelayMillis);
                            }
                            else {
                                postMsg(CMD_REQ_QUIT, objSimuData, lDelayMillis);
                            }

                            break;
                        }
                        case CMD_REQ_QUIT : {
                            LMBeaconSimulationScanner.this.onLeScan(objData);
                            // Sends the final row, then stops the whole engine.
                            PositioningEngineService.getThis().stopEngine();
                            Toast.makeText(PositioningEngineService.getThis(), "End Simulation", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case CMD_REQ_INIT_DATA :    {
                            // The path is read when this message runs, not when init posts it.
                            String strSimulFilePath = PositioningEngineService.getBeaconMgr().getSimulationFilePath();
                            makeSimulationData(strSimulFilePath);
                            break;
                        }
                        default :
                            break;
                    }

                } catch ( Exception e) {
                    LMLog.error(e);
                }
            }
        };

        // Loading is deferred to the handler, so startLEScan called on the main thread right after
        // init finds no data and does nothing.
        postMsg(CMD_REQ_INIT_DATA, null, 0);
    }

    /**
     * Sends name/rssi/time with the current time rather than the recorded one, and with no MAC
     * field.
     */
    public void onLeScan(LMSimulationData objData) {
        NativeHelper.sendMessage(MessageHelper.MSG_PE_BEACON_RECEIVE, 0, 0,
            String.format("%s/%d/%d", objData.getName(), objData.getRssi(), System.currentTimeMillis()), "", "");
    }

    public void quit() {
        LMLog.warning(">> LMBeaconSimulationScanner::quit()");
        // Stopping first removes pending messages while the handler still exists; afterwards init
        // is needed before another replay.
        this.stopLEScan();

        if (m_alSimulationData != null) {
            m_alSimulationData.clear();
            m_alSimulationData = null;
        }

        if (m_handler != null) {
            m_handler = null;
        }
    }

    public void startLEScan() {
        LMLog.warning(">> LMBeaconSimulationScanner::startLEScan()");

        if (!m_bRunningScan) {
            if (m_alSimulationData != null && m_alSimulationData.size() > 0) {
                // Posts row 0 with no delay; nothing happens before data is loaded or when the
                // list is empty.
                postMsg(CMD_REQ_BLE_SIMULATION, m_alSimulationData.get(0), 0);
            }
        } else {
            LMLog.warning("++ already scanning");
        }
    }

    public void stopLEScan() {
        LMLog.warning(">> LMBeaconSimulationScanner::stopLEScan()");

        if (m_handler != null) {
            // Removing the load message too means a stop before loading finishes cancels the load.
            m_handler.removeMessages(CMD_REQ_INIT_DATA);
            m_handler.removeMessages(CMD_REQ_QUIT);
            m_handler.removeMessages(CMD_REQ_BLE_SIMULATION);
        }

        m_bRunningScan = false;
    }

}
