/*
 * describes one map by id and name inside a group with its own id and name, plus an all-floor
 * flag. It implements Serializable, and each field has a non-null default.
 */
package com.sysanex.wizcartoviewer.data;

import java.io.Serializable;

public class MapDescript implements Serializable {
	private String groupId = "";
	private String groupName= "";
	private String mapId ="";
	private String mapName ="";
	private Boolean allFloor = false;
	
	
	public MapDescript() {
		super();
	}
	public String getGroupId() {
		return groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public String getMapId() {
		return mapId;
	}
	public String getMapName() {
		return mapName;
	}
	/**
	 * returns the boxed flag as stored; after setAllFloor(null) this returns null, and unboxing
	 * that throws NullPointerException.
	 */
	public Boolean isAllFloor() {
		return allFloor;
	}
	public void setAllFloor(Boolean allFloor) {
		this.allFloor = allFloor;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public void setMapId(String mapId) {
		this.mapId = mapId;
	}
	public void setMapName(String mapName) {
		this.mapName = mapName;
	}
	/**
	 * group id and name stay empty and allFloor stays false.
	 */
	public MapDescript(String mapId, String mapName) {
		super();
		this.mapId = mapId;
		this.mapName = mapName;
	}
	
	/**
	 * map id and name come before the group id and name in this argument order.
	 */
	public MapDescript(String mapId, String mapName, String groupId, String groupName) {
		super();
		this.mapId = mapId;
		this.mapName = mapName;
		this.groupId = groupId;
		this.groupName = groupName;
	}
	
	
}
