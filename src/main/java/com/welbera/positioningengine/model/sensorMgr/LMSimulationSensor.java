/*
 * Replays recorded accelerometer and direction lines into the native positioning code, paced by
 * real device sensor events. init() sets up the sensor manager and a main-looper handler, then
 * posts a message. Handling that message loads both replay files, with paths taken from the
 * service's sensor manager, into record lists, skipping each header line. start() registers for
 * the accelerometer and orientation sensors. Every fourth accelerometer event sends one recorded
 * acceleration line, each orientation event sends the next recorded direction line, and once
 * either list reaches its end its last line is repeated.
 */
package com.welbera.positioningengine.model.sensorMgr;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welbera.indoorcommon.jni.NativeHelper;
import com.welbera.indoorcommon.message.MessageHelper;
import com.welbera.indoorcommon.model.LMConfigMgr;
import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.positioningengine.PositioningEngineService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LMSimulationSensor implements SensorEventListener {

    /**
     * The only message code the handler acts on; handling it loads both replay files.
     */
    private static final int CMD_REQ_INIT_DATA = 0x01;
    
    private static final String COMMA = ",";

    /**
     * Added twice to a negative azimuth, which moves it from the range -180..0 into 180..360.
     */
    private static final double DEGREE_BASE_ANGLE = 180.0;

    /**
     * ACC and ORI gate the two replay branches of onSensorChanged.
     */
    private static final boolean SENSOR_ENABLE_ACC = true;
    private static final boolean SENSOR_ENABLE_MAG = false;
    private static final boolean SENSOR_ENABLE_GYRO = false;
    private static final boolean SENSOR_ENABLE_ORI = true;
    

    /**
     * Created on the first getInstance() call and kept afterwards; quit() does not clear it.
     */
    private static LMSimulationSensor m_instance = null;
    


    private SensorManager       m_simulSensorManager       = null;
    private LMDirectionDetector m_directionDetector       = null;
    private float[]             m_afAcc                   = null;
    private float[]             m_afAccTemp               = new float[3];
    private float[]             m_afRealAcc               = new float[3];
    private float[]             m_afGyro                  = null;
    private float[]             m_afMag                   = null;
    /**
     * m_nAccCount paces the accelerometer replay: it runs 1, 2, 3 and resets to 0 on every fourth
     * event.
     */
    private int                 m_nAccCount               = 0;
    private int                 m_nGyroCount              = 0;
    private int                 m_nMagCount               = 0;
    private int                 m_nOriCount               = 0;
    /**
     * Latest accuracy reported for each sensor type by onAccuracyChanged; -1 until the first
     * report arrives.
     */
    private int                 m_nAccAccuracy            = -1;
    private int                 m_nGyroAccuracy           = -1;
    private int                 m_nMagAccuracy            = -1;
    private int                 m_nOriAccuracy            = -1;
    private LMSensorRecorder    m_sensorRecorder          = null;
    /**
     * Main-looper handler created in init(). postMsg() dereferences it, so postMsg() must not run
     * before init().
     */
    private Handler             m_handler                 = null;

    // simulation data
    private ArrayList<LMAccelerometerRecord>          m_alAcc                = null;
    /**
     * Replay lists filled by the handler. They are empty from init() until loading finishes, and
     * null after quit(); in both cases incoming replay events return early.
     */
    private ArrayList<LMDirectionRecord>              m_alDir                = null;

    /**
     * Index of the next line to replay in each list. It is clamped to the last index, so once the
     * end is reached the last line repeats on every send. Only quit() resets it.
     */
    private int                            m_nSimulAccCount                 = 0;
    private int                            m_nSimulDirCount                 = 0;



    ///////////////////////////////////////////////////////////////////////////
    // static methods
    public static LMSimulationSensor getInstance() {
    	// Returns the shared instance, creating it on the first call. init() must still be called
    	// separately before start() has any effect.
    	LMLog.warning(">> LMSimulationSensor::getInstance()");
    	
        if (m_instance == null) 
        {
            m_instance = new LMSimulationSensor();
        }    

        return m_instance;
    }





    /**
     * A missing or empty file gives an empty raw list, and the parser then returns null, so
     * m_alAcc keeps its previous value (the empty list from init()). A file holding only a header
     * line gives an empty, non-null list.
     */
    private void makeAccSimulationData(String strPath)
    {
    	LMLog.warning(">> LMSimulationSensor::makeAccSimulationData()");
    	LMLog.warning("++ strPath = " + strPath);
    	
        ArrayList<String> alSimulationData = readFileToArrayList(strPath);
        ArrayList<LMAccelerometerRecord> alSimulationDataParsed = makeAccSimulationDataFromRawData(alSimulationData);
        if (alSimulationDataParsed != null)
        {
        	LMLog.warning("++ m_alAccSimulationData size = " + alSimulationDataParsed.size());
        	m_alAcc = alSimulationDataParsed;
        }
        else
        {
        	LMLog.warning("++ m_alSimulationData is null");
        }

    }
    

    // The first line of the file is a header and is skipped.
    private ArrayList<LMAccelerometerRecord> makeAccSimulationDataFromRawData(ArrayList<String> alSimulationData)
    {
        ArrayList<LMAccelerometerRecord> alSimulationDataParsed = null;
        LMLog.warning(">> LMSimulationSensor::makeSimulationDataFromRawData()");

        // Returns null only for a null or empty input; a one-line input gives an empty list. For
        // example, three lines (header, a, b) give two records holding the whole lines a and b,
        // unparsed.
        if (alSimulationData != null && alSimulationData.size() > 0)
        {
            alSimulationDataParsed = new ArrayList<LMAccelerometerRecord>();
            
            int nNum = alSimulationData.size();
            for (int i = 1; i < nNum; i++)
            {
                String strData = alSimulationData.get(i);
                LMAccelerometerRecord accRec = new LMAccelerometerRecord();
                
                accRec.setAcc(strData);

                
                alSimulationDataParsed.add(accRec);
            }

        }

        return alSimulationDataParsed;
    }

    
    
    /**
     * Same as makeAccSimulationData but for the direction file. m_alDir is replaced only when the
     * parser returns a non-null list.
     */
    private void makeDirSimulationData(String strPath)
    {
    	LMLog.warning(">> LMSimulationSensor::makeDirSimulationData()");
    	LMLog.warning("++ strPath = " + strPath);

        ArrayList<String> alSimulationData = readFileToArrayList(strPath);
        ArrayList<LMDirectionRecord> alSimulationDataParsed = makeDirSimulationDataFromRawData(alSimulationData);
        if (alSimulationDataParsed != null)
        {
        	LMLog.warning("++ m_alDirectionSimulationData size = " + alSimulationDataParsed.size());
        	m_alDir = alSimulationDataParsed;
        }
        else
        {
        	LMLog.warning("++ m_alSimulationData is null");
        }
    }
    
    
    /**
     * Parses like the accelerometer version: index 0 is skipped as a header, null comes back only
     * for a null or empty input, and each later line is stored whole as a direction string.
     */
    private ArrayList<LMDirectionRecord> makeDirSimulationDataFromRawData(ArrayList<String> alSimulationData)
    {
        ArrayList<LMDirectionRecord> alSimulationDataParsed = null;
        LMLog.warning(">> LMSimulationSensor::makeSimulationDataFromRawData()");

        if (alSimulationData != null && alSimulationData.size() > 0)
        {
            alSimulationDataParsed = new ArrayList<LMDirectionRecord>();
            
            int nNum = alSimulationData.size();
            for (int i = 1; i < nNum; i++)
            {
                String strData = alSimulationData.get(i);
                LMDirectionRecord dirRec = new LMDirectionRecord();
                
                dirRec.setDirection(strData);

                
                alSimulationDataParsed.add(dirRec);
            }

        }

        return alSimulationDataParsed;
    }

    
    /**
     * The message is handled later on the main thread, so the caller returns before that work
     * runs.
     */
    private void postMsg(int nMsgID)
    {
        Message msgSchedule = m_handler.obtainMessage();
        
        
        msgSchedule.what = nMsgID;
        
        m_handler.sendMessage(msgSchedule);
    }

    
    
    /**
     * Reads every line of the file in order. A missing file gives an empty list. Any exception is
     * logged, and the lines read up to that point are returned.
     */
    private ArrayList<String> readFileToArrayList(String strPath)
    {
        LMLog.warning(">> LMSimulationSensor::readFileToArrayList()");
        

        ArrayList<String> alData = new ArrayList<String>();

        try 
        {
            String strLine;
            File file = new File(strPath);
            if (file.exists())
            {
                FileInputStream fis = new FileInputStream(file);
                // InputStreamReader without an explicit charset decodes with the platform default.
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                
               
                do
                {
                    strLine = br.readLine();

                    if (strLine != null)
                    {
                        alData.add(strLine);
                    }
                    else
                    {
                        break;
                    }
                }
                while (true);
                                
                br.close();
                fis.close();
            }
        } 
        catch (FileNotFoundException e) 
        {
            LMLog.error(e);
        }
        catch (IOException e) 
        {
            LMLog.error(e);
        }
        catch (Exception e) 
        {
            LMLog.error(e);
        }
        
        return alData;
    }

    /**
     * Registers at UI rate for the default accelerometer. Its events serve only as a clock for
     * replaying recorded lines; their values are never used as data.
     */
    private void startAcc() {
    	LMLog.warning(">> LMSimulationSensor::startAcc()");
    	
        if (m_simulSensorManager != null) {
            m_simulSensorManager.registerListener(this,
                    m_simulSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void startGyro() {
    	LMLog.warning(">> LMSimulationSensor::startGyro()");
    }

    private void startMag() {
    	LMLog.warning(">> LMSimulationSensor::startMag()");
    }

    /**
     * Registers for the deprecated orientation sensor. Each of its events releases one recorded
     * direction line.
     */
    private void startOri() {
    	LMLog.warning(">> LMSimulationSensor::startOri()");
    	
        if (m_simulSensorManager != null) {
            m_simulSensorManager.registerListener(this,
                    m_simulSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_UI);
        }

    }

    /**
     * Unregisters only the accelerometer and leaves the orientation registration in place; stop()
     * calls both stop methods.
     */
    private void stopAcc() {
    	LMLog.warning(">> LMSimulationSensor::stopAcc()");
    	
        if (m_simulSensorManager != null) {
            m_simulSensorManager.unregisterListener(this,
                    m_simulSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        }
    }

    private void stopGyro() {
    	LMLog.warning(">> LMSimulationSensor::stopGyro()");
    }

    private void stopMag() {
    	LMLog.warning(">> LMSimulationSensor::stopMag()");
    }

    private void stopOri() {
    	LMLog.warning(">> LMSimulationSensor::stopOri()");
    	
        if (m_simulSensorManager != null) {
            m_simulSensorManager.unregisterListener(this,
                    m_simulSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // public function
    public void init() {
        // Must run before start(), because it fetches the sensor manager that start() and stop()
        // check for null. It also resets both lists to empty and posts the loading message.
        // Calling it again replaces the handler and the lists but keeps the replay indexes.
        LMLog.warning(">> LMSimulationSensor::init()");

        m_simulSensorManager = (SensorManager) LMConfigMgr.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);

        m_directionDetector = new LMDirectionDetector();
        m_directionDetector.init();

        m_alAcc = new ArrayList<LMAccelerometerRecord>();
        m_alDir = new ArrayList<LMDirectionRecord>();
        
        
        
        // message handler

        m_handler = new Handler(Looper.getMainLooper()) 
        {
            // Runs on the main thread, so file loading happens there too. Any exception is logged;
            // a list already replaced before the failure stays replaced.
            @Override
            public void handleMessage(Message msgMain) 
            {
                try 
                {
                    switch (msgMain.what)
                    {
                        case CMD_REQ_INIT_DATA:
                        {
                            // Both paths are read from the service's sensor manager when the
                            // message is handled, not when init() ran.
                            String strAccPath = PositioningEngineService.getSensorMgr().getAccSimulationFilePath();
                            makeAccSimulationData(strAccPath);
                            
                            String strDirPath = PositioningEngineService.getSensorMgr().getDirSimulationFilePath();
                            makeDirSimulationData(strDirPath);
                        }
                        
                        break;
                    }                
                } 
                catch (Exception e) 
                {
                    LMLog.error(e);
                }
            }
        };

        // Loading is deferred through the handler, so both lists are still empty when init()
        // returns.
        postMsg(CMD_REQ_INIT_DATA);
    }

    
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Keeps the latest accuracy for each of the four handled sensor types; other types are
        // ignored.
        switch (sensor.getType()) {
        case Sensor.TYPE_ACCELEROMETER: {
            m_nAccAccuracy = accuracy;
        }
            break;

        case Sensor.TYPE_MAGNETIC_FIELD: {
            m_nMagAccuracy = accuracy;
        }
            break;

        case Sensor.TYPE_ORIENTATION: {
            m_nOriAccuracy = accuracy;
        }
            break;

        case Sensor.TYPE_GYROSCOPE: {
            m_nGyroAccuracy = accuracy;
        }
            break;

        default:
            break;
        }
    }

    
    
    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
        case Sensor.TYPE_ACCELEROMETER: {
        	if (SENSOR_ENABLE_ACC)
        	{
        		// replay one recorded acceleration line on every fourth sensor event
        		if (m_alAcc == null || m_alAcc.size() < 1)
        		{
        			return;
        		}
        		else
        		{
        			m_nAccCount++;
        			
        			// With a threshold of 4, events 1, 2 and 3 only count. Event 4 gives remainder
        			// 0, resets the counter and sends one line, so replay runs at a quarter of the
        			// accelerometer event rate.
        			int nThreshold = 4;
        			
        			int nShell = m_nAccCount % nThreshold;
        			if (nShell == 0)
        			{
		            	m_nAccCount = 0;
		
		            	// Clamp so the index never passes the end. With 10 records, the index
		            	// becomes 10 after index 9 is sent, is pulled back to 9, and the last line
		            	// repeats from then on.
		            	if (m_alAcc.size() - 1 < m_nSimulAccCount)
		            	{
		            		m_nSimulAccCount = m_alAcc.size() - 1;
		            	}
		            	
		            	// The stored line is sent unchanged as the message's string payload; the
		            	// event's own values are ignored.
		            	NativeHelper.sendMessage(MessageHelper.MSG_PE_PDR_ACCELEROMETER, 0, 0, m_alAcc.get(m_nSimulAccCount).getAcc(), "", "");
		        		m_nSimulAccCount++;
        			}
        		}
        	}
        }
            break;

        case Sensor.TYPE_MAGNETIC_FIELD: {
            m_nMagCount++;
            // The values are copied because the framework may reuse the event's array.
            m_afMag = event.values.clone();

            // Direction is computed only when both an acceleration sample and a magnetic sample
            // are present. If detect() returns null, nothing is sent.
            if (m_afAcc != null && m_afMag != null)
            {
	            float[] afAngleXYZ = m_directionDetector.detect(m_afAcc, m_afMag);
	            if (afAngleXYZ != null) {
	                double dAzimuth = afAngleXYZ[0];
	                double dPitch = afAngleXYZ[1];
	                double dRoll = afAngleXYZ[2];
	                
		            // Ori按照Degree方式进行返回
	                if (dAzimuth < 0) {
	                	// A negative azimuth gets 360 added, so -30 becomes 330. The values are
	                	// sent comma-separated in the order pitch, roll, azimuth.
	                	dAzimuth += DEGREE_BASE_ANGLE;
	                	dAzimuth += DEGREE_BASE_ANGLE;
	                }

	                NativeHelper.sendMessage(MessageHelper.MSG_PE_PDR_DIRECTION, 0, 0, "" 
	                    + dPitch 
	                    + COMMA
	                    + dRoll
	                    + COMMA
	                    + dAzimuth
	                , "", "");
	            }
            }
        }
            break;

        case Sensor.TYPE_ORIENTATION: {
        	if (SENSOR_ENABLE_ORI)
        	{
	            if (m_alDir == null || m_alDir.size() < 1)
	            {
	            	return;
	            }
	            else
	            {
	            	// Same clamping as the accelerometer branch, but without pacing: every
	            	// orientation event sends one line. With 5 records, the sixth and every later
	            	// event resend index 4.
	            	if (m_nSimulDirCount > m_alDir.size() - 1)
	            	{
	            		m_nSimulDirCount = m_alDir.size() - 1;
	            	}
	            	// The event's orientation values are ignored; only the recorded line is sent.
	            	NativeHelper.sendMessage(MessageHelper.MSG_PE_PDR_DIRECTION, 0, 0, m_alDir.get(m_nSimulDirCount).getDirection(), "", "");
	        		m_nSimulDirCount++;
	            }
        	}
        }
            break;

        case Sensor.TYPE_GYROSCOPE: {
	    	m_nGyroCount++;
	        // Live gyroscope x, y and z are forwarded comma-separated, with no replay or pacing.
	        m_afGyro = event.values.clone();
	
	        NativeHelper.sendMessage(MessageHelper.MSG_PE_PDR_GYROSCCOPE, 0, 0, "" + m_afGyro[0] + "," + m_afGyro[1] + "," + m_afGyro[2], "", "");
        }
            break;
        }
    }


    
    
    public void quit() {
    	// Drops both replay lists and resets both indexes, but leaves the sensor registrations and
    	// the handler alone. Replay events that arrive afterwards see null lists and return early.
    	LMLog.warning(">> LMSimulationSensor::quit()");
    	
        if (m_directionDetector != null) {
            m_directionDetector.quit();
        }
        
        if (m_alAcc != null)
        {
        	m_alAcc.clear();
        	m_alAcc = null;
        }
        
        
        if (m_alDir != null)
        {
        	m_alDir.clear();
        	m_alDir = null;
        }
        
        m_nSimulAccCount = 0;
        m_nSimulDirCount = 0;

    }

    
    
    public void start() {
    	// Does nothing until init() has set the sensor manager. Of the four start calls, only the
    	// accelerometer and orientation calls register a listener.
    	LMLog.warning(">> LMSimulationSensor::start()");
    	
        if (m_simulSensorManager != null) {
            startAcc();
            startGyro();
            startMag();
            startOri();
        }
    }


    
    public void stop() {
    	// Unregisters both listeners but keeps the lists and indexes, so a later start() resumes
    	// replay where it stopped.
    	LMLog.warning(">> LMSimulationSensor::stop()");
    	
        if (m_simulSensorManager != null) {
            stopAcc();
            stopGyro();
            stopMag();
            stopOri();
        }
    }
}
