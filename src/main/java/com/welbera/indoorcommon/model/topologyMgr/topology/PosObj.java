package com.welbera.indoorcommon.model.topologyMgr.topology;

import java.io.Serializable;

/**
 * A topology position: x, y, z and the floor it lies on.
 */
public class PosObj implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Coordinates default to 0.0, so an unset position looks like the origin.
	 */
	private double m_dPosX;
	private double m_dPosY;
	private double m_dPosZ;
	/**
	 * Null until set.
	 */
	private String m_strFloorID;

	public void setPosX(double dPosX) {
		this.m_dPosX = dPosX;
	}

	public void setPosY(double dPosY) {
		this.m_dPosY = dPosY;
	}

	public void setPosZ(double dPosZ) {
		this.m_dPosZ = dPosZ;
	}

	public void setFloorID(String strFloorID) {
		this.m_strFloorID = strFloorID;
	}
}
