/*
 * Holds one indoor positioning fix: its coordinates, the scene they belong to, enum tags for
 * outcome, space, projection and vendor, and a node type and tag. It also holds a list of earlier
 * fixes, a beacon list and a PDR object. toJson and readJson turn the record into a JSON object
 * and back, converting each enum through the string helpers of its own type and recursing into the
 * history list. replace pushes a partial clone of the current fix onto the history before
 * overwriting the coordinates, scene and projection, and findHistoryPosition later looks such
 * snapshots up by projection.
 */
package com.welbera.indoorcommon.model.positionMgr;

import com.welbera.indoorcommon.model.beaconMgr.LMBeacon;
import com.welbera.indoorcommon.model.pdrMgr.LMPdr;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LMPosition implements Cloneable, Serializable
{
	private static final long serialVersionUID = -1780327009628700601L;

	/**
	 * Node type codes are plain ints kept in m_nNodeType; nothing in this class checks a value
	 * against them, and the constructor's default of 0 matches none of them.
	 */
	public static final int NODE_TYPE_VIRTUAL_NODE = 1;
	public static final int NODE_TYPE_PASSAGE = 2; // a branch point
	public static final int NODE_TYPE_CROSS_POINT = 3;
	public static final int NODE_TYPE_ENTRY_POINT_OF_ROOM = 4;
	public static final int NODE_TYPE_ENTRY_POINT_OF_BUILDING = 5;
	public static final int NODE_TYPE_TRANSPORT = 6; // the transport between floors, like elevator
	public static final int NODE_TYPE_INTERLAYER_MOVEMENT = 7; // the interlayer movement(stair or escalator) node
	public static final int NODE_TYPE_ELEVATOR = 71;
	public static final int NODE_TYPE_ESCALATOR = 72;// 自动扶梯
	public static final int NODE_TYPE_STAIR = 73;
	public static final int NODE_TYPE_SHADOW_AREA_NODE = 200;
	public static final int NODE_TYPE_VIA_NODE = 100; // the node defined by user

	/**
	 * JSON keys shared by toJson and readJson, so renaming one changes both directions at once;
	 * for every key except historyList and beaconList, JSON that lacks it makes readJson stop
	 * early.
	 */
	private static final String LMPOS_TIMESTAMP = "timeStamp";
	private static final String LMPOS_X = "x";
	private static final String LMPOS_Y = "y";
	private static final String LMPOS_Z = "z";
	private static final String LMPOS_RESULT = "result";
	private static final String LMPOS_PROJECTION = "projection";
	private static final String LMPOS_VENDER = "vender";
	private static final String LMPOS_SPACE = "space";
	private static final String LMPOS_DEBUGMESSAGE = "debugMessage";
	private static final String LMPOS_SCENEID = "sceneId";
	private static final String LMPOS_NODETYPE = "nodeType";
	private static final String LMPOS_NODETAG = "nodeTag";
	private static final String LMPOS_ANGLE = "angle";
	private static final String LMPOS_HISTORYLIST = "historyList";
	private static final String LMPOS_BEACONLIST = "beaconList";
	private static final String LMPOS_REALPOSITION = "realPosition";
	private static final String LMPOS_SOLVER = "solver";
	private static final String LMPOS_PDR = "pdr";

	private long m_lTimeStamp;
	private LMPositionResult m_result; // 定位结果类型
	private double m_dX; // 定位坐标x
	private double m_dY; // 定位坐标y
	private double m_dZ; // 定位坐标z
	private String m_strSceneID; // 所对应的sceneId
	private int m_nNodeType; // 节点的类型，虚拟节点、普通节点、跨屏位置点和方向切换点
	private String m_strNodeTag;
	private double m_dAngle; // 角度，仅仅适用于draw需要angle的地方
	private LMPositionSpace m_space; // 定位空间类型
	private LMPositionProjection m_projection; // 定位坐标类型
	private LMPositionVender m_vender; // 定位厂商类型
	private String m_strDebugMsg;
	/**
	 * Earlier fixes, appended by replace and readJson; entries made by replace are partial clones,
	 * see clone.
	 */
	private ArrayList<LMPosition> m_alPosHistory;
	private ArrayList<LMBeacon> m_alBeacon;
	private boolean m_realPosition;
	private String m_strSolver;
	private LMPdr m_pdr;


	/**
	 * Defaults mark an unset fix: each coordinate is -1000000, the enums are their NONE members,
	 * strings are empty and both lists start empty, so readJson and clone can start from here and
	 * overwrite only what they have.
	 */
	public LMPosition()
	{
		m_lTimeStamp = 0;
		m_result = LMPositionResult.NONE;
		m_dX = -1000000;
		m_dY = -1000000;
		m_dZ = -1000000;
		m_strSceneID = "";
		m_nNodeType = 0;
		m_strNodeTag = "";
		m_dAngle = 0.0;
		m_space = LMPositionSpace.SPACE_NONE;
		m_projection = LMPositionProjection.PROJECTION_NONE;
		m_vender = LMPositionVender.VENDER_NONE;
		m_strDebugMsg = "";
		m_alPosHistory = new ArrayList<LMPosition>();
		m_alBeacon = new ArrayList<LMBeacon>();
		m_realPosition = false;
		m_strSolver = "";
		m_pdr = new LMPdr();
	}

	/**
	 * Delegates with result NONE; all other fields keep the defaults of the no-argument
	 * constructor.
	 */
	public LMPosition(double dX,double dY,double dZ,String strSceneID)
	{
		this(LMPositionResult.NONE,dX,dY,dZ,strSceneID);
	}

	public LMPosition(LMPositionResult result,double dX,double dY,double dZ,String strSceneID)
	{
		// Runs the defaults first so the lists and the PDR exist before the given fields are
		// written over them.
		this();
		m_result = result;
		m_dX = dX;
		m_dY = dY;
		m_dZ = dZ;
		m_strSceneID = strSceneID;
	}

	/**
	 * Parses one fix from a JSON string in the shape toJson writes, and never returns null. Every
	 * key except historyList and beaconList is required. The first missing or mistyped key throws
	 * JSONException, which is printed and swallowed, so the returned object keeps the fields read
	 * before that point and constructor defaults for the rest.
	 */
	public  static  LMPosition readJson(String json){
		LMPosition pos = new LMPosition();
		try
		{
			JSONObject jsonObject = new JSONObject(json);					
			pos.setTimeStamp(jsonObject.getLong(LMPOS_TIMESTAMP));
			pos.setX(jsonObject.getDouble(LMPOS_X));
			pos.setY(jsonObject.getDouble(LMPOS_Y));
			pos.setZ(jsonObject.getDouble(LMPOS_Z));
			pos.setSceneID(jsonObject.getString(LMPOS_SCENEID));
			pos.setNodeType(jsonObject.getInt(LMPOS_NODETYPE));
			pos.setAngle(jsonObject.getDouble(LMPOS_ANGLE));
			pos.setDebugMsg(jsonObject.getString(LMPOS_DEBUGMESSAGE));
			pos.setRealPosition(jsonObject.getBoolean(LMPOS_REALPOSITION));
			pos.setSolver(jsonObject.getString(LMPOS_SOLVER));
			// Enum fields arrive as strings; the result, space and projection lookups map
			// unrecognised text to NONE, SPACE_NONE and UNKNOWN rather than throwing.
			LMPositionResult positionResultType=LMPositionResult.getPositionResultType(jsonObject.getString(LMPOS_RESULT));
			pos.setResult(positionResultType);
			LMPositionSpace positionSpaceType=LMPositionSpace.getPositionSpaceType(jsonObject.getString(LMPOS_SPACE));
			pos.setSpace(positionSpaceType);
			LMPositionProjection positionProjectionType=LMPositionProjection.getPositionProjectionType(jsonObject.getString(LMPOS_PROJECTION));
			pos.setProjection(positionProjectionType);
			LMPositionVender positionVenderType=LMPositionVender.getPositionVenderType(jsonObject.getString(LMPOS_VENDER));
			pos.setVender(positionVenderType);
			LMPdr pdr=LMPdr.readJson(jsonObject.getString(LMPOS_PDR));
			pos.setPdr(pdr);
			String nodetag = jsonObject.getString(LMPOS_NODETAG);
			pos.setNodeTag(nodetag);

			// Optional key; each element goes through a recursive readJson call, so histories
			// nested inside history entries are restored too.
			if(jsonObject.has(LMPOS_HISTORYLIST)){
				JSONArray jsonArrayHistory = jsonObject.getJSONArray(LMPOS_HISTORYLIST);
				for(int i = 0; i < jsonArrayHistory.length();i++){
					JSONObject jsonObj = jsonArrayHistory.getJSONObject(i);
					LMPosition post = LMPosition.readJson(jsonObj.toString());
					pos.addPosHistory(post);
				}
			}
			// The beacon list is built separately and swapped in whole, replacing the empty list
			// from the constructor.
			if(jsonObject.has(LMPOS_BEACONLIST)){
				ArrayList<LMBeacon> listBeacon=new ArrayList<LMBeacon>();
				JSONArray jsonArrayBeacon = jsonObject.getJSONArray(LMPOS_BEACONLIST);
				for(int i = 0; i < jsonArrayBeacon.length();i++){
					JSONObject jsonObj = jsonArrayBeacon.getJSONObject(i);
					LMBeacon beacon = LMBeacon.readJson(jsonObj.toString());
					listBeacon.add(beacon);
				}
				pos.setBeaconList(listBeacon);
			}	
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return pos;
	}
	
	public void addPosHistory(LMPosition pos){
		m_alPosHistory.add(pos);
	}
	
	/**
	 * Linear scan in insertion order that returns the first entry with the same projection, or
	 * null when none matches or the history is empty. For example, after a RAW fix at (1,2,0) is
	 * replaced by a TOPOLOGY_LINK fix, passing RAW returns the snapshot at (1,2,0).
	 */
	public LMPosition findHistoryPosition(LMPositionProjection projection){
		int nSize = m_alPosHistory.size();
		for(int i=0;i<nSize;i++){
			LMPosition pos = m_alPosHistory.get(i);
			if(pos.getProjection() == projection)
				return pos;
		}
		return null;
	}
	
	public double getAngle() {
		return m_dAngle;
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by the caller show up in this object and
	 * in toJson; getPosHistory behaves the same way.
	 */
	public ArrayList<LMBeacon> getBeaconList(){
		return m_alBeacon;
	}

	public String getDebugMsg() {
		return m_strDebugMsg;
	}

	public String getNodeTag() {
		return m_strNodeTag;
	}

	public int getNodeType() {
		return m_nNodeType;
	}

	public LMPdr getPdr(){
		return m_pdr;
	}
	
	public ArrayList<LMPosition> getPosHistory(){
		return m_alPosHistory;
	}
	
	public LMPositionProjection getProjection() {
		return m_projection;
	}

	public boolean getRealPosition() {
		return m_realPosition;
	}

	public LMPositionResult getResult() {
		return m_result;
	}

	public String getSceneID() {
		return m_strSceneID;
	}
	
	public String getSolver(){
		return m_strSolver;
	}

	public LMPositionSpace getSpace() {
		return m_space;
	}

	public long getTimeStamp()
	{
		return m_lTimeStamp;
	}
	
	public LMPositionVender getVender() {
		return m_vender;
	}
	
	public double getX() {
		return m_dX;
	}

	public double getY() {
		return m_dY;
	}

	public double getZ() {
		return m_dZ;
	}
	
	/**
	 * Snapshots the current fix into the history before overwriting it, so the previous
	 * coordinates stay findable by their projection. Only x, y, z, scene ID and projection are
	 * taken from pos; timestamp, result, space, vendor, node fields and angle keep this object's
	 * values. The snapshot comes from clone, so it has an empty history of its own, and entries
	 * added here are never nested.
	 */
	public void replace(LMPosition pos){
		LMPosition posOld = clone();
		addPosHistory(posOld);
		
		m_dX = pos.getX();
		m_dY = pos.getY();
		m_dZ = pos.getZ();
		m_strSceneID = pos.getSceneID();
		m_projection = pos.getProjection();
	}

	public void setAngle(double dAngle) {
		this.m_dAngle = dAngle;
	}

	public void setBeaconList(ArrayList<LMBeacon> list){
		m_alBeacon = list;
	}
	
	public void setDebugMsg(String strDebugMsg) {
		this.m_strDebugMsg = strDebugMsg;
	}

	public void setNodeTag(String strNodeTag) {
		this.m_strNodeTag = strNodeTag;
	}

	public void setNodeType(int nNodeType) {
		this.m_nNodeType = nNodeType;
	}

	public void setPdr(LMPdr pdr){
		m_pdr = pdr;
	}
	
	public void setPosHistory(ArrayList<LMPosition> list){
		m_alPosHistory = list;
	}
	
	public void setProjection(LMPositionProjection projection) {
		this.m_projection = projection;
	}

	public void setRealPosition(boolean realPosition) {
		this.m_realPosition = realPosition;
	}

	public void setResult(LMPositionResult result) {
		this.m_result = result;
	}

	public void setSceneID(String strSceneID) {
		this.m_strSceneID = strSceneID;
	}

	public void setSolver(String strSolver){
		m_strSolver = strSolver;
	}
	
	public void setSpace(LMPositionSpace space) {
		this.m_space = space;
	}

	public void setTimeStamp(long timestamp)
	{
		this.m_lTimeStamp = timestamp;
	}

	public void setVender(LMPositionVender vender) {
		this.m_vender = vender;
	}
	public void setX(double dX) {
		this.m_dX = dX;
	}
	
	public void setXYZ(double dX,double dY,double dZ){
		m_dX = dX;
		m_dY = dY;
		m_dZ = dZ;
	}
	
	/**
	 * Copies only the three coordinates; unlike replace, it keeps the scene ID and projection and
	 * adds no history entry.
	 */
	public void setXYZ(LMPosition pos){
		m_dX = pos.getX();
		m_dY = pos.getY();
		m_dZ = pos.getZ();
	}

	public void setY(double dY) {
		this.m_dY = dY;
	}

	public void setZ(double dZ) {
		this.m_dZ = dZ;
	}

	/**
	 * Writes every field under the keys readJson expects. The PDR and each history and beacon
	 * entry are serialized to text by their own toJson and reparsed into JSONObjects, so they nest
	 * as objects rather than as quoted strings. A JSONException is printed, and the object built
	 * up to that point is returned as text.
	 */
	public String toJson(){
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put(LMPOS_TIMESTAMP, m_lTimeStamp);
			jsonObject.put(LMPOS_X, m_dX);
			jsonObject.put(LMPOS_Y, m_dY);
			jsonObject.put(LMPOS_Z, m_dZ);
			jsonObject.put(LMPOS_SCENEID, m_strSceneID);
			jsonObject.put(LMPOS_NODETYPE, m_nNodeType);
			jsonObject.put(LMPOS_ANGLE, m_dAngle);
			jsonObject.put(LMPOS_DEBUGMESSAGE, m_strDebugMsg);
			jsonObject.put(LMPOS_RESULT, LMPositionResult.getPositionResult2String( m_result));
			jsonObject.put(LMPOS_SPACE, LMPositionSpace.getPositionSpace2String(m_space));
			jsonObject.put(LMPOS_PROJECTION, LMPositionProjection.getPositionProjection2String(m_projection));
			jsonObject.put(LMPOS_VENDER, LMPositionVender.getPositionVender2String(m_vender));
			jsonObject.put(LMPOS_REALPOSITION, m_realPosition);
			jsonObject.put(LMPOS_SOLVER, m_strSolver);
			jsonObject.put(LMPOS_PDR, new JSONObject(m_pdr.toJson()));
			jsonObject.put(LMPOS_NODETAG, m_strNodeTag);
			// An empty array is still written when the history is empty or null, so the key is
			// present in normal output.
			JSONArray jsonArrayHistory = new JSONArray();
			if (m_alPosHistory != null)
			{
				for(int i = 0; i < m_alPosHistory.size();i++)
				{
					LMPosition post=m_alPosHistory.get(i);
					// Recursive call, so each entry's own history is nested inside its JSON.
					String postHistory=post.toJson();
					JSONObject jsonObj = new JSONObject(postHistory);
					jsonArrayHistory.put(jsonObj);
				}
			}
			jsonObject.put(LMPOS_HISTORYLIST, jsonArrayHistory);
			
			ArrayList<JSONObject> listBeacon=new ArrayList<JSONObject>();
			if (m_alBeacon != null)
			{
				for(int i = 0; i < m_alBeacon.size();i++){
					LMBeacon beacon=m_alBeacon.get(i);
					String info=beacon.toJson();
					JSONObject jsonObj = new JSONObject(info);
					listBeacon.add(jsonObj);
				}
			}
			// Wrapping the list in a JSONArray writes an empty array when there are no beacons.
			jsonObject.put(LMPOS_BEACONLIST, new JSONArray(listBeacon));
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	@Override
	public String toString() {
		String strSeparator = ", ";

		String ts = "timestamp=" + m_lTimeStamp;
		String x = "x=" + m_dX;
		String y = "y=" + m_dY;
		String z = "z=" + m_dZ;
		String id = "sceneID=" + m_strSceneID;
		String result = "result=" + m_result;
		String projection = "projection=" + m_projection;
		String vender = "vender=" + m_vender;
		String space = "space=" + m_space.name();
		String nodetype = "nodeType=" + m_nNodeType;
		String angle = "angle=" + m_dAngle;
		String real = "realPosition=" + m_realPosition;
		String solver="solver="+m_strSolver;
		String pdr="pdr="+m_pdr.toString();
		String nodetag="nodeTag="+m_strNodeTag;
			
		return  "++" + ts + x + strSeparator + y + strSeparator
				+ z + strSeparator + id+ strSeparator + result+strSeparator+
				projection+strSeparator+vender+strSeparator+space+strSeparator+nodetype+strSeparator+angle
				+strSeparator+real+strSeparator+solver+strSeparator+pdr+strSeparator+nodetag;
	}

	/**
	 * Copies only the coordinates, scene ID, projection, node type and tag, the real-position flag
	 * and the PDR. Timestamp, result, space, vendor, angle, debug message, solver and both lists
	 * come from the default constructor instead. The PDR reference is shared with the original, so
	 * changes made through either object are seen by both.
	 */
	@Override
	public LMPosition clone()
	{
		LMPosition objPosition = new LMPosition();
		objPosition.m_dX = m_dX;
		objPosition.m_dY = m_dY;
		objPosition.m_dZ = m_dZ;
		objPosition.m_strSceneID = m_strSceneID;
		objPosition.m_projection = m_projection;
		objPosition.m_nNodeType = m_nNodeType;
		objPosition.m_strNodeTag = m_strNodeTag;
		objPosition.m_realPosition = m_realPosition;
		objPosition.m_pdr = m_pdr; 
		return objPosition;
	}

}
