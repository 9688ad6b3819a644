/*
 * Holds one navigation guidance snapshot: the current map position, the action to announce,
 * remaining time and distance, a link count, a tag, a step id, a PDR log string and a camera
 * coordinate string. readJson fills a fresh default object from a JSON string and maps the action
 * text through LMGuideAction.getGuideActionType. clone makes a copy that holds its own position
 * object. The setters assign values directly and check nothing.
 */
package com.welbera.navigationengine.model.guidemgr;

import com.welbera.indoorcommon.model.positionMgr.LMPosition;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className LMGuide
 * @note 导航数据类
 */
public class LMGuide implements Cloneable {

	/**
	 * JSON keys that readJson looks up. Each key must be present, because the first missing key
	 * stops parsing at that point.
	 */
	private static final String LMGUIDE_POS = "pos";
	private static final String LMGUIDE_ACTION = "action";
	private static final String LMGUIDE_RESTDISTANCE = "restDistance";
	private static final String LMGUIDE_RESTTIME = "restTime";
	private static final String LMGUIDE_LINKCOUNT = "linkCount";
	private static final String LMGUIDE_TAG = "tag";
	private static final String LMGUIDE_STEPID = "stepID";
	/**
	 * Key under which the camera coordinate string is read.
	 */
	private static final String LMGUIDE_COORD = "coord";
	private static final String LMGUIDE_PDR = "pdr";
	private static final String LMGUIDE_PDRLOG="pdrLog";
	private LMPosition m_pos;
	private LMGuideAction m_action;
	private long m_lRestTime;       //剩余时间，-1为未知
	private long m_lRestDistance; //剩余距离，-1为未知
	private int m_nLinkCount;  //link的数量
	private String m_strTag;  //标记
	private String m_strStepID = ""; //step id
	
	private String m_strPdrLog = "";
	private String m_strCoord = "";
	
	/**
	 * Default state is an empty position, action NONE, time and distance -1 (unknown), zero links
	 * and empty strings. readJson starts from this state, so any field it never reaches keeps
	 * these values.
	 */
	public LMGuide(){
		m_pos = new LMPosition();
		m_action = LMGuideAction.NONE;
		m_lRestTime = -1;
		m_lRestDistance = -1;
		m_nLinkCount = 0;
		m_strTag = "";
		m_strStepID = "";
		m_strPdrLog="";
		m_strCoord="";
	}
	
	/**
	 * @name LMGuide
	 * @param pos地图定位点
	 * @note 导航数据类
	 */
	public LMGuide(LMPosition pos){
		// this() runs first so that every other field gets its default; the position it creates is
		// then replaced by pos, which nothing checks for null.
		this();
		m_pos = pos;		
	}
	
