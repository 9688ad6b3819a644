/*
 * Holds the descriptors for three downloadable resources: topology, beacon list and relation list.
 * Each resource has a file name, URL, version and a download flag. LMResourceListLoader creates an
 * instance only after it has parsed a topology entry, and it fills only the topology and beacon
 * fields. The relation-list fields and all three flags keep their constructor defaults unless a
 * caller sets them.
 */
package com.welbera.indoorcommon.model.resourceLoaderMgr;

public class LMResourceList {
	private String m_topologyFileName;
	private String m_topologyUrl;
	private String m_topologyVersion;
	/**
	 * False by default. This class does not tie the flag to whether a URL or version is present.
	 */
	private boolean m_downloadTopology;
	
	private String m_beaconListFileName;
	private String m_beaconListUrl;
	private String m_beaconListVersion;
	/**
	 * Stays null, like the other beacon fields, when the server response has no beacon object or
	 * its value is JSON null.
	 */
	private boolean m_downloadBeaconList;
	
	private String m_relationListFileName;
	private String m_relationListUrl;
	private String m_relationListVersion;
	private boolean m_downloadRelationList;
	
	/**
	 * Every string starts as null and every flag as false, so the getters return null until a
	 * setter runs.
	 */
	public LMResourceList() {
		m_topologyFileName = null;
		m_topologyUrl = null;
		m_topologyVersion = null;
		m_downloadTopology = false;
		
		m_beaconListFileName = null;
		m_beaconListUrl = null;
		m_beaconListVersion = null;
		m_downloadBeaconList = false;
		
		m_relationListFileName = null;
		m_relationListUrl = null;
		m_relationListVersion = null;
		m_downloadRelationList = false;
	}

	public String getBeaconListFileName() {
		return m_beaconListFileName;
	}
	
	public String getBeaconListUrl() {
		return m_beaconListUrl;
	}
	
	public String getBeaconListVersion() {
		return m_beaconListVersion;
	}
	
	public String getRelationListFileName() {
		return m_relationListFileName;
	}
	
	public String getRelationListUrl() {
		return m_relationListUrl;
	}
	
	public String getRelationListVersion() {
		return m_relationListVersion;
	}
	
	public String getTopologyFileName() {
		return m_topologyFileName;
	}
	
	public String getTopologyUrl() {
		return m_topologyUrl;
	}
	
	public String getTopologyVersion() {
		return m_topologyVersion;
	}
	
	public boolean isDownloadBeaconList() {
		return m_downloadBeaconList;
	}
	
	public boolean isDownloadRelationList() {
		return m_downloadRelationList;
	}
	
	public boolean isDownloadTopology() {
		return m_downloadTopology;
	}
	
	/**
	 * The setters store whatever they are given, null included, without checking it.
	 */
	public void setBeaconListFileName(String beaconListFileName) {
		m_beaconListFileName = beaconListFileName;
	}
	
	public void setBeaconListUrl(String beaconListUrl) {
		m_beaconListUrl = beaconListUrl;
	}
	
	public void setBeaconListVersion(String beaconListVersion) {
		m_beaconListVersion = beaconListVersion;
	}
	
	public void setDownloadBeaconList(boolean downloadBeaconList) {
		m_downloadBeaconList = downloadBeaconList;
	}
	
	public void setDownloadRelationList(boolean downloadRelationList) {
		m_downloadRelationList = downloadRelationList;
	}
	
	public void setDownloadTopology(boolean downloadTopology) {
		m_downloadTopology = downloadTopology;
	}
	
	public void setRelationListFileName(String relationListFileName) {
		m_relationListFileName = relationListFileName;
	}
	
	public void setRelationListUrl(String relationListUrl) {
		m_relationListUrl = relationListUrl;
	}
	
	public void setRelationListVersion(String relationListVersion) {
		m_relationListVersion = relationListVersion;
	}
	
	public void setTopologyFileName(String topologyFileName) {
		m_topologyFileName = topologyFileName;
	}
	
	public void setTopologyUrl(String topologyUrl) {
		m_topologyUrl = topologyUrl;
	}
	
	public void setTopologyVersion(String topologyVersion) {
		m_topologyVersion = topologyVersion;
	}
	
	/**
	 * Builds one log line with a "++" prefix. Nulls print as "null", so a fresh instance gives
	 * "++m_topologyFileName=null, m_topologyUrl=null, …, m_downloadRelationList=false".
	 */
	public String toString() {
		String str = "";
		str += "m_topologyFileName=" + m_topologyFileName;
		str += ", m_topologyUrl=" + m_topologyUrl;
		str += ", m_topologyVersion=" + m_topologyVersion;
		str += ", m_downloadTopology=" + m_downloadTopology;
		str += ", m_beaconListFileName=" + m_beaconListFileName;
		str += ", m_beaconListUrl=" + m_beaconListUrl;
		str += ", m_beaconListVersion=" + m_beaconListVersion;
		str += ", m_downloadBeaconList=" + m_downloadBeaconList;
		str += ", m_relationListFileName=" + m_relationListFileName;
		str += ", m_relationListUrl=" + m_relationListUrl;
		str += ", m_relationListVersion=" + m_relationListVersion;
		str += ", m_downloadRelationList=" + m_downloadRelationList;
		return "++" + str;
	}
}
