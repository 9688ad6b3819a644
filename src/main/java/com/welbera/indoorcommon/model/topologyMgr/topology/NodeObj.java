/*
 * Serializable record of one topology node: its name, position, numeric id and type, floor-move
 * data, angle, link count, the ids of adjacent links and its GML id. Only the position and the
 * floor-move object have getters; the other fields are set and kept.
 */
package com.welbera.indoorcommon.model.topologyMgr.topology;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A topology node (a GML state element).
 */
public class NodeObj implements Serializable {

	private static final long serialVersionUID = 1L;
	private String m_strNodeName;
	private PosObj m_pos;
	private int m_nNodeId;
	private int m_nNodeType;
	private FloorMoveObj m_floorMove;
	private double m_dAngle;
	/**
	 * Set independently of the adjacency list; nothing in this class keeps the count equal to that
	 * list's size.
	 */
	private int m_nLinkCount;
	/**
	 * Holds the ids of adjacent links as Integer values, and the setter keeps the caller's list
	 * object.
	 */
	private ArrayList<Integer> m_alAdjacencyLink;
	private String m_strGmlId;

	public void setNodeName(String strNodeName) {
		this.m_strNodeName = strNodeName;
	}

	public PosObj getPos() {
		return m_pos;
	}

	public void setPos(PosObj pos) {
		this.m_pos = pos;
	}

	public void setNodeId(int nNodeId) {
		this.m_nNodeId = nNodeId;
	}

	public void setNodeType(int nNodeType) {
		this.m_nNodeType = nNodeType;
	}

	public FloorMoveObj getFloorMove() {
		return m_floorMove;
	}

	public void setFloorMove(FloorMoveObj floorMove) {
		this.m_floorMove = floorMove;
	}

	public void setAngle(double dAngle) {
		this.m_dAngle = dAngle;
	}

	public void setLinkCount(int nLinkCount) {
		this.m_nLinkCount = nLinkCount;
	}

	public void setAdjacencyLink(ArrayList<Integer> alAdjacencyLink) {
		this.m_alAdjacencyLink = alAdjacencyLink;
	}

	public void setGmlId(String strGmlId) {
		this.m_strGmlId = strGmlId;
	}
}
