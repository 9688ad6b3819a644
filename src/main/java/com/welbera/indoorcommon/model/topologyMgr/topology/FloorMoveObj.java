package com.welbera.indoorcommon.model.topologyMgr.topology;

import java.io.Serializable;

/**
 * Floor-move information of a node: the move id and whether the move can be used.
 */
public class FloorMoveObj implements Serializable {

	/**
	 * Explicit version id. Keep it at 1 unless field changes make older serialized objects
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String m_strMoveId;
	private boolean m_bAvailableFlag;

	public void setMoveId(String strMoveId) {
		this.m_strMoveId = strMoveId;
	}

	public void setAvailableFlag(boolean bAvailableFlag) {
		this.m_bAvailableFlag = bAvailableFlag;
	}
}
