/*
 * Singleton that turns Android sensor events into comma-separated text and passes each one to the
 * native layer through NativeHelper.sendMessage. init() picks a mode. When a beacon manager exists
 * and is not simulating, it uses the real SensorManager, with a direction detector and, in debug
 * mode, a recorder. Otherwise it uses a simulation sensor. start() and stop() branch on whether
 * m_sensorManager was set, so init() must run first. Accelerometer readings are filtered and
 * orientation readings are rounded before they are sent, and both are also recorded while the
 * beacon manager is recording.
 */
package com.welbera.positioningengine.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.welbera.indoorcommon.jni.NativeHelper;
import com.welbera.indoorcommon.message.MessageHelper;
import com.welbera.indoorcommon.model.LMConfigMgr;
import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.positioningengine.PositioningEngineService;
import com.welbera.positioningengine.model.sensorMgr.LMDirectionDetector;
import com.welbera.positioningengine.model.sensorMgr.LMSensorRecorder;
import com.welbera.positioningengine.model.sensorMgr.LMSimulationSensor;

public class LMSensorMgr implements SensorEventListener {

	private static final String COMMA = ",";

	private static final double DEGREE_BASE_ANGLE = 180.0f;
	private static final double DEGREE_BASE_GAP = 3.0f;

	private static final boolean SENSOR_ENABLE_ACC = true;
	private static final boolean SENSOR_ENABLE_GYRO = false;
	private static final boolean SENSOR_ENABLE_MAG = false;
	private static final boolean SENSOR_ENABLE_ORI = true;

	private static LMSensorMgr m_instance = null;

	private SensorManager m_sensorManager = null;
	private LMDirectionDetector m_directionDetector = null;

	/**
	 * Last raw accelerometer sample; the magnetic-field branch also reads it as the gravity input
	 * to the direction detector.
	 */
	private float m_afAcc[] = null;
	/**
	 * Running low-pass (gravity) estimate; it starts at zero, so the first few outputs still carry
	 * most of gravity.
	 */
	private float m_afAccTemp[] = new float[3];
	/**
	 * Reused output buffer, overwritten on every accelerometer event.
	 */
	private float m_afRealAcc[] = new float[3];
	private float m_afGyro[] = null;
	private float m_afMag[] = null;

	/* Sensor Data and Others for Checking */
	private int m_nAccCount = 0;
	private int m_nGyroCount = 0;
	private int m_nMagCount = 0;
	private int m_nOriCount = 0;
	private int m_nAccAccuracy = -1;
	private int m_nGyroAccuracy = -1;
	private int m_nMagAccuracy = -1;
	private int m_nOriAccuracy = -1;

	/* Sensor Recorder */
	private LMSensorRecorder m_sensorRecorder = null;

	/* For Accelerometer Simulation Path */
	private String m_strAccFilePath = "";

	/* For Direction Simulation Path */
	private String m_strDirFilePath = "";

	/* Simulation Mode Object */
	private LMSimulationSensor m_simulationSensor = null;

	private double m_dDegree = -1;

	/**
	 * Created on first call and returned on every later call, so field values survive a quit()
	 * followed by a new init().
	 */
	public static LMSensorMgr getInstance() {

		LMLog.warning(">> LMSensorMgr::getInstance()");

		if (m_instance == null)
			m_instance = new LMSensorMgr();

		return m_instance;
	}

