/*
 * Downloads a building's beacon list from the BMS server and reports how the attempt ended.
 * downloadBeaconList builds a JSON request with makeRequestBody, posts it through
 * PortingHelper.requestHttp, and reads header.resultCode. When the code is "0000" it parses
 * body.sdkBeaconList and body.currentDate. Every step writes its outcome into the shared m_state,
 * which callers read through getState. The server's date is kept for getCurrentDate.
 */
package com.welbera.indoorcommon.model.resourceLoaderMgr;

import android.content.Context;
import android.text.TextUtils;

import com.welbera.indoorcommon.consts.LMEnum;
import com.welbera.indoorcommon.jni.PortingHelper;
import com.welbera.indoorcommon.model.LMConfigMgr;
import com.welbera.indoorcommon.model.configMgr.LMConfig;
import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.indoorcommon.utils.LMUtilDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LMBeaconListLoader {
	public static final String 			EXTENSION_JSON = ".json";
	public static final String 			EXTENSION_XML = ".xml";
	public static final String 			BEACONLIST_FILENAME = "BEACON";
	
	private static final String			REQUEST_CONTENT_TYPE	 			= "application/json";
	private static final String			REQUEST_ADMINTOKEN 					= "adminToken";
	private static final String			REQUEST_SYSTEMTOKEN 				= "systemToken";
	private static final String			REQUEST_CLIENTTYPE 					= "clientType";

	private static final String			REQUEST_SITECD	 					= "siteCd";
	private static final String			REQUEST_CARRIER_TYPE 				= "carrierType";
	private static final String			REQUEST_DEV_INFO 					= "devInfo";
	private static final String			REQUEST_DEV_MODEL 					= "devModel";
	private static final String			REQUEST_NW_INFO 					= "nwInfo";
	private static final String			REQUEST_OS_INFO 					= "osInfo";
	
	private static final String			REQUEST_BDNAME 						= "bdName";
	private static final String			REQUEST_TYPECD 						= "typeCd";
	private static final String			REQUEST_UPDATEDATE 					= "updateDate";
	

	private static final String			RESPONSE_RESULTCODE	 				= "resultCode";
	private static final String			RESPONSE_RESULTMSG 					= "resultMsg";
	private static final String			RESPONSE_BEACONLIST 				= "sdkBeaconList";
	private static final String			RESPONSE_CURRENTDATE 				= "currentDate";
	
	


	private static final String HEADER = "header";
	private static final String BODY = "body";
	
	
	//* client Type
	private static final String CLIENTTYPE_SDK 				= "SDK";
	//* dev Info
	private static final String DEV_INFO_PHONE 			= "PHONE";

	/**
	 * Null until the first download that returns result code "0000". Each later such download
	 * overwrites it, with "" when currentDate cannot be parsed.
	 */
	private String m_strCurrentDate = null; 
	/**
	 * Null until init or a download sets it. downloadBeaconList never clears it at the start, so a
	 * later call that matches no branch keeps the state left by an earlier call.
	 */
	private LMEnum.InitState m_state;

	
	public LMBeaconListLoader() {
		
	}
	
	public void init(){
		LMLog.verbose(">> LMBeaconListLoader::init()");
		
		// Starts each session at FAIL_UNKNOWN, which is what getState reports if a download's
		// transport status matches none of the known failure strings.
		m_state = LMEnum.InitState.FAIL_UNKNOWN;
	}
	
	public void quit() {
		LMLog.verbose(">> LMBeaconListLoader::quit()");
		
	}

	/**
	 * The request has a header with empty token fields, client type "SDK", site code, carrier,
	 * device model, network type and OS version, and a body with an empty type code, the building
	 * name and the update date. The header and body objects are only attached at the end, so a
	 * JSONException before then makes this return "{}".
	 */
	private String makeRequestBody(LMConfig ConfigParam, String strBdName, String strUpdateDate) {
		LMLog.verbose(">> LMBeaconListLoader::makeRequestBody()");
		Context context = LMConfigMgr.getInstance().getContext();

		JSONObject jBodyObject = new JSONObject();
		try {

			JSONObject jHeaderObject = new JSONObject();
			jHeaderObject.put(REQUEST_SYSTEMTOKEN, "");
			jHeaderObject.put(REQUEST_ADMINTOKEN, "");
			jHeaderObject.put(REQUEST_CLIENTTYPE, CLIENTTYPE_SDK);

			jHeaderObject.put(REQUEST_SITECD, ConfigParam.getSiteCd());
			jHeaderObject.put(REQUEST_CARRIER_TYPE, LMUtilDevice.getOperatorName(context));
			jHeaderObject.put(REQUEST_DEV_INFO, DEV_INFO_PHONE);
			jHeaderObject.put(REQUEST_DEV_MODEL, LMUtilDevice.getDeviceModel());
			jHeaderObject.put(REQUEST_NW_INFO, LMUtilDevice.getNetworkType(context));
			jHeaderObject.put(REQUEST_OS_INFO, LMUtilDevice.getOSVersionName());
			
			
			JSONObject jBodyListObject = new JSONObject();
			jBodyListObject.put(REQUEST_TYPECD, "");
			jBodyListObject.put(REQUEST_BDNAME, strBdName);
			jBodyListObject.put(REQUEST_UPDATEDATE, strUpdateDate);
			
			jBodyObject.put(HEADER, jHeaderObject);
			jBodyObject.put(BODY, jBodyListObject);
			

		} catch (JSONException e) {

			LMLog.error(e);
		}

		return jBodyObject.toString();
	}
	
	/**
	 * Returns the sdkBeaconList array serialised back to JSON text. An empty array gives "[]",
	 * which is not empty and so is not treated as a failure. A missing body or key sets
	 * FAIL_SERVER_DATA_PARSING and returns "".
	 */
	private String parseBeaconList(String strData) {
		LMLog.verbose(">> LMBeaconListLoader::parseBeaconList()");
		LMLog.verbose("++ strData = " + strData);
		String strBeaconList = "";

		try {

			JSONObject jsonResponse = new JSONObject(strData);
			JSONObject jBodyObject = jsonResponse.getJSONObject(BODY);
			JSONArray	jsonBeaconList = jBodyObject.getJSONArray(RESPONSE_BEACONLIST);
			
			strBeaconList = jsonBeaconList.toString();
		} catch (JSONException e) {
			m_state = LMEnum.InitState.FAIL_SERVER_DATA_PARSING;
			e.printStackTrace();
		}

		return strBeaconList;
	}
	

	/**
	 * Sets SUCCESS_INIT as soon as currentDate is read, whatever parseBeaconList recorded before
	 * it. downloadBeaconList therefore has to check the beacon list again after this call.
	 */
	private String parseCurrentDate(String strData) {
		LMLog.verbose(">> LMBeaconListLoader::parseCurrentDate()");
		LMLog.verbose("++ strData = " + strData);
		String strCurrentDate = "";

		try {

			JSONObject jsonResponse = new JSONObject(strData);
			JSONObject jBodyObject = jsonResponse.getJSONObject(BODY);
			strCurrentDate = jBodyObject.getString(RESPONSE_CURRENTDATE); 
		
			m_state = LMEnum.InitState.SUCCESS_INIT;
		
		} catch (JSONException e) {
			m_state = LMEnum.InitState.FAIL_SERVER_DATA_PARSING;
			e.printStackTrace();
		}

		return strCurrentDate;
	}
	
	/**
	 * Returns "" when the text is not JSON or lacks header.resultCode. It leaves m_state alone, so
	 * the caller's else branch decides the state in that case.
	 */
	private String parseResultCode(String strData) {
		LMLog.verbose(">> LMBeaconListLoader::parseResultCode()");
		LMLog.verbose("++ strData = " + strData);
		String strResultCode = "";

		try {

			JSONObject jsonResponse = new JSONObject(strData);
			JSONObject jHeaderObject = jsonResponse.getJSONObject(HEADER);
			strResultCode = jHeaderObject.getString(RESPONSE_RESULTCODE); 
			
			
		} catch (JSONException e) {

			e.printStackTrace();
		}

		
		return strResultCode;
	}
	
	
	public String downloadBeaconList(String strBdName, String strUpdateDate) {
		LMLog.verbose(">> LMBeaconListLoader::downloadBeaconList()");
		LMConfig ConfigParam = LMConfigMgr.getInstance().getConfig();
		String strResultCode = null;
		String strBeaconList = "";
		
		String uploadServerURI = ConfigParam.getBMSServerUrl() + "/bms/beacon/list";
		 
		// Null is turned into "" because org.json's put with a null value removes the key, which
		// would drop bdName from the request body.
		if(TextUtils.isEmpty(strBdName)) {
			strBdName = "";
		}
		
		if (TextUtils.isEmpty(strUpdateDate)) {
			strUpdateDate = "";
		}

		String strJsonBody = makeRequestBody(ConfigParam, strBdName, strUpdateDate);

		LMLog.verbose("++ request body = " + strJsonBody);

		// results[0] holds the response body and results[1] a status word, which the else branch
		// compares with "connection", "timeout" and "unknown".
		String[] results = PortingHelper.requestHttp(uploadServerURI, strJsonBody, REQUEST_CONTENT_TYPE);

		String strBeaconListJson = results[0];
		String strStatus = results[1];

		LMLog.verbose("++ reponse resultCode strBeaconList= " + strBeaconListJson);
		LMLog.verbose("++ reponse resultCode errorMessage= " + strStatus);
		
		strResultCode = parseResultCode(strBeaconListJson);
		
		// Only "0000" counts as success. Any other code, including "" from a failed parse, goes to
		// the transport-status mapping.
		if(strResultCode.equalsIgnoreCase("0000")) {
		
			LMLog.verbose("++ reponse resultCode = " + strResultCode);
			
			strBeaconList = parseBeaconList(strBeaconListJson);
			
			LMLog.verbose("++ reponse beaconList = " + strBeaconList);
			
			// This FAIL_SERVER_DATA_PARSING is set again after currentDate is parsed, so it is
			// kept.
			if (TextUtils.isEmpty(strBeaconList)) {
				// 파일 포맷에 문제 발생 하였을 경우 
				m_state = LMEnum.InitState.FAIL_SERVER_DATA_PARSING;
			}
			
			m_strCurrentDate = parseCurrentDate(strBeaconListJson);
			
			if (TextUtils.isEmpty(m_strCurrentDate) || TextUtils.isEmpty(strBeaconList)) {
				// 파일 포맷에 문제 발생 하였을 경우 
				m_state = LMEnum.InitState.FAIL_SERVER_DATA_PARSING;
			}
		} else {
			// A status such as "success" paired with a non-"0000" server code matches no branch,
			// so m_state keeps its previous value.
			if (strStatus.equals("connection")) {
				// 네트워크 연결이 되지 않았습니다.
				m_state = LMEnum.InitState.FAIL_SERVER_CONNECTION;
			} else if (strStatus.equals("timeout")) {
				// 네트워크 연결이 지연되었습니다.
				m_state = LMEnum.InitState.FAIL_CONNECTION_TIMEOUT;
			} else if (strStatus.equals("unknown")) {
				// 알 수 없는 오류
				m_state = LMEnum.InitState.FAIL_UNKNOWN;
			}
		}
		
		LMLog.verbose("++ downloadBeaconList result = " + strBeaconList);
		
		// Returns "" on every failure path, so an empty result and getState() together tell the
		// caller what happened.
		return strBeaconList;
	}
	
	public String getCurrentDate() {
		return m_strCurrentDate;
	}
	
	public LMEnum.InitState getState() {
		return m_state;
	}
	
}