	/**
	 * @name static LMGuide readJson(String json)
	 * @param 数据流json
	 * @note 从json字符串中读出导航数据
	 */
	public static LMGuide readJson(String json) {
		LMGuide result = new LMGuide();
		// Keys are read in this fixed order, and the first missing or mistyped one throws; the
		// exception is printed and the half-filled object is still returned. For example, with no
		// "restTime" key the position, action and rest distance are parsed, while rest time stays
		// -1 and the link count, tag, step id, PDR log and coordinate keep their defaults.
		try {
			JSONObject jnGuide = new JSONObject(json);
			result.setPos(LMPosition.readJson(jnGuide.getJSONObject(LMGUIDE_POS).toString()));
			// Action text that matches no constant exactly becomes NONE instead of failing.
			result.setAction(LMGuideAction.getGuideActionType(jnGuide.getString(LMGUIDE_ACTION)));
			result.setRestDistance(jnGuide.getLong(LMGUIDE_RESTDISTANCE));
			result.setRestTime(jnGuide.getLong(LMGUIDE_RESTTIME));
			result.setLinkCount(jnGuide.getInt(LMGUIDE_LINKCOUNT));
			result.setTag(jnGuide.getString(LMGUIDE_TAG));
			result.setStepID(jnGuide.getString(LMGUIDE_STEPID));
			result.setPdrLog(jnGuide.getString(LMGUIDE_PDRLOG));
			result.setCameraCoord(jnGuide.getString(LMGUIDE_COORD));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	/**
	 * @name actionMode2str
	 * @param eAction 指定导航行为
	 * @return 对应导航行为的字符串
	 */
	public static String actionMode2str(LMGuideAction eAction){
    	// Unlike LMGuideAction.getGuideAction2String, each name gets an ACTION_MODE_ prefix, so
    	// STAIR_IN gives "ACTION_MODE_STAIR_IN"; a null argument throws NullPointerException at
    	// the switch.
    	switch (eAction) {
		case NONE:
			return "ACTION_MODE_NONE";
		case ARRIVAL:
			return "ACTION_MODE_ARRIVAL";
		case DEPARTURE:
			return "ACTION_MODE_DEPARTURE";
		case DEVIATION:
			return "ACTION_MODE_DEVIATION";
		case ELEVATOR_IN:
			return "ACTION_MODE_ELEVATOR_IN";
		case ELEVATOR_OUT:
			return "ACTION_MODE_ELEVATOR_OUT";
		case ESCALATOR_IN:
			return "ACTION_MODE_ESCALATOR_IN";
		case ESCALATOR_OUT:
			return "ACTION_MODE_ESCALATOR_OUT";
		case STAIR_IN:
			return "ACTION_MODE_STAIR_IN";
		case STAIR_OUT:
			return "ACTION_MODE_STAIR_OUT";
		case STEP:
			return "ACTION_MODE_STEP";
		default:
			return "ACTION_MODE_UNKNOWN";
		}
	}
	
    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
     @Override
 	public LMGuide clone() {
         LMGuide cloned = null;
         try {
        	 // super.clone copies every field by reference, and then only the position is replaced
        	 // with the object returned by m_pos.clone(). The other setters reassign the same
        	 // strings, enum and primitives. If an exception is thrown after this line, for
        	 // instance because the position is null, the partly built copy is returned; if
        	 // super.clone itself fails, the result is null.
        	 cloned = (LMGuide)super.clone();
        	 cloned.setRestDistance(this.m_lRestDistance);
        	 cloned.setRestTime(this.m_lRestTime);
        	 cloned.setLinkCount(this.m_nLinkCount);
        	 cloned.setPos(m_pos.clone());
        	 cloned.setAction(m_action);
        	 cloned.setTag(m_strTag);
        	 cloned.setStepID(m_strStepID);
        	 cloned.setPdrLog(m_strPdrLog);
        	 cloned.setCameraCoord(m_strCoord);
         } catch (Exception e) {
        	 
         }
         return cloned;
 	}	
     
	@Override
	public String toString() {
		// The PDR log and camera coordinate are left out of this text.
		StringBuffer buff = new StringBuffer();
		buff.append("LMGuide [ ");		
		buff.append("m_lRestDistance = " + m_lRestDistance).append(", ");
		buff.append("m_lRestTime = " + m_lRestTime).append(", ");
		buff.append("m_nLinkCount = " + m_nLinkCount).append(", ");
		buff.append("m_pos = " + m_pos).append(", ");
		buff.append("m_action = " + m_action).append(", ");
		buff.append("m_strTag = " + m_strTag).append(", ");
		buff.append("m_strStepID = " + m_strStepID).append(", ");
		buff.append(" ]");
		return buff.toString();
	}
	
	public LMGuideAction getAction() {
		return m_action;
	}
	
	public long getLinkCount() {
		return m_nLinkCount;
	}
	
	public LMPosition getPos() {
		return m_pos;
	}
	
	public long getRestDistance() {
		return m_lRestDistance;
	}
	
	public long getRestTime() {
		return m_lRestTime;
	}
	
	public String getStepID() {
		return m_strStepID;
	}
	public String getTag() {
		return m_strTag;
	}
	
	public void setAction(LMGuideAction action) {
		m_action = action;
	}
	public void setLinkCount(int linkCount) {
		m_nLinkCount = linkCount;
	}
	public void setPos(LMPosition pos) {
		m_pos = pos;
	}
	public void setRestDistance(long restDistance) {
		m_lRestDistance = restDistance;
	}
	public void setRestTime(long restTime) {
		m_lRestTime = restTime;
	}
	public void setStepID(String strStepID) {
		m_strStepID = strStepID;
	}
	public void setTag(String strTag) {
		m_strTag = strTag;
	}
	//pdrlog
	public void setPdrLog(String pdrlog) {
		m_strPdrLog = pdrlog;
	}
	public String getPdrLog() {
		return m_strPdrLog;
	}
	//camera coord
	public void setCameraCoord(String coord) {
		m_strCoord = coord;
	}
	public String getCameraCoord() {
		return m_strCoord;
	}
	
}
