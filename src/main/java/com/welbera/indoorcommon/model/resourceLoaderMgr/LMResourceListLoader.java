/*
 * Fetches the project's resource list from the map server and turns it into an LMResourceList.
 * downloadResourceList builds the request with the configured project ID and posts it to
 * "/idrlbs/wlbmaps/resource/list". Only a non-empty body with status "success" is passed to
 * parseResourceList, which reads the topology and, optionally, the beacon descriptors. The outcome
 * is written to m_state, which init resets to FAIL_UNKNOWN and getState exposes.
 */
package com.welbera.indoorcommon.model.resourceLoaderMgr;

import android.text.TextUtils;

import com.welbera.indoorcommon.consts.LMEnum;
import com.welbera.indoorcommon.jni.PortingHelper;
import com.welbera.indoorcommon.model.LMConfigMgr;
import com.welbera.indoorcommon.model.configMgr.LMConfig;
import com.welbera.indoorcommon.trace.LMLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LMResourceListLoader {
	
	private static final String			REQUEST_CONTENT_TYPE	 			= "application/json";
	private static final String			REQUEST_CLIENT_TYPE	 			= "clientType";
	private static final String			REQUEST_API_TOKEN 					= "apiToken";
	private static final String			REQUEST_SESSION_KEY 					= "sessionKey";
	private static final String			REQUEST_PROJECT_ID 					= "projectId";
	private static final String			REQUEST_OS_TYPE 					= "osType";

	private static final String REQUEST_HEADER = "header";
	private static final String REQUEST_BODY = "body";
	
	private static final String JSON_BEACON_LIST = "beacon";
	private static final String JSON_CUSTOM_LIST = "customList";
	private static final String JSON_TOPOLOGY = "topology";
	private static final String JSON_FILE_NAME = "fileNm";
	private static final String JSON_FILE_URL = "fileUrl";
	private static final String JSON_FILE_VERSION = "version";
	
	private static final String FILE_NAME_RELATION_LIST =  "_relation_list.json";
	
	
	/**
	 * Null until init runs. Neither download nor parse resets it first, so paths that set nothing
	 * keep the earlier value.
	 */
	private LMEnum.InitState m_state;

	
	public LMResourceListLoader() {
		
	}
	
	public void init(){
		LMLog.verbose(">> LMResourceListLoader::init()");
		
		m_state = LMEnum.InitState.FAIL_UNKNOWN;
	}
	
	public void quit() {
		LMLog.verbose(">> LMResourceListLoader::quit()");
		
	}
	
	/**
	 * The header carries empty apiToken, sessionKey and osType values and client type "APP". If
	 * strProjectID is null, put removes projectId, leaving an empty body object.
	 */
	private String makeRequestBody(String strProjectID) {
		LMLog.verbose(">> LMResourceListLoader::makeRequestBody()");
		JSONObject jRequestObject = new JSONObject();
		try {

			JSONObject jHeaderObject = new JSONObject();
			jHeaderObject.put(REQUEST_API_TOKEN, "");
			jHeaderObject.put(REQUEST_SESSION_KEY, "");
			jHeaderObject.put(REQUEST_CLIENT_TYPE, "APP");
			jHeaderObject.put(REQUEST_OS_TYPE, "");
			
			JSONObject jBodyObject = new JSONObject();
			jBodyObject.put(REQUEST_PROJECT_ID, strProjectID);
			
			jRequestObject.put(REQUEST_HEADER, jHeaderObject);
			jRequestObject.put(REQUEST_BODY, jBodyObject);

		} catch (JSONException e) {

			LMLog.error(e);
		}

		return jRequestObject.toString();
	}
	
	/**
	 * A missing or JSON-null body returns null without touching m_state. Any JSONException
	 * discards the partly filled object and returns null with FAIL_SERVER_DATA_PARSING.
	 */
	private LMResourceList parseResourceList(String strProjectID, String strData) {
		LMLog.verbose(">> LMResourceListLoader::parseResourceList()");
		LMLog.verbose("++ strResourceList" + strData); 
		
		LMResourceList resourceList = null;

		try {
			JSONObject jsonResponse = new JSONObject(strData);
		
			if (!jsonResponse.isNull(REQUEST_BODY)) {

				JSONObject jBodyObject = jsonResponse.getJSONObject(REQUEST_BODY);

				// optString yields "" rather than null for a missing key, so the getString
				// comparison decides. That call throws for a missing topology key, which the catch
				// below handles. For a JSON null value it returns the text "null", which takes the
				// else branch.
				if (jBodyObject.optString(JSON_TOPOLOGY) != null
						&& !"null".equals(jBodyObject.getString(JSON_TOPOLOGY))) {
					
					resourceList = new LMResourceList();

					// A topology value that is not an object, or one lacking fileNm, fileUrl or
					// version, throws. The whole result is then lost even though the object was
					// already created.
					JSONObject jsonTopology = jBodyObject.getJSONObject(JSON_TOPOLOGY);
					resourceList.setTopologyFileName(jsonTopology.getString(JSON_FILE_NAME));
					resourceList.setTopologyUrl(jsonTopology.getString(JSON_FILE_URL));
					resourceList.setTopologyVersion(jsonTopology.getString(JSON_FILE_VERSION));

					// Success is recorded here, before the beacon entry is read, because the
					// beacon entry is optional.
					m_state = LMEnum.InitState.SUCCESS_INIT;
				} else {
					m_state = LMEnum.InitState.FAIL_SERVER_DATA_PARSING;
				}

				// 토폴로지 정보가 없으면 결과 객체가 없으므로 비콘 정보는 건너뜀
				if (resourceList != null
						&& jBodyObject.has(JSON_BEACON_LIST)
						&& !"null".equals(jBodyObject.getString(JSON_BEACON_LIST))) {

					// A beacon object missing any of its three keys throws. That discards the
					// topology fields too and replaces SUCCESS_INIT with FAIL_SERVER_DATA_PARSING.
					JSONObject jsonBeaconList = jBodyObject.getJSONObject(JSON_BEACON_LIST);

					resourceList.setBeaconListFileName(jsonBeaconList.getString(JSON_FILE_NAME));
					resourceList.setBeaconListUrl(jsonBeaconList.getString(JSON_FILE_URL));
					resourceList.setBeaconListVersion(jsonBeaconList.getString(JSON_FILE_VERSION));

				}
			}

		} catch (JSONException e) {
			LMLog.verbose("-- return null ( JSONException )");
			LMLog.error(e);
			
			m_state = LMEnum.InitState.FAIL_SERVER_DATA_PARSING;
			return null;
		}
		
		return resourceList;
	}
	
	public LMResourceList downloadResourceList() {
		LMLog.verbose(">> LMResourceListLoader::downloadResourceList()");
		LMResourceList resourceList = null;
		
		LMConfig ConfigParam = LMConfigMgr.getInstance().getConfig();
		String strProjectID = ConfigParam.getProjectID();
		
		String uploadServerURI = ConfigParam.getMapServerUrl() + "/idrlbs/wlbmaps/resource/list";
		LMLog.verbose("++ resource list url" + uploadServerURI);

		String strJsonBody = makeRequestBody(strProjectID);
		
		LMLog.verbose("++ request body" + strJsonBody);
		String[] results = PortingHelper.requestHttp(uploadServerURI, strJsonBody, REQUEST_CONTENT_TYPE);
				
		String strResourceList = results[0];
		String strStatus = results[1];
		
		// A "success" status with an empty body falls to the else branch. None of its tests match
		// "success", so m_state keeps its previous value.
		if (!TextUtils.isEmpty(strResourceList)
				&& strStatus.equals("success")) {//성공
			
			resourceList = parseResourceList(strProjectID, strResourceList);
			
			if (resourceList != null) {
				LMLog.verbose("++ Resource List = " + resourceList.toString());
			} else {
				LMLog.verbose("++ Resource List = null");
			}
		} else {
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
		
		// Null on every failure, so getState() is the only place the reason can be read.
		return resourceList;
	}
	

	public LMEnum.InitState getState() {
		return m_state;
	}
}
