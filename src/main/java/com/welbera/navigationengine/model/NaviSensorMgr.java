/*
 * Turns Android orientation-sensor readings into a steadied compass heading and hands it, rounded,
 * to registered INavigationEngineSensorListener objects. One shared instance comes from
 * getInstance(). init(Context) must run first to obtain the SensorManager and a fresh listener
 * list; then start() registers for TYPE_ORIENTATION and stop() unregisters. onSensorChanged
 * handles all incoming data. Orientation events pass through a dead-band that ignores small
 * changes. Accelerometer and magnetic events, if delivered, feed a gravity filter and a
 * rotation-matrix yaw. m_dDegree carries the last heading between events, with -1 meaning none
 * yet.
 */
package com.welbera.navigationengine.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.navigationengine.INavigationEngineSensorListener;
import com.welbera.navigationengine.model.sensormgr.KalmanFilter;

import java.util.ArrayList;

public class NaviSensorMgr implements SensorEventListener {
    /**
     * Added twice to a negative yaw, making a full turn: -90 becomes 270.
     */
    private static final double DEGREE_BASE_ANGLE = 180.0d;
    /**
     * Half-width in degrees of the dead-band around m_dDegree; a change of exactly 6 counts as
     * movement.
     */
    private static final double DEGREE_GAP = 6.0d;
    private static NaviSensorMgr m_instance = null;
    /**
     * Compile-time switches read by start() and stop(); only the orientation switch leads to a
     * real sensor registration, through startOri().
     */
    private static final boolean SENSOR_ENABLE_ACC = false;
    private static final boolean SENSOR_ENABLE_GYRO = false;
    private static final boolean SENSOR_ENABLE_MAG = false;
    private static final boolean SENSOR_ENABLE_ORI = true;

    private SensorManager m_sensorManager = null;
    private float[] m_afAcc = null;
    /**
     * Low-pass estimate of gravity, updated by each accelerometer sample and passed to detect() in
     * place of the raw reading.
     */
    private float[] m_afAccTemp = new float[3];
    /**
     * Raw acceleration minus the gravity estimate.
     */
    private float[] m_afRealAcc = new float[3];
    private float[] m_afGyro = null;
    private float[] m_afMag = null;

    private int m_nAccCount = 0;
    private int m_nGyroCount = 0;
    private int m_nMagCount = 0;
    private int m_nOriCount = 0;

    private ArrayList<INavigationEngineSensorListener> m_alListener = null;
    private static final String COMMA = ",";

    private KalmanFilter m_kalmanAngle = null;
	/**
	 * Last heading sent; -1 marks that none has been taken since init, start, stop or quit.
	 */
	private double m_dDegree = -1.0d;


    /**
     * Builds the rotation matrix from gravity and magnetic vectors, remaps axes X and Z before
     * extracting azimuth, pitch and roll, and converts them from radians to degrees; returns null
     * when getRotationMatrix reports failure.
     */
    private float[] detect(float[] afAcc, float[] afMag) {
        float[] afR = new float[9];
        if (false == SensorManager.getRotationMatrix(afR, null, afAcc, afMag)) {
            return null;
        }

        float[] afIR = new float[9];
        SensorManager.remapCoordinateSystem(afR, SensorManager.AXIS_X, SensorManager.AXIS_Z, afIR);
        float[] afValue = new float[3];
        SensorManager.getOrientation(afIR, afValue);
        for (int i = 0; i < afValue.length; i++) {
            afValue[i] = (float) Math.toDegrees((double) afValue[i]);
        }
        return afValue;
    }

    /**
     * Creates the shared instance on the first call and returns the same one afterwards; init must
     * still be called on it before start.
     */
    public static NaviSensorMgr getInstance() {
        LMLog.info(">> LMNaviSensorMgr::getInstance()");

        if (m_instance == null)
            m_instance = new NaviSensorMgr();

        return m_instance;
    }

