/*
 * Holds shared constants: server base addresses for development and production, API paths, a site
 * code, the success response code and the numeric bounds used as a double minimum and maximum.
 */
package com.welbera.indoorcommon.consts;

public class LMConsts {
	public static final String PROJECT_VERSION = "0.2.8.5";
	
	 /**
	  * The development and production entries hold identical values, so choosing one pair over the
	  * other changes no address.
	  */
	 public static final String PROJECT_MAP_SERVER_DEV = "http://203.0.113.1:8083";
	 public static final String BMS_SERVER_DEV = "http://203.0.113.1:8084";
	 public static final String PROJECT_MAP_SERVER = "http://203.0.113.1:8083";
	 public static final String PROJECT_BMS_SERVER = "http://203.0.113.1:8084";
	 
	 public static final String API_ID_RESOURCE_LIST = "/idrlbs/wlbmaps/resource/list";
	 public static final String API_ID_BMS_BEACON_LIST = "/bms/beacon/list";
	 
	 public static final String SITE_CODE = "A01";
	
	// 응답 코드
	// - 0000: 응답 성공
	public static final String REPONSECODE_SUCCESS = "0000";
	
	// 최대, 최소값 (double)
	public static final double DOUBLE_MIN_VALUE = -1000 * 1000.0;
	/**
	 * 1000.0 is a double, so each product is computed in floating point, giving -1,000,000.0 and
	 * 1,000,000.0.
	 */
	public static final double DOUBLE_MAX_VALUE = 1000 * 1000.0;
}
