/*
 * Serializable container for a whole topology: the GML version, map project id and name, total
 * length and time, and the per-floor TopoObj list. Of these, only the list has a getter.
 */
package com.welbera.indoorcommon.model.topologyMgr.topology;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A whole topology file: GML version, site, totals and one TopoObj per floor.
 */
public class TopoListObj implements Serializable {

	private static final long serialVersionUID = 1L;
	private String m_strGmlVersion;
	private long m_lTotalLength;
	private long m_lTotalTime;
	/**
	 * Starts as an empty list, so getTopoArray returns a usable list until setTopoArray replaces
	 * it, possibly with null. The setter stores the caller's list rather than a copy.
	 */
	private ArrayList<TopoObj> m_alTopoArray = new ArrayList<TopoObj>();
	private int m_nMapProjectId;
	private String m_strMapProjectName;

	public void setGmlVersion(String strGmlVersion) {
		this.m_strGmlVersion = strGmlVersion;
	}

	public void setTotalLength(long lTotalLength) {
		this.m_lTotalLength = lTotalLength;
	}

	public void setTotalTime(long lTotalTime) {
		this.m_lTotalTime = lTotalTime;
	}

	public ArrayList<TopoObj> getTopoArray() {
		return m_alTopoArray;
	}

	public void setTopoArray(ArrayList<TopoObj> alTopoArray) {
		this.m_alTopoArray = alTopoArray;
	}

	public void setMapProjectId(int nMapProjectId) {
		this.m_nMapProjectId = nMapProjectId;
	}

	public void setMapProjectName(String strMapProjectName) {
		this.m_strMapProjectName = strMapProjectName;
	}
}
