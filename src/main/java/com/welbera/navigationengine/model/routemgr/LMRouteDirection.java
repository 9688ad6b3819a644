/*
 * Describes one node along a route: its type and id, the scene it belongs to, the floor height,
 * and its angles and ahead distance. An instance is built either from explicit values or by
 * readJson, which fills a default object from a JSON string. Both constructors write an info log
 * line when called, so parsing a long direction list logs once per element.
 */
package com.welbera.navigationengine.model.routemgr;

import com.welbera.indoorcommon.trace.LMLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className LMRouteDirection
 * @note 导航路径--方向变化列表
 * 
 */
public class LMRouteDirection {
	private static final String DIRECTION_NODETYPE = "nodeType";
	private static final String DIRECTION_ANGLE = "angle";
	private static final String DIRECTION_AHEADDISTANCE = "aheadDistance";
	private static final String DIRECTION_SCENEID = "sceneId";
	private static final String DIRECTION_NODEID = "nodeId";
	private static final String DIRECTION_AHEADANGLE = "aheadAngle";
	private static final String DIRECTION_HEIGHT = "height";

	private int m_nNodeType;
	private double m_dAheadDistance;
	private double m_dAngle;
	private String m_strSceneID;
	private int m_nNodeID;
	private double m_dAheadAngle;
	private double m_dHeight;

	/**
	 * Node id starts at -1, the scene id starts empty and every other number starts at 0. readJson
	 * keeps these values for any key it does not reach.
	 */
	public LMRouteDirection() {
		LMLog.info(">> LMRoute::LMRoute()");
		m_nNodeType = 0;
		m_dAheadDistance = 0;
		m_dAngle = 0;
		m_strSceneID = "";
		m_nNodeID = -1;
		m_dAheadAngle = 0;
		m_dHeight = 0;
	}

	/**
	 * @name LMRouteDirection
	 * @todo 导航路径--方向变化列表
	 * @param NodeType
	 *            节点类型
	 * @param AheadDistance
	 *            前方的距离
	 * @param Angle
	 *            与上点出发时的角距开角度
	 * @param SceneId
	 *            当前地图场景
	 * @param NodeId
	 *            当前节点id
	 * @param AheadAngle
	 *            与前方节点比较角距开角度
	 * @param Height
	 *            节点所对应的楼层的高度
	 */
	public LMRouteDirection(int NodeType, double AheadDistance, double Angle,
			String SceneId, int NodeId, double AheadAngle, double Height) {
		LMLog.info(">> LMRoute::LMRoute()");
		m_nNodeType = NodeType;
		m_dAheadDistance = AheadDistance;
		m_dAngle = Angle;
		m_strSceneID = SceneId;
		m_nNodeID = NodeId;
		m_dAheadAngle = AheadAngle;
		m_dHeight = Height;
	}

	public static LMRouteDirection readJson(String jsonDirection) {
		LMRouteDirection result = new LMRouteDirection();
		// Keys are read in the order below rather than field order, and only a JSONException is
		// caught. At the first missing key parsing stops and the partly filled object is returned.
		// For example, without "sceneId" the node type, angle and ahead distance are set, while
		// the scene id stays empty, the node id stays -1, and the ahead angle and height stay 0.
		try {
			JSONObject jnDirectionlists = new JSONObject(jsonDirection);
			result.setNodeType(jnDirectionlists
					.getInt(DIRECTION_NODETYPE));
			result.setAngle(jnDirectionlists
					.getDouble(DIRECTION_ANGLE));
			result.setAheadDistance(jnDirectionlists
					.getDouble(DIRECTION_AHEADDISTANCE));
			result.setSceneId(jnDirectionlists
					.getString(DIRECTION_SCENEID));
			result.setNodeId(jnDirectionlists
					.getInt(DIRECTION_NODEID));
			result.setAheadAngle(jnDirectionlists
					.getDouble(DIRECTION_AHEADANGLE));
			result.setHeight(jnDirectionlists
					.getDouble(DIRECTION_HEIGHT));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public double getAheadAngle() {
		return m_dAheadAngle;
	}

	public double getAheadDistance() {
		return m_dAheadDistance;
	}

	public double getAngle() {
		return m_dAngle;
	}

	public double getHeight() {
		return m_dHeight;
	}

	public int getNodeId() {
		return m_nNodeID;
	}

	public int getNodeType() {
		return m_nNodeType;
	}

	public String getSceneId() {
		return m_strSceneID;
	}

	public void setAheadAngle(double aheadAngle) {
		m_dAheadAngle = aheadAngle;
	}

	public void setAheadDistance(double aheadDistance) {
		m_dAheadDistance = aheadDistance;
	}

	public void setAngle(double angle) {
		m_dAngle = angle;
	}

	public void setHeight(double height) {
		m_dHeight = height;
	}

	public void setNodeId(int nodeid) {
		m_nNodeID = nodeid;
	}

	public void setNodeType(int nodetype) {
		m_nNodeType = nodetype;
	}

	public void setSceneId(String sceneid) {
		m_strSceneID = sceneid;
	}

}
