/*
 * Holds a route result: an ordered list of map positions, a list of direction changes, totals for
 * time and distance, and the request, response and error codes. readJson builds one from a JSON
 * string; it parses each list element through LMPosition.readJson or LMRouteDirection.readJson and
 * appends it in array order. The lists are created once in the constructor and handed out directly
 * by their getters, so a caller that modifies them changes the route itself.
 */
package com.welbera.navigationengine.model.routemgr;

import com.welbera.indoorcommon.model.positionMgr.LMPosition;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @className LMRoute
 * @note 导航路径类
 */
public class LMRoute {

	// 请求类型

	public static final int REQ_ROUTE 			= 0; // 导航路径
	public static final int REQ_ROUTE_FAV 		= 1; // 导航路径-收藏点
	public static final int REQ_POSITION_SORT 	= 2; // 远近点排序
	public static final int REQ_TIME_DISTANCE 	= 3; // 节点走两点所用时间距离
	public static final int REQ_SHOREST_PATH 	= 4; // 最短路径的节点

	private static final String LMROUTE_POSLIST = "posList";
	private static final String LMROUTE_DIRECTIONLIST = "directionList";
	private static final String LMROUTE_RESP_CODE = "respCode";
	private static final String LMROUTE_REQ_CODE = "reqCode";
	private static final String LMROUTE_ERRORMSG = "errorMessage";
	private static final String LMROUTE_TOTAL_TIME = "totalTime";
	private static final String LMROUTE_TOTAL_DISTANCE = "totalDistance";
	
	private ArrayList<LMPosition> m_alPos; // map pos
	private ArrayList<LMRouteDirection> m_alDirection;
	private int m_nErrorCode;
	private double m_dTotalTime;
	private double m_dTotalDistance;
	private int m_nReqCode; // requesetcode
	private int m_nRespCode; // responsecode

	/**
	 * Request code defaults to REQ_ROUTE and response code to -1, so a route whose JSON lacks
	 * "respCode" keeps both of these values.
	 */
	public LMRoute() {
		m_alPos = new ArrayList<LMPosition>();
		m_alDirection = new ArrayList<LMRouteDirection>();
		m_nErrorCode = 0;
		m_dTotalTime = 0;
		m_dTotalDistance = 0;
		m_nReqCode = REQ_ROUTE;
		m_nRespCode = -1;
	}

	public static LMRoute readJson(String jsonRoute) {
		LMRoute result = new LMRoute();
		try {
			JSONObject jnRoute = new JSONObject(jsonRoute);
			// Both list keys are optional. An element that is not a JSON object stops the whole
			// parse. A direction object with missing fields is still appended, because
			// LMRouteDirection.readJson catches its own errors and returns defaults.
			if (jnRoute.has(LMROUTE_POSLIST)) {
				JSONArray jnLMPosArray = jnRoute.getJSONArray(LMROUTE_POSLIST);
				for (int i = 0; i < jnLMPosArray.length(); i++) {
					LMPosition pos = LMPosition.readJson(jnLMPosArray.getJSONObject(i).toString());
					result.addPos(pos);
				}
			}
			if (jnRoute.has(LMROUTE_DIRECTIONLIST)) {
				JSONArray jnDirectionList = jnRoute.getJSONArray(LMROUTE_DIRECTIONLIST);
				for (int i = 0; i < jnDirectionList.length(); i++) {
					LMRouteDirection directionalPrompotChngList = LMRouteDirection
							.readJson(jnDirectionList.getJSONObject(i).toString());
					result.addDirectionList(directionalPrompotChngList);
				}
			}			
			// These five keys are required and read in this order; the first missing one ends
			// parsing, the exception is printed, and the remaining fields keep their defaults. The
			// error code comes from the "errorMessage" key through getInt, so that key must hold a
			// number or a numeric string.
			result.setResponseCode(jnRoute.getInt(LMROUTE_RESP_CODE));
			result.setRequestCode(jnRoute.getInt(LMROUTE_REQ_CODE));
			result.setErrorCode(jnRoute.getInt(LMROUTE_ERRORMSG));
			result.setTotalTime(jnRoute.getDouble(LMROUTE_TOTAL_TIME));
			result.setTotalDistance(jnRoute
					.getDouble(LMROUTE_TOTAL_DISTANCE));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	

	public void addDirectionList(LMRouteDirection directionlist) {
		m_alDirection.add(directionlist);
	}

	public void addPos(LMPosition pos) {
		m_alPos.add(pos);
	}

	public ArrayList<LMRouteDirection> getDirectionList() {
		return m_alDirection;
	}

	public int getErrorCode() {
		return m_nErrorCode;
	}

	public ArrayList<LMPosition> getPosList() {
		return m_alPos;
	}

	public int getRequestCode() {
		return m_nReqCode;
	}

	public int getResponseCode() {
		return m_nRespCode;
	}

	public double getTotalDistance() {
		return m_dTotalDistance;
	}

	public double getTotalTime() {
		return m_dTotalTime;
	}

	public void setErrorCode(int errorcode) {
		m_nErrorCode = errorcode;
	}

	public void setRequestCode(int requestcode) {
		m_nReqCode = requestcode;
	}

	public void setResponseCode(int responsecode) {
		m_nRespCode = responsecode;
	}
	
	public void setTotalDistance(double totalDistance) {
		m_dTotalDistance = totalDistance;
	}
	public void setTotalTime(double totalTime) {
		m_dTotalTime = totalTime;
	}
}
