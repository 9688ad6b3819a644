/*
 * Appends beacon sightings as CSV lines to a file in the WelbeRa folder of external storage. init
 * increments a run counter and stores a creation timestamp in shared preferences; startRecording
 * builds the file name from both, opens the file and writes a header; addRecord appends one line
 * per sighting; stopRecording or quit closes it. Every use of the stream happens under m_objLock,
 * so appends and closes never overlap. While no file is open, addRecord builds its line and
 * discards it.
 */
package com.welbera.positioningengine.model.beaconMgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.welbera.indoorcommon.model.LMConfigMgr;
import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.indoorcommon.utils.LMUtilFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LMBeaconRecorder {

    //
    // CSV 파일명을 위한 SharedPreference Key
    //
    private static final String CSV_INDEX = "positioning_csv_index";
    private static final String CSV_TIME = "positioning_csv_createtime";

    private final static String FILE_DIR = Environment.getExternalStorageDirectory() + File.separator + "WelbeRa";

    private FileOutputStream m_objFileOutStream = null;
    private Object m_objLock = new Object();

    /**
     * If the folder cannot be created, the FileOutputStream constructor in startRecording throws
     * FileNotFoundException. That exception is caught there and leaves the stream null.
     */
    private void createDirectory() {
        File file = new File(FILE_DIR);

        if(file.exists() == false){
            file.mkdirs();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public void addRecord(String strName, int nRSSI, long lTime, String strMac) {
        LMBeaconRecord objRecod = new LMBeaconRecord();
        objRecod.setName(strName);
        objRecod.setBeaconRSSI(nRSSI);
        objRecod.setBeaconMac(strMac);
        // Yields 8 date digits, '-', HHmmss, '-', then milliseconds.
        // LMBeaconSimulationScanner.getMillisecond reads this back by fixed positions 0-8, 9-15
        // and 16-19. A new formatter per call means no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS");
        objRecod.setTimeString(sdf.format(new Date(lTime)));

        synchronized (m_objLock) {
            // Fields are joined with plain commas and no quoting, so a comma inside a name adds a
            // column when the file is read back.
            String content = objRecod.getTimeString() + "," + objRecod.getName() + "," +
                    objRecod.getBeaconMac() + "," + objRecod.getBeaconRSSI() + "\n";

            if(m_objFileOutStream != null) {
                try {
                    m_objFileOutStream.write(content.getBytes());
                    m_objFileOutStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void init() {
        LMLog.warning(">> LMBeaconRecorder::init()");

        // CSV FileName 설정
        Context context = LMConfigMgr.getInstance().getContext();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss.SSS");
        String time = sdf.format(new Date(System.currentTimeMillis()));

        // A missing or empty index counts as 0, so the first run stores 1, and a stored 4 becomes
        // 5. A non-numeric stored value makes parseInt throw NumberFormatException, which init
        // does not catch.
        String record_index_string = LMUtilFile.readSharedPreference(context, CSV_INDEX);

        int record_index = 0;
        if(!TextUtils.isEmpty(record_index_string)){
            record_index = Integer.parseInt(record_index_string);
        }

        LMUtilFile.writeSharedPreference(context, CSV_INDEX,String.valueOf(record_index + 1));
        LMUtilFile.writeSharedPreference(context, CSV_TIME, time);
    }

    public void quit(){
        LMLog.warning(">> LMBeaconRecorder::quit()");

        synchronized (m_objLock) {

            // The stream is set to null even when close throws, so a later startRecording opens a
            // fresh file.
            if (m_objFileOutStream != null) {
                try {
                    m_objFileOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                m_objFileOutStream = null;
            }
        }
    }

    public void startRecording() {
        LMLog.warning(">> LMBeaconRecorder::startRecording()");

        synchronized (m_objLock) {
            // An already open stream is kept, so repeated calls keep writing to the same file.
            if (m_objFileOutStream != null) {

            } else {
                createDirectory();

                Context context = LMConfigMgr.getInstance().getContext();

                String index = LMUtilFile.readSharedPreference(context, CSV_INDEX);
                String time = LMUtilFile.readSharedPreference(context, CSV_TIME);

                // Index 5 gives a name starting with 5_, then the timestamp from the latest init,
                // '_', the project ID and .csv. Without a new init, the same name comes back, and
                // opening it truncates the earlier file.
                String strFileName = index + "_" + time + "_" + LMConfigMgr.getInstance().getConfig().getProjectID() + ".csv";
                String strFullPath = FILE_DIR + "/" + strFileName;

                try {
                    m_objFileOutStream = new FileOutputStream(strFullPath);
                    m_objFileOutStream.write("TIME,NAME,MAC,RSSI\n".getBytes());
                    m_objFileOutStream.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stopRecording() {
        LMLog.warning(">> LMBeaconRecorder::stopRecording()");

        synchronized (m_objLock) {

            if (m_objFileOutStream != null) {
                try {
                    m_objFileOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                m_objFileOutStream = null;
            }
        }
    }
}
