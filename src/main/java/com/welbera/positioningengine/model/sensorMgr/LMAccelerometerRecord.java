/*
 * Plain holder pairing one accelerometer text line with a timestamp string, both starting empty.
 * The text is kept exactly as given and is never parsed.
 */
package com.welbera.positioningengine.model.sensorMgr;

public class LMAccelerometerRecord {

	
	private String m_strAcc = "";
    private String m_strTime = "";
    
    
    public String getAcc() {
        return m_strAcc;
    }
    
    public String getTimeStamp()
    {
        return m_strTime;
    }


    public void setAcc(String strAcc) {
        this.m_strAcc = strAcc;
    }
    
    public void setTImeStamp(String strTime)
    {
        this.m_strTime = strTime;
    }
}
