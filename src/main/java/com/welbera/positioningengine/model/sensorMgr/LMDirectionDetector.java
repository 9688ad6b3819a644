/*
 * Turns one accelerometer reading and one magnetometer reading into orientation angles in degrees.
 * detect() builds a rotation matrix with SensorManager, remaps it, reads azimuth, pitch and roll,
 * and converts each from radians. init() and quit() only log.
 */
package com.welbera.positioningengine.model.sensorMgr;

import android.hardware.SensorManager;

import com.welbera.indoorcommon.trace.LMLog;

public class LMDirectionDetector {


    ///////////////////////////////////////////////////////////////
    // public functions

    // Returns the orientation angles in degrees, or null if no rotation matrix could be computed.
    public float[] detect(float[] afAcc, float[] afMag)
    {
		float[] f3Degrees = null;
    	
        float[] afXyz = new float[3];
        float[] afR = new float[9];
        float[] afOrientation = new float[3];

        // getRotationMatrix returns false when the inputs cannot give a matrix, for instance near
        // free fall. The null result then tells the caller to skip this sample.
        boolean bRet = SensorManager.getRotationMatrix(afR, null, afAcc, afMag);
        if (!bRet)
            return f3Degrees;
        
        
        float[] affVal = new float[9];
        
        // Mapping X to X and Y to Z measures angles as if the device stood upright. The azimuth
        // then follows the direction the back of the screen faces rather than the top edge of a
        // flat-lying device.
        SensorManager.remapCoordinateSystem(afR, SensorManager.AXIS_X, SensorManager.AXIS_Z, affVal);
        
        SensorManager.getOrientation(affVal, afOrientation);
        
        // Index 0 is azimuth, 1 is pitch and 2 is roll. For example, -1.5708 radians becomes about
        // -90 degrees, so azimuth stays within -180..180 here.
        for (int i=0; i<3; i++)
        {
        	double value = Math.toDegrees(afOrientation[i]);
        	
        	afXyz[i] = (float) value;
        }
         
        return afXyz;
    }
    

    public void init()
    {
        LMLog.warning(">> LMDirectionDetector::init()");
        
    }


    public void quit()
    {
        LMLog.warning(">> LMDirectionDetector::quit()");
    }
}
