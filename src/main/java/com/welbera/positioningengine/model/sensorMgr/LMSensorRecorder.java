/*
 * Writes accelerometer lines and direction lines to two separate CSV files on external storage
 * while recording is active. startRecording() opens each file once, names it from two
 * shared-preference values and the project ID, and writes a header line. The add methods then
 * append one line each. stopRecording() and quit() close both files and set the streams to null.
 * Each stream has its own lock object, so writes to one file never wait on the other. Lines added
 * while a stream is null are dropped silently.
 */
package com.welbera.positioningengine.model.sensorMgr;

import android.content.Context;
import android.os.Environment;

import com.welbera.indoorcommon.model.LMConfigMgr;
import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.indoorcommon.utils.LMUtilFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LMSensorRecorder {
    
    /**
     * Shared-preference keys whose stored values become the first two parts of each file name.
     */
    private static final String CSV_INDEX = "positioning_csv_index";
    private static final String CSV_TIME  = "positioning_csv_createtime";
    
    private static final String FILE_DIR;
    
    static
    {
        // Evaluated once when the class loads, so the path is fixed to the external storage root
        // at that moment, plus WelbeRa/Sensor.
        FILE_DIR = Environment.getExternalStorageDirectory() + File.separator + "WelbeRa" + File.separator + "Sensor";
    }

    
    /**
     * Open only between startRecording() and stopRecording() or quit(); while it is null,
     * accelerometer lines are discarded. It is read and replaced only while m_AccLock is held.
     */
    private FileOutputStream    m_AccFileOutStream       = null;
    private Object              m_AccLock                = new Object();

    /**
     * Same contract as the accelerometer stream, guarded by m_DirectionLock instead.
     */
    private FileOutputStream    m_DirectionFileOutStream       = null;
    private Object              m_DirectionLock                = new Object();

    
    /**
     * mkdirs also creates missing parent directories. Its result is not checked, so a failure only
     * shows later as a FileNotFoundException when the stream is opened.
     */
    private void createDirectory()
    {
        File projectDir = new File(FILE_DIR);
        if (!projectDir.exists())
        {
            projectDir.mkdirs();
        }
    }

    
    /**
     * Appends strAcc plus a newline to the accelerometer file. timeStamp is not used, and the
     * record object only carries the string through to the builder.
     */
    public void addAccRecord(String strAcc, long timeStamp)
    {
        LMAccelerometerRecord record = new LMAccelerometerRecord();
        record.setAcc(strAcc);
        
        // Holding the lock across both the null check and the write keeps stopRecording() from
        // closing the stream between the two.
        synchronized (m_AccLock)
        {
            StringBuilder record_accelerometer = null;
            record_accelerometer = new StringBuilder();
            
            record_accelerometer.append(record.getAcc());
            record_accelerometer.append("\n");

            
            // output file
            if (m_AccFileOutStream != null)
            {
                try {
                    // getBytes() encodes with the platform default charset. On an IOException the
                    // trace is printed and this line is lost, but the stream stays open for later
                    // lines.
                    m_AccFileOutStream.write(record_accelerometer.toString().getBytes());
                    m_AccFileOutStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }    

    
    /**
     * Follows the same path as addAccRecord, but for the direction file. The string gets a
     * newline, timeStamp is ignored, and nothing is written unless startRecording() has opened the
     * stream.
     */
    public void addDirectionRecord(String strDirection, long timeStamp)
    {
        LMDirectionRecord record = new LMDirectionRecord();
        record.setDirection(strDirection);
        
        synchronized (m_DirectionLock)
        {
            StringBuilder record_direction = null;
            record_direction = new StringBuilder();
            
            record_direction.append(record.getDirection());
            record_direction.append("\n");

            
            // output file
            if (m_DirectionFileOutStream != null)
            {
                try {
                    m_DirectionFileOutStream.write(record_direction.toString().getBytes());
                    m_DirectionFileOutStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }    

    
    
    /**
     * Only logs; the streams are opened later by startRecording(), not here.
     */
    public void init()
    {
        LMLog.warning(">> LMSensorRecorder::init()");
        
        
    }


    /**
     * Closes the streams the same way stopRecording() does. Each stream is set to null after
     * closing and skipped when already null, so calling both methods, or either one twice, is
     * harmless.
     */
    public void quit()
    {
        LMLog.warning(">> LMSensorRecorder::init()");
     
        
        // The stream is set to null even if close() throws. A later startRecording() then opens a
        // new file instead of reusing a broken stream.
        synchronized (m_AccLock)
        {
            if (m_AccFileOutStream != null)
            {
                try {
                    m_AccFileOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                m_AccFileOutStream = null;
            }
        }

        
        synchronized (m_DirectionLock)
        {
            if (m_DirectionFileOutStream != null)
            {
                try {
                    m_DirectionFileOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                m_DirectionFileOutStream = null;
            }
        }

        


    }


    /**
     * Opens both CSV files if they are not already open; calling it again while recording leaves
     * the open files untouched. Both names share the same three parts: with index value 3, time
     * value t and project ID p, the files are 3_t_p_acc.csv and 3_t_p_direction.csv.
     */
    public void startRecording()
    {
        LMLog.warning(">> LMSensorRecorder::startRecording()");

        
        synchronized (m_AccLock)
        {
            // output file
            if (m_AccFileOutStream == null)
            {
                // The directory is created only on the path that is about to open a new file.
                createDirectory();
                
                Context context = LMConfigMgr.getInstance().getContext();
                
                // Both values are read again on every open. Unchanged values give the same name,
                // and new FileOutputStream(name) truncates an existing file, so an earlier
                // recording under that name is overwritten.
                String strCsvIndex = LMUtilFile.readSharedPreference(context, CSV_INDEX);
                String strCsvTime  = LMUtilFile.readSharedPreference(context, CSV_TIME);
                
                StringBuilder filename = new StringBuilder();
                filename.append(strCsvIndex);
                filename.append("_");
                filename.append(strCsvTime);
                filename.append("_");
                filename.append(LMConfigMgr.getInstance().getConfig().getProjectID());
                filename.append("_acc.csv");
                
                final String strFilename = FILE_DIR + "/" + filename.toString(); 

                try {
                    // If opening fails, the stream stays null and every accelerometer line is
                    // dropped until a later startRecording() succeeds. If only the header write
                    // fails, the stream stays open.
                    m_AccFileOutStream = new FileOutputStream(strFilename);
                    
                    StringBuilder sbTitle = new StringBuilder();
                    // The simulator's parsers skip the first line of a replay file, so this header
                    // is not replayed as data.
                    sbTitle.append("ACC\n");
                    
                    m_AccFileOutStream.write(sbTitle.toString().getBytes());
                    m_AccFileOutStream.flush();                    
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        

        
        // Mirrors the accelerometer block with its own lock and a _direction.csv suffix. The two
        // blocks run independently, so one file can open while the other fails.
        synchronized (m_DirectionLock)
        {
            // output file
            if (m_DirectionFileOutStream == null)
            {
                createDirectory();
                
                Context context = LMConfigMgr.getInstance().getContext();
                
                String strCsvIndex = LMUtilFile.readSharedPreference(context, CSV_INDEX);
                String strCsvTime  = LMUtilFile.readSharedPreference(context, CSV_TIME);
                
                StringBuilder filename = new StringBuilder();
                filename.append(strCsvIndex);
                filename.append("_");
                filename.append(strCsvTime);
                filename.append("_");
                filename.append(LMConfigMgr.getInstance().getConfig().getProjectID());
                filename.append("_direction.csv");
                
                final String strFilename = FILE_DIR + "/" + filename.toString(); 

                try {
                    m_DirectionFileOutStream = new FileOutputStream(strFilename);

                    StringBuilder sbTitle = new StringBuilder();
                    sbTitle.append("DIRECTION\n");
                    
                    m_DirectionFileOutStream.write(sbTitle.toString().getBytes());
                    m_DirectionFileOutStream.flush();                    

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Closes both files but keeps nothing else from the session, so startRecording() can be called
     * again. A stream that is already null is skipped.
     */
    public void stopRecording()
    {
        LMLog.warning(">> LMSensorRecorder::stopRecording()");
        
        synchronized (m_AccLock)
        {
            if (m_AccFileOutStream != null)
            {
                try {
                    m_AccFileOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                m_AccFileOutStream = null;
            }
        }
        
        synchronized (m_DirectionLock)
        {
            if (m_DirectionFileOutStream != null)
            {
                try {
                    m_DirectionFileOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
                m_DirectionFileOutStream = null;
            }
        }

    }
}