    /**
     * Rounds to the nearest whole degree, so 123.5 is sent as 124, and skips null entries; nothing
     * is sent while the list is null or empty.
     */
    private void sendMessage(double degree) {
        if (m_alListener != null && 0 < m_alListener.size()) {
            for (int i = 0; i < m_alListener.size(); i++) {
                INavigationEngineSensorListener engineSensorListener = m_alListener.get(i);
                if (engineSensorListener != null) {
                    engineSensorListener.onAzimuth(Math.round(degree));
				}

            }
        }
    }

    private void startAcc() {
        LMLog.info(">> LMNaviSensorMgr::startAcc()");
    }

    private void startGyro() {
        LMLog.info(">> LMNaviSensorMgr::startGyro()");
    }

    private void startMag() {
        LMLog.info(">> LMNaviSensorMgr::startMag()");
    }


    private void startOri() {
        LMLog.info(">> LMNaviSensorMgr::startOri()");
        if (m_sensorManager != null) {
            // The orientation sensor is read at UI rate.
            m_sensorManager.registerListener(this, m_sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void stopAcc() {
        LMLog.info(">> LMNaviSensorMgr::stopAcc()");
    }

    private void stopGyro() {
        LMLog.info(">> LMNaviSensorMgr::stopGyro()");
    }

    private void stopMag() {
        LMLog.info(">> LMNaviSensorMgr::stopMag()");
    }
    private void stopOri() {
        LMLog.info(">> LMNaviSensorMgr::stopOri()");
        if (m_sensorManager != null) {
            m_sensorManager.unregisterListener(this, m_sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
        }
    }

    /**
     * Creates the list lazily, so listeners may be added before init, though init then replaces
     * the list and drops them; duplicates are ignored and the result is always true.
     */
    public boolean addListener(INavigationEngineSensorListener naviListener) {
        LMLog.info("LMNaviSensorMgr::addListener()");

        if (m_alListener == null) {
            m_alListener = new ArrayList<>();
        }

        if (false == m_alListener.contains(naviListener)) {
            m_alListener.add(naviListener);
        }

        return true;
    }

    public void init(Context context) {
        LMLog.info(">> LMNaviSensorMgr::init()");
        this.m_dDegree = -1.0d;
        this.m_alListener = new ArrayList<>();
        // "sensor" is the value of Context.SENSOR_SERVICE.
        this.m_sensorManager = (SensorManager) context.getSystemService("sensor");
    }

    public void onAccuracyChanged(Sensor arg0, int arg1) {

    }

    /**
     * Dispatches by sensor type; only the orientation branch updates m_dDegree.
     */
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                m_nAccCount++;
                m_afAcc = event.values.clone();

                // Exponential low-pass: keeps 80% of the old estimate and adds about 20% of the
                // new sample, so a steady 9.8 reading moves the estimate 0, 1.96, 3.53 and on
                // toward 9.8.
                m_afAccTemp[0] = (0.8f * m_afAccTemp[0]) + (0.19999999f * m_afAcc[0]);
                m_afAccTemp[1] = (0.8f * m_afAccTemp[1]) + (0.19999999f * m_afAcc[1]);
                m_afAccTemp[2] = (0.8f * m_afAccTemp[2]) + (0.19999999f * m_afAcc[2]);

                m_afRealAcc[0] = m_afAcc[0] - m_afAccTemp[0];
                m_afRealAcc[1] = m_afAcc[1] - m_afAccTemp[1];
                m_afRealAcc[2] = m_afAcc[2] - m_afAccTemp[2];

                // Every fourth sample the counter resets.
                if (m_nAccCount % 4 == 0) {
                    m_nAccCount = 0;
                }

                return;
            case Sensor.TYPE_MAGNETIC_FIELD:
                m_nMagCount++;
                m_afMag = event.values.clone();
                // Yaw needs both vectors, so nothing is sent until an accelerometer sample has
                // arrived.
                if (this.m_afAcc != null && this.m_afMag != null) {
                    float[] afDegree = detect(m_afAccTemp, m_afMag);
                    if (afDegree != null) {
                        double dDegreeYaw = (double) afDegree[0];
                        if (dDegreeYaw < 0.0d) {
                            dDegreeYaw += DEGREE_BASE_ANGLE;
                            dDegreeYaw += DEGREE_BASE_ANGLE;
                        }
                        sendMessage(dDegreeYaw);
                        return;
                    }
                    return;
                }
                return;
            case Sensor.TYPE_ORIENTATION:
                m_nOriCount++;
                float[] afDegree = event.values.clone();

                // values[0] is the azimuth in degrees; it is rounded before comparison.
                double dDegreeYaw = (double) Math.round(afDegree[0]);
                // The first reading after a reset is taken as is.
                if (-1.0d != this.m_dDegree) {
                    double dUpperDegree = this.m_dDegree + DEGREE_GAP;
                    double dLowerDegree = this.m_dDegree - DEGREE_GAP;

                    boolean bWrapped = false;
                    // When the band crosses 0/360 the bounds fold back and the test flips. For
                    // m_dDegree 2, upper is 8 and lower is 356, so only readings from 8 to 356
                    // replace it. For 100 the band is 94 to 106: 104 keeps 100, while 106 replaces
                    // it.
                    if (dUpperDegree > 359.0d) {
                        dUpperDegree -= 360.0d;
                        bWrapped = true;
                    }
                    if (dLowerDegree < 0.0d) {
                        dLowerDegree += 360.0d;
                        bWrapped = true;
                    }

                    // Keep the last heading while the new one stays within DEGREE_GAP of it
                    if (bWrapped ? (dUpperDegree <= dDegreeYaw && dLowerDegree >= dDegreeYaw)
                            : (dUpperDegree <= dDegreeYaw || dLowerDegree >= dDegreeYaw)) {
                        this.m_dDegree = dDegreeYaw;
                    }
                } else {
                    this.m_dDegree = dDegreeYaw;
                }
                // The heading is sent on every orientation event, even when unchanged.
                sendMessage(this.m_dDegree );
                return;
            case Sensor.TYPE_GYROSCOPE:
                m_nGyroCount++;
                m_afGyro = event.values.clone();
                return;
            default:
                return;
        }
    }

    /**
     * Resets the heading and drops all listeners; the SensorManager registration is removed only
     * by stop().
     */
    public void quit() {
        LMLog.info(">> LMNaviSensorMgr::quit()");
        if (m_instance != null) {
			this.m_dDegree = -1.0d;
            if (m_alListener != null) {
                m_alListener.clear();
                m_alListener = null;
            }
        }
    }


    /**
     * Returns false only when no list exists, that is before any init or addListener, or after
     * quit; removing an absent listener still returns true.
     */
    public boolean removeListener(INavigationEngineSensorListener naviListener) {
        LMLog.info("LMNaviSensorMgr::removeListener()");
        if (this.m_alListener == null) {
            return false;
        }

        m_alListener.remove(naviListener);

        return true;
    }

    /**
     * Each start creates a new KalmanFilter seeded with 0 and clears the last heading, so the
     * first new reading is taken directly.
     */
    public void start() {
        LMLog.info(">> LMNaviSensorMgr::start()");
        m_kalmanAngle = new KalmanFilter(0.0d);
        if (this.m_sensorManager != null) {
			this.m_dDegree = -1.0d;
            if (!SENSOR_ENABLE_ACC) {
                startAcc();
            }
            if (!SENSOR_ENABLE_GYRO) {
                startGyro();
            }
            if (!SENSOR_ENABLE_MAG) {
                startMag();
            }
            if (SENSOR_ENABLE_ORI) {
                startOri();
            }
        }
    }

    /**
     * Clears the heading, then unregisters the orientation sensor; the accelerometer, gyroscope
     * and magnetometer stop methods only log.
     */
    public void stop() {
        LMLog.info(">> LMNaviSensorMgr::stop()");
        if (this.m_sensorManager != null) {
			this.m_dDegree = -1.0d;
            if (!SENSOR_ENABLE_ACC) {
                stopAcc();
            }
            if (!SENSOR_ENABLE_GYRO) {
                stopGyro();
            }
            if (!SENSOR_ENABLE_MAG) {
                stopMag();
            }
            if (SENSOR_ENABLE_ORI) {
                stopOri();
            }
        }
    }
}