	private void startAcc() {
		LMLog.warning(">> LMSensorMgr::startAcc()");

		// Null unless init() chose real-sensor mode, so in simulation mode nothing is registered.
		if (m_sensorManager != null) {
			m_sensorManager.registerListener(this,
					m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	private void startGyro() {
		LMLog.warning(">> LMSensorMgr::startGyro()");
	}

	private void startMag() {
		LMLog.warning(">> LMSensorMgr::startMag()");
	}

	private void startOri() {
		LMLog.warning(">> LMSensorMgr::startOri()");

		if (m_sensorManager != null) {
			m_sensorManager.registerListener(this,
					m_sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	private void stopAcc() {

		LMLog.warning(">> LMSensorMgr::stopAcc()");

		if (m_sensorManager != null) {
			m_sensorManager.unregisterListener(this,
					m_sensorManager
							.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
		}
	}

	private void stopGyro() {

		LMLog.warning(">> LMSensorMgr::stopGyro()");
	}

	private void stopMag() {

		LMLog.warning(">> LMSensorMgr::stopMag()");

	}

	private void stopOri() {
		LMLog.warning(">> LMSensorMgr::stopOri()");

		if (m_sensorManager != null) {
			m_sensorManager.unregisterListener(this,
					m_sensorManager
							.getDefaultSensor(Sensor.TYPE_ORIENTATION));
		}
	}

	public String getAccSimulationFilePath() {
		return m_strAccFilePath;
	}

	public String getDirSimulationFilePath() {
		return m_strDirFilePath;
	}

	public LMSensorRecorder getSensorRecorder() {
		return m_sensorRecorder;
	}

	/**
	 * Must run before start(), because it decides which branch start() and stop() take.
	 */
	public void init() {

		LMLog.warning(">> LMSensorMgr::init()");

		m_dDegree = -1;

		LMBeaconMgr beaconMgr = PositioningEngineService.getBeaconMgr();

		// A null beacon manager also falls through to simulation mode.
		if (beaconMgr != null && !beaconMgr.isSimulation()) {

			m_sensorManager = (SensorManager) LMConfigMgr.getInstance()
					.getContext().getSystemService(Context.SENSOR_SERVICE);

			m_directionDetector = new LMDirectionDetector();
			m_directionDetector.init();

			// Without debug mode m_sensorRecorder stays null and start() skips recording.
			if (LMLog.isDebugMode()) {

				m_sensorRecorder = new LMSensorRecorder();
				m_sensorRecorder.init();
			}
		} else {
			m_simulationSensor = new LMSimulationSensor();
			m_simulationSensor.init();
		}

	}

	/**
	 * Keeps the latest accuracy per sensor type; other types are ignored.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

		switch (sensor.getType()) {

		case Sensor.TYPE_ACCELEROMETER: {
			m_nAccAccuracy = accuracy;
			break;
		}
		case Sensor.TYPE_GYROSCOPE: {
			m_nGyroAccuracy = accuracy;
			break;
		}
		case Sensor.TYPE_MAGNETIC_FIELD: {
			m_nMagAccuracy = accuracy;
			break;
		}
		case Sensor.TYPE_ORIENTATION: {
			m_nOriAccuracy = accuracy;
			break;
		}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		switch (event.sensor.getType()) {

		case Sensor.TYPE_ACCELEROMETER: {

			m_nAccCount++;

			// Low-pass filter isolates gravity; subtracting it leaves linear acceleration
			m_afAcc = event.values.clone();
			// Filter with weight 0.8 on the old estimate. Example with a steady z of 9.8: the
			// first sample gives temp 1.96 and output 7.84. Later samples pull temp toward 9.8 and
			// the output toward 0.
			m_afAccTemp[0] = 0.8f * m_afAccTemp[0] + 0.19999999f * m_afAcc[0];
			m_afAccTemp[1] = 0.8f * m_afAccTemp[1] + 0.19999999f * m_afAcc[1];
			m_afAccTemp[2] = 0.8f * m_afAccTemp[2] + 0.19999999f * m_afAcc[2];

			m_afRealAcc[0] = m_afAcc[0] - m_afAccTemp[0];
			m_afRealAcc[1] = m_afAcc[1] - m_afAccTemp[1];
			m_afRealAcc[2] = m_afAcc[2] - m_afAccTemp[2];

			// Alias, not a copy, so the string is built from the values just computed.
			float[] afAccData = m_afRealAcc;
			String strAccData = String.valueOf(afAccData[0]) + COMMA
					+ afAccData[1] + COMMA + afAccData[2];

			LMBeaconMgr beaconMgr = PositioningEngineService.getBeaconMgr();
			// Timestamps are wall-clock milliseconds taken when the event is handled.
			if (beaconMgr != null && beaconMgr.isRecord()) {

				long lCurTime = System.currentTimeMillis();
				m_sensorRecorder.addAccRecord(strAccData, lCurTime);
			}

			NativeHelper.sendMessage(MessageHelper.MSG_PE_PDR_ACCELEROMETER, 0, 0,
					strAccData, "", "");

			break;
		}
		case Sensor.TYPE_GYROSCOPE: {
			m_nGyroCount++;

			m_afGyro = event.values.clone();

			NativeHelper.sendMessage(MessageHelper.MSG_PE_PDR_GYROSCCOPE, 0, 0,
					String.valueOf(m_afGyro[0]) + COMMA + m_afGyro[1] + COMMA
							+ m_afGyro[2], "", "");

			break;
		}
		case Sensor.TYPE_MAGNETIC_FIELD: {
			m_nMagCount++;

			m_afMag = event.values.clone();

			// No direction is sent until at least one accelerometer sample has arrived.
			if (m_afAcc != null && m_afMag != null) {

				float[] afOutput = m_directionDetector
						.detect(m_afAcc, m_afMag);

				if (afOutput != null) {

					double dAzimuth = afOutput[0];
					// Negative azimuths are shifted by 360; for example, -90 + 180 + 180 = 270.
					// Values of 0 or more pass unchanged.
					if (dAzimuth < 0) { // change the range from -180~180 to 0~360
						dAzimuth = dAzimuth + DEGREE_BASE_ANGLE + 180;
					}

					// Payload order is afOutput[1], afOutput[2], then the shifted azimuth.
					NativeHelper.sendMessage(MessageHelper.MSG_PE_PDR_DIRECTION,
							0, 0, (double) afOutput[1] + COMMA
									+ (double) afOutput[2] + COMMA
									+ dAzimuth, "", "");
				}
			}

			break;
		}
		case Sensor.TYPE_ORIENTATION: {

			m_nOriCount++;

			float[] afOriData = event.values.clone();
			// Math.round returns an int that is stored as a float. For example, 123.6 becomes
			// 124.0, so the string reads like "-1,-12.0,124.0".
			float fDegree = Math.round(afOriData[0]);

			afOriData = event.values.clone();
			float fPitch = Math.round(afOriData[1]);

			String strOriData = "-1" + COMMA + fPitch + COMMA + fDegree;

			LMBeaconMgr beaconMgr = PositioningEngineService
					.getBeaconMgr();
			if (beaconMgr != null && beaconMgr.isRecord()) {

				long lCurTime = System.currentTimeMillis();
				m_sensorRecorder.addDirectionRecord(strOriData, lCurTime);
			}

			// Sends the same string that the recorder receives.
			NativeHelper.sendMessage(
					2302, 0, 0,
					strOriData, "", "");

			break;
		}
		}
	}

	/**
	 * Call stop() first. Once m_sensorManager is null, stop() takes the simulation branch and can
	 * no longer unregister the listeners.
	 */
	public void quit() {

		LMLog.warning(">> LMSensorMgr::quit()");

		if (m_directionDetector != null) {
			m_directionDetector.quit();
		}

		if (m_sensorRecorder != null) {
			m_sensorRecorder.quit();
		}

		if (m_simulationSensor != null) {
			m_simulationSensor.quit();
		}

		m_dDegree = -1;

		m_sensorManager = null;
	}

	public void setAccSimulationFilePath(String strFilePath) {

		m_strAccFilePath = strFilePath;
	}

	public void setDirSimulationFilePath(String strFilePath) {

		m_strDirFilePath = strFilePath;
	}

	/**
	 * Any exception is only logged, without its details, so a failed start leaves no signal to the
	 * caller.
	 */
	public void start() {

		LMLog.warning(">> LMSensorMgr::start()");

		try {

			if (m_sensorManager != null) {

				m_dDegree = -1;

				// Each start helper checks m_sensorManager again, so a null manager cannot reach
				// registerListener.
				startAcc();
				startGyro();
				startMag();
				startOri();

				if (m_sensorRecorder != null) {
					m_sensorRecorder.startRecording();
				}
			} else {

				if (m_simulationSensor != null) {
					m_simulationSensor.start();
				}
			}

		} catch (Exception e) {
			LMLog.error("-- [ERROR] LMSensorMgr::start()");
		}

	}

	/**
	 * Mirrors start(): it unregisters the same sensors and stops the recorder, or else stops the
	 * simulation sensor.
	 */
	public void stop() {

		LMLog.warning(">> LMSensorMgr::stop()");

		try {
			if (m_sensorManager != null) {

				m_dDegree = -1;

				stopAcc();
				stopGyro();
				stopMag();
				stopOri();

				if (m_sensorRecorder != null) {
					m_sensorRecorder.stopRecording();
				}
			} else {

				if (m_simulationSensor != null) {
					m_simulationSensor.stop();
				}
			}
		} catch (Exception e) {
			LMLog.error("-- [ERROR] LMSensorMgr::stop()");
		}

	}
}
