/*
 * Holds the routing graph of one floor in one building: the building, scene and floor identifiers
 * and names, the node and link lists, and the total length and time of its links. Data goes in and
 * out through plain getters and setters, and clone gives a copy that has its own list containers.
 */
package com.welbera.indoorcommon.model.topologyMgr.topology;

import com.welbera.indoorcommon.trace.LMLog;

import java.io.Serializable;
import java.util.ArrayList;

public class TopoObj implements Cloneable, Serializable {

	private static final long serialVersionUID = 3652547226465622234L;
	private int m_nBuildingId;
	private String m_strBuildingName;
	private String m_strSceneId;

	private int m_nFloorId;
	private String m_strFloorName;
	private long m_lTotalLength;
	private long m_lTotalTime;

	private ArrayList<NodeObj> m_alNodeList;
	private ArrayList<LinkObj> m_alLinkList;

	/**
	 * Starts with zero ids, empty strings and empty lists, so the getters return non-null values
	 * unless a setter is later given null.
	 */
	public TopoObj() {
		super();
		this.m_nBuildingId = 0;
		this.m_strBuildingName = "";
		this.m_strSceneId = "";
		this.m_nFloorId = 0;
		this.m_strFloorName = "";
		this.m_lTotalLength = 0;
		this.m_lTotalTime = 0;
		this.m_alNodeList = new ArrayList<NodeObj>();
		this.m_alLinkList = new ArrayList<LinkObj>();
	}

	public int getBuildingId() {
		return m_nBuildingId;
	}

	public String getBuildingName() {
		return m_strBuildingName;
	}

	public int getFloorId() {
		return m_nFloorId;
	}

	public String getFloorName() {
		return m_strFloorName;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * object.
	 */
	public ArrayList<LinkObj> getLinkList() {
		return m_alLinkList;
	}

	public ArrayList<NodeObj> getNodeList() {
		return m_alNodeList;
	}

	public String getSceneId() {
		return m_strSceneId;
	}

	public long getTotalLength() {
		return m_lTotalLength;
	}

	public long getTotalTime() {
		return m_lTotalTime;
	}

	public void setBuildingId(int nBuildingId) {
		this.m_nBuildingId = nBuildingId;
	}

	public void setBuildingName(String strBuildingName) {
		this.m_strBuildingName = strBuildingName;
	}

	public void setFloorId(int nFloorId) {
		this.m_nFloorId = nFloorId;
	}

	public void setFloorName(String strFloorName) {
		this.m_strFloorName = strFloorName;
	}

	/**
	 * Keeps the given reference; XmlReader hands over its working list here and then drops its own
	 * reference when the floor ends.
	 */
	public void setLinkList(ArrayList<LinkObj> alLinkList) {
		this.m_alLinkList = alLinkList;
	}

	public void setNodeList(ArrayList<NodeObj> alNodeList) {
		this.m_alNodeList = alNodeList;
	}

	public void setSceneId(String strSceneId) {
		this.m_strSceneId = strSceneId;
	}

	public void setTotalLength(long lTotalLength) {
		this.m_lTotalLength = lTotalLength;
	}

	public void setTotalTime(long lTotalTime) {
		this.m_lTotalTime = lTotalTime;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("BBTopoObj [ ")
				.append("buildingId = " + this.m_nBuildingId).append(", ")
				.append("buildingName = " + this.m_strBuildingName)
				.append(", ").append("m_strSceneId = " + this.m_strSceneId)
				.append(", ").append("floorId = " + this.m_nFloorId)
				.append(", ").append("floorName = " + this.m_strFloorName)
				.append(", ").append("totalLength = " + this.m_lTotalLength)
				.append(", ").append("totalTime = " + this.m_lTotalTime)
				.append(", ").append("nodeList = " + this.m_alNodeList)
				.append(", ").append("linkList = " + this.m_alLinkList)
				.append(", ").append(" ]").toString();
	}

	@Override
	public TopoObj clone() {
		TopoObj retObj = null;
		try {
			// super.clone already copies every field, the lists by reference, so the setter calls
			// below restate the same primitive and string values; only the two list lines change
			// the result.
			retObj = (TopoObj) super.clone();
			retObj.setBuildingId(this.m_nBuildingId);
			retObj.setBuildingName(this.m_strBuildingName);
			retObj.setSceneId(this.m_strSceneId);
			retObj.setFloorId(this.m_nFloorId);
			retObj.setFloorName(this.m_strFloorName);
			retObj.setTotalLength(this.m_lTotalLength);
			retObj.setTotalTime(this.m_lTotalTime);
			// ArrayList.clone is shallow: the copy gets its own list container, but the NodeObj
			// and LinkObj elements are shared with this object.
			retObj.setNodeList((ArrayList<NodeObj>) this.m_alNodeList.clone());
			retObj.setLinkList((ArrayList<LinkObj>) this.m_alLinkList.clone());
		} catch (final CloneNotSupportedException e) {
			LMLog.error(e);
		} catch (final Exception e) {
			LMLog.error(e);
		}
		// Null when cloning threw, because the exception is only logged.
		return retObj;
	}
}
