/*
 * Serializable record of one link that joins a start node id to an end node id. It carries the
 * link's name, length, move time, type, GML id, link id and the list of positions along it. Only
 * the length and the move time can be read back; every other field can only be set.
 */
package com.welbera.indoorcommon.model.topologyMgr.topology;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A topology link (a GML transition element) between a start and an end node.
 */
public class LinkObj implements Serializable {

	private static final long serialVersionUID = 1L;
	private String m_strLinkName;
	private int m_nSNodeId;
	private int m_nENodeId;
	private int m_nLength;
	/**
	 * The setter keeps the caller's list object itself, so later changes to that list show through
	 * here.
	 */
	private ArrayList<PosObj> m_alPosList;
	private int m_nMoveTime;
	private int m_nLinkType;
	private String m_strGmlId;
	private int m_nLinkId;

	public void setLinkName(String strLinkName) {
		this.m_strLinkName = strLinkName;
	}

	/**
	 * The lower-case s and e in these setter names mark the start node and the end node of the
	 * link.
	 */
	public void setsNodeId(int nSNodeId) {
		this.m_nSNodeId = nSNodeId;
	}

	public void seteNodeId(int nENodeId) {
		this.m_nENodeId = nENodeId;
	}

	public int getLength() {
		return m_nLength;
	}

	public void setLength(int nLength) {
		this.m_nLength = nLength;
	}

	public void setPosList(ArrayList<PosObj> alPosList) {
		this.m_alPosList = alPosList;
	}

	public int getMoveTime() {
		return m_nMoveTime;
	}

	public void setMoveTime(int nMoveTime) {
		this.m_nMoveTime = nMoveTime;
	}

	public void setLinkType(int nLinkType) {
		this.m_nLinkType = nLinkType;
	}

	public void setGmlId(String strGmlId) {
		this.m_strGmlId = strGmlId;
	}

	public void setLinkId(int nLinkId) {
		this.m_nLinkId = nLinkId;
	}
}
