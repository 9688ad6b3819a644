/*
 * Plain holder pairing one direction text line with a timestamp string, both starting empty. The
 * simulator fills only the direction, using a whole unparsed line from its replay file.
 */
package com.welbera.positioningengine.model.sensorMgr;

public class LMDirectionRecord {

   
	   private String m_strDirection = "";
	    private String m_strTime = "";
	    
	    
	    public String getDirection() {
	        return m_strDirection;
	    }
	    
	    public String getTimeStamp()
	    {
	        return m_strTime;
	    }


	    public void setDirection(String strDirection) {
	       this.m_strDirection = strDirection;
	    }
	    
	    public void setTImeStamp(String strTime)
	    {
	        this.m_strTime = strTime;
	    }
	    
	
}
