/*
 * Holds the settings for the indoor library: server addresses, project, site and user identifiers,
 * device model and OS version, behaviour flags and an optional list of LMBeacon entries. readJson
 * builds a new instance from a JSON string keyed by the CONFIG_ constants, and toJson writes the
 * same keys back, so the two form a round trip. Beacons go through LMBeacon.readJson and
 * LMBeacon.toJsonObject. Every other member is a plain accessor over one field with no validation,
 * and toString gives a one-line summary for logs.
 */
package com.welbera.indoorcommon.model.configMgr;

import android.os.Build;

import com.welbera.indoorcommon.model.beaconMgr.LMBeacon;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LMConfig implements Cloneable, Serializable {
	/**
	 * Because the class is Serializable, changing this value makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 5663796288961057868L;
	
	/* item key string*/
	public static final String CONFIG_PROJECTID  = "projectId";
	/**
	 * These keys, like projectId above, are shared by readJson, toJson and toString; renaming one
	 * changes the JSON format, so stored configurations would no longer parse.
	 */
	public static final String CONFIG_MAP_SERVER_URL   = "mapServerUrl";
	public static final String CONFIG_BMS_SERVER_URL   = "bmsServerUrl";
	public static final String CONFIG_LOG_SERVER_URL = "logServerUrl";
	public static final String CONFIG_USE_ASSETS = "useAssets";	
	public static final String CONFIG_SITECD = "siteCd";
	public static final String CONFIG_USERID = "userId";
	public static final String CONFIG_MODEL  = "model";
	public static final String CONFIG_VERSION = "version";
	public static final String CONFIG_ENABLECHECKINLOG = "enableCheckInLog";
	public static final String CONFIG_FASTINIT = "fastInit";
	public static final String CONFIG_BEACON_FROM_LBS = "beaconFromLBS";
	public static final String CONFIG_ROOTPATH  = "rootPath";
	public static final String CONFIG_BEACON_LIST = "beaconList";
	public static final String CONFIG_USE_BEACON_LIST = "useBeaconList";
	
	private String m_projectID = "";			// 项目ID
	/**
	 * Defaults that stay in effect until readJson or a setter replaces them.
	 */
	private String m_mapServerUrl = "http://203.0.113.10:8083";		// 地图服务器地址
	private String m_bmsServerUrl = "http://203.0.113.10:8084";
	private String m_logServerUrl = "";			// 日志服务器URL
	private boolean m_useAssets = true;			// 是否使用固定地图
	private String m_siteCd = "A01";
	private String m_userId = "";
	/**
	 * Model and version are taken from the running device when the object is constructed; readJson
	 * overwrites both with the stored values.
	 */
	private String m_model  = android.os.Build.MODEL;  // 手机型号
	private String m_version = Build.VERSION.RELEASE;       // 手机版本
	private boolean m_enableCheckInLog = false; // 是否需要日志
	private boolean m_fastInit = false;         // 是否快速定位位置
	private boolean m_beaconFromLBS = false;    // 是否从LBS的beacon列表
	private String m_rootPath  = "";            // 地图根路径
	
	/**
	 * Stays null unless setBeaconList is called or readJson finds a non-empty beaconList array;
	 * toJson and toString both handle null.
	 */
	private ArrayList<LMBeacon> m_beaconList = null;	// 本地beacon列表
	private boolean m_useBeaconList = false;            // 是否使用本地beacon列表
	
	public LMConfig() {
		super();
	}
	

	/**
	 * Always returns a new instance, never null. Keys are read in order with the strict getters,
	 * so a missing key or a wrong type throws JSONException at that point. The exception is
	 * printed and the instance keeps the fields read so far, with defaults for the rest. A
	 * malformed string therefore yields an all-default instance.
	 */
	public static LMConfig readJson(String jsonString) {
		LMConfig newConfig = new LMConfig();
		try {
			JSONObject rootObj = new JSONObject(jsonString);
			newConfig.setProjectID(rootObj.getString(CONFIG_PROJECTID));
			newConfig.setMapServerUrl(rootObj.getString(CONFIG_MAP_SERVER_URL));
			newConfig.setBMSServerUrl(rootObj.getString(CONFIG_BMS_SERVER_URL));
			newConfig.setLogServerUrl(rootObj.getString(CONFIG_LOG_SERVER_URL));
			newConfig.setUseAssets(rootObj.getBoolean(CONFIG_USE_ASSETS));
			newConfig.setSiteCd(rootObj.getString(CONFIG_SITECD));
			newConfig.setUserId(rootObj.getString(CONFIG_USERID));
			newConfig.setModel(rootObj.getString(CONFIG_MODEL));
			newConfig.setVersion(rootObj.getString(CONFIG_VERSION));
			newConfig.setEnableCheckInLog(rootObj.getBoolean(CONFIG_ENABLECHECKINLOG));
			newConfig.setFastInit(rootObj.getBoolean(CONFIG_FASTINIT));
			newConfig.setBeaconFromLBS(rootObj.getBoolean(CONFIG_BEACON_FROM_LBS));
			newConfig.setRootPath(rootObj.getString(CONFIG_ROOTPATH));
			newConfig.setUseBeaconList(rootObj.getBoolean(CONFIG_USE_BEACON_LIST));
			
			// Unlike the keys above, beaconList is optional. An absent or empty array leaves the
			// list null, so a configuration written with an empty list reads back with null.
			if (rootObj.has(CONFIG_BEACON_LIST)) {
				// IBeacon 列表
				JSONArray arrBeaconList = rootObj.getJSONArray(CONFIG_BEACON_LIST);
				if (arrBeaconList.length() > 0) {
					ArrayList<LMBeacon> beaconList = new ArrayList<LMBeacon>();
					for (int i=0; i<arrBeaconList.length(); i++) {
						// Each element is turned back into a string because LMBeacon.readJson
						// takes a string. A non-object element makes getJSONObject throw before
						// setBeaconList runs, so no list is set.
						LMBeacon iBeacon = LMBeacon.readJson(arrBeaconList.getJSONObject(i).toString());
						beaconList.add(iBeacon);
					}
					newConfig.setBeaconList(beaconList);
				}
			}	
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return newConfig;
	}

	/**
	 * 获取BMS服务器地址
	 * 
	 * @return BMS服务器地址
	 */
	public String getBMSServerUrl() {
		return m_bmsServerUrl;
	}
	
	/**
	 * 获取beacon列表
	 * 
	 * @return beacon列表
	 */
	public ArrayList<LMBeacon> getBeaconList() {
		// Returns the stored list itself rather than a copy, so changes made by the caller alter
		// this configuration; the result may be null.
		return m_beaconList;
	}
	
	public String getLogServerUrl() {
		return m_logServerUrl;
	}
	
	/**
	 * 获取地图服务器地址
	 * 
	 * @return 地图服务器地址
	 */
	public String getMapServerUrl() {
		return m_mapServerUrl;
	}
	
	/**
	 * 获取手机型号
	 * 
	 * @return 手机型号
	 */
	public String getModel() {
		return m_model;
	}
	
	/**
	 * 获取项目ID
	 * 
	 * @return 项目ID
	 */
	public String getProjectID() {
		return m_projectID;
	}
	
	/**
	 * 获取本地地图根路径
	 * 
	 * @return 本地地图根路径
	 */
	public String getRootPath() {
		return m_rootPath;
	}
	
	/**
	 * 获取站点信息
	 * 
	 * @return 站点信息
	 */
	public String getSiteCd() {
		return m_siteCd;
	}
	
	/**
	 * 获取使用固定地图标志
	 * 
	 * @return 使用固定地图标志
	 */
	public boolean getUseAssets() {
		return m_useAssets;
	}
	
	/**
	 * 获取使用固定beacon标志
	 * 
	 * @return 使用固定beacon标志
	 */
	public boolean getUseBeaconList() {
		return m_useBeaconList;
	}
	
	/**
	 * 获取用户ID
	 * 
	 * @return 用户ID
	 */
	public String getUserId() {
		return m_userId;
	}
	
	/**
	 * 获取手机版本
	 * 
	 * @return 手机版本
	 */
	public String getVersion() {
		return m_version;
	}
	
	public boolean isBeaconFromLBS() {
		return m_beaconFromLBS;
	}

	public boolean isEnableCheckInLog() {
		return m_enableCheckInLog;
	}
	
	public boolean isFastInit() {
		return m_fastInit;
	}

	/**
	 * 设置BMS服务器地址
	 * 
	 * @param bmsServerUrl BMS服务器地址
	 */
	public void setBMSServerUrl(String bmsServerUrl) {
		m_bmsServerUrl = bmsServerUrl;
	}
	
	/**
	 * 设置是否从LBS获取beacon列表
	 * 
	 * @param beaconFromLBS 是否从LBS获取beacon列表
	 */
	public void setBeaconFromLBS(boolean beaconFromLBS) {
		m_beaconFromLBS = beaconFromLBS;
	}
	
	/**
	 * 设置beacon列表
	 * 
	 * @param beaconList beacon列表
	 */
	public void setBeaconList(ArrayList<LMBeacon> beaconList) {
		// Keeps the reference passed in. If it is null, toJson omits the beaconList key.
		m_beaconList = beaconList;
	}
	
	/**
	 * 设置是否需要记录日志
	 * 
	 * @param enableCheckInLog 是否需要记录日志
	 */
	public void setEnableCheckInLog(boolean enableCheckInLog) {
		m_enableCheckInLog = enableCheckInLog;
	}
	
	/**
	 * 设置是否快速定位
	 * 
	 * @param fastInit 是否快速定位
	 */
	public void setFastInit(boolean fastInit) {
		m_fastInit = fastInit;
	}
	
	public void setLogServerUrl(String logServerUrl) {
		m_logServerUrl = logServerUrl;
	}
	
	/**
	 * 设置地图服务器地址
	 * 
	 * @param mapServerUrl 地图服务器地址
	 */
	public void setMapServerUrl(String mapServerUrl) {
		m_mapServerUrl = mapServerUrl;
	}

	/**
	 * 设置手机型号
	 * 
	 * @param model 手机型号
	 */
	public void setModel(String model) {
		m_model = model;
	}
	
	/**
	 * 设置项目ID
	 * 
	 * @param projectID 项目ID
	 */
	public void setProjectID(String projectID) {
		m_projectID = projectID;
	}


	/**
	 * 设置本地地图根路径
	 * 
	 * @param rootPath 本地地图根路径
	 */
	public void setRootPath(String rootPath) {
		m_rootPath = rootPath;
	}
	
	/**
	 * 设置站点信息
	 * 
	 * @param siteCd 站点信息
	 */
	public void setSiteCd(String siteCd) {
		m_siteCd = siteCd;
	}

	/**
	 * 设置使用固定地图标志
	 * 
	 * @param useAssets 使用固定地图标志
	 */
	public void setUseAssets(boolean useAssets) {
		m_useAssets = useAssets;
	}
	
	/**
	 * 设置使用本地beacon标志
	 * 
	 * @param useBeaconList 是否使用本地beacon
	 */
	public void setUseBeaconList(boolean useBeaconList) {
		m_useBeaconList = useBeaconList;
	}
	
	/**
	 * 设置用户ID
	 * 
	 * @param userId 用户ID
	 */
	public void setUserId(String userId) {
		m_userId = userId;
	}

	/**
	 * 设置手机版本
	 * 
	 * @param version 手机版本
	 */
	public void setVersion(String version) {
		m_version = version;
	}
	
	/**
	 * Writes every scalar field under its CONFIG_ key; readJson requires all of these keys except
	 * beaconList.
	 */
	public String toJson() {
		JSONObject configObj = new JSONObject();
		try {
			configObj.put(CONFIG_PROJECTID, m_projectID);
			configObj.put(CONFIG_MAP_SERVER_URL, m_mapServerUrl);
			configObj.put(CONFIG_BMS_SERVER_URL, m_bmsServerUrl);
			configObj.put(CONFIG_LOG_SERVER_URL, m_logServerUrl);
			configObj.put(CONFIG_USE_ASSETS, m_useAssets);
			configObj.put(CONFIG_SITECD, m_siteCd);
			configObj.put(CONFIG_USERID, m_userId);
			configObj.put(CONFIG_MODEL, m_model);
			configObj.put(CONFIG_VERSION, m_version);
			configObj.put(CONFIG_ENABLECHECKINLOG, m_enableCheckInLog);
			configObj.put(CONFIG_FASTINIT, m_fastInit);
			configObj.put(CONFIG_BEACON_FROM_LBS, m_beaconFromLBS);
			configObj.put(CONFIG_ROOTPATH, m_rootPath);
			configObj.put(CONFIG_USE_BEACON_LIST, m_useBeaconList);

			// The key is written only for a non-null list. An empty list produces [], which
			// readJson turns back into null.
			if (m_beaconList != null) {
				// beacon列表
				JSONArray recordArr = new JSONArray();
				for (LMBeacon iBeacon : m_beaconList) {
					// Each beacon is nested as a JSON object, not a string, matching what readJson
					// pulls out with getJSONObject.
					recordArr.put(iBeacon.toJsonObject());
				}
				configObj.put(CONFIG_BEACON_LIST, recordArr);
			}			
			
		} catch (JSONException e) {
			// If a put fails, the keys added before it are still serialized and returned.
			e.printStackTrace();
		}
		
		return configObj.toString();
	}
	
	/**
	 * Log summary starting with "++". Labels come partly from the key constants and partly from
	 * literal field names. The beacon list is shown only as its size or as null.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("++");
		
		builder.append("projectID" + "=" + m_projectID).append(", ");
		builder.append(CONFIG_MAP_SERVER_URL + "=" + m_mapServerUrl).append(", ");
		builder.append(CONFIG_BMS_SERVER_URL + "=" + m_bmsServerUrl).append(", ");
		builder.append(CONFIG_LOG_SERVER_URL + "=" + m_logServerUrl).append(", ");
		builder.append(CONFIG_USE_ASSETS + "=" + m_useAssets).append(", ");
		builder.append(CONFIG_SITECD + "=" + m_siteCd).append(", ");
		builder.append(CONFIG_USERID + "=" + m_userId).append(", ");
		builder.append(CONFIG_MODEL + "=" + m_model).append(", ");
		builder.append(CONFIG_VERSION + "=" + m_version).append(", ");
		builder.append("m_enableCheckInLog" + "=" + m_enableCheckInLog).append(", ");
		builder.append("m_fastInit" + "=" + m_fastInit).append(", ");
		builder.append("m_beaconFromLBS" + "=" + m_beaconFromLBS).append(", ");
		builder.append("m_rootPath" + "=" + m_rootPath).append(", ");
		builder.append("m_useBeaconList" + "=" + m_useBeaconList).append(", ");
		builder.append("m_beaconList" + " size=" + ((m_beaconList != null) ? m_beaconList.size() : "null"));
		
		return builder.toString();
	}
}
