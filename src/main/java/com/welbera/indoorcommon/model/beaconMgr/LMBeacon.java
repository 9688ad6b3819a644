/*
 * Holds one beacon's identity, signal readings, position and check-in settings, and moves them to
 * and from JSON. An instance comes either from a scanned advertisement name through the
 * three-argument constructor, or from text written earlier by toJson through readJson. The
 * constructor parses BNP and DIO names into a short name and a MAC address. The BEACON_ constants
 * are the shared JSON keys, so readJson, toJson and toJsonObject must stay in step for a round
 * trip to restore every field. clone copies the object and gives the copy its own RSSI sample
 * list.
 */
package com.welbera.indoorcommon.model.beaconMgr;

import android.text.TextUtils;

import com.welbera.indoorcommon.model.positionMgr.LMPositionSpace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two independent persistence paths exist: Java serialization through Serializable, and the JSON
 * text from toJson and readJson, so a new field has to be considered for both.
 */
public class LMBeacon implements Cloneable, Serializable {

    /**
     * JSON keys used by readJson, toJson and toJsonObject, and most of the labels in toString.
     * Renaming one changes the written format and stops text written with the old key from being
     * read.
     */
    public final static String BEACON_NAME = "name";
    public final static String BEACON_ADDRESS = "address";
    public final static String BEACON_RSSI = "rssi";
    public final static String BEACON_AVG = "avg";
    public final static String BEACON_MIN = "min";
    public final static String BEACON_MAX = "max";
    public final static String BEACON_RSSILSIT = "rssiList";
    public final static String BEACON_POSX = "x";
    public final static String BEACON_POSY = "y";
    public final static String BEACON_POSZ = "z";
    public final static String BEACON_FLOORID = "floorID";
    public final static String BEACON_SPACE = "space";
    public final static String BEACON_TIMESTAMP = "timeStamp";
    public final static String BEACON_CHECKFILTER = "checkFilter";
    public final static String BEACON_FILTERREASON = "filterReason";
    public final static String BEACON_SOLVED = "solved";
    public final static String BEACON_POIID = "poiID";
    public final static String BEACON_DISTANCE = "distance";
    public final static String BEACON_DISTANCE_AVG = "distanceAvg";
    public static final String BEACON_DISTANCELIST = "distanceList";
    public static final String BEACON_TXPOWER = "txPower";
    public static final String BEACON_CHECKIN = "checkIn";
    public static final String BEACON_SCENEID = "sceneId";
    public static final String BEACON_NAVIGATION = "navigation";
    public static final String BEACON_POSITIONACCRACY = "positionAccuracy";
    public static final String BEACON_ACTIVERANGE = "activeRange";
    public static final String BEACON_MAJOR = "major";
    public static final String BEACON_MINOR = "minor";
    public static final String BEACON_UUID = "uuid";
    public static final String BEACON_TAG = "tag";
    public static final String BEACON_STATUS = "status";
    public static final String BEACON_CANDIDATE = "candidate";
    public static final String BEACON_RELATIONLIST = "relationList";

    /**
     * Key for m_checkInTime. readJson requires it, and both JSON writers emit it.
     */
    public static final String BEACON_CHECKINTIME = "checkInTime";

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 6179840379598372699L;	// Version number
    /**
     * Starting transmit power for every new instance. readJson overwrites it with the stored
     * txPower.
     */
    private static final int DEFAULT_TXPOWER = -70;

    /**
     * For BNP and DIO advertisement names this holds only the part cut out by setBeaconInfo, not
     * the full text.
     */
    private String	m_strName			= "";		// beacon name
    /**
     * Filled from the name only for BNP and DIO names; otherwise it is set only by setMacAddress
     * or readJson.
     */
    private String  m_macAddress        = "";       // MAC address
    private double	m_dRSSI				= 0.0;		// RSSI
    /**
     * Stored and serialized exactly as given; nothing here computes it from m_alRSSI.
     */
    private double  m_nAvg              = 0.0;      // average
    private double  m_dMin              = 0.0;      // minimum
    private double  m_dMax              = 0.0;      // maximum
    /**
     * This list object is shared with callers. getRSSIList returns it and setRSSIList stores the
     * caller's list, so an edit on either side changes this beacon.
     */
    private ArrayList<Double> m_alRSSI  = new ArrayList<Double>(); // RSSI samples
    /**
     * Coordinates start at -1000000 and stay there until setX, setY, setZ, setXYZ or readJson
     * assigns them.
     */
    private double  m_dX                = -1000000;    // X-axis coordinates
    private double  m_dY                = -1000000;    // Y-axis coordinates
    private double  m_dZ                = -1000000;    // Z-axis coordinates
    private String	m_strFloorID		= "";		// floor ID
    /**
     * toString calls name() on this value, so it must stay non-null.
     */
    private LMPositionSpace m_space		= LMPositionSpace.SPACE_NONE;		// Local coordinate space
    private long    m_lTimestamp        = 0;        // time stamp
    private boolean m_bFilter			= false;	// whether filtered
    private String  m_strFilterReason    = "";      // filter reason
    private boolean m_bSolved           = false;    // whether solved
    private String m_strPoiID			= "";		// PoiID
    /**
     * Package-private, unlike the fields around it, so classes in this package can read and write
     * it directly.
     */
    double m_distance					= 0d;
    double m_distanceAvg				= 0d;
    private ArrayList<Double> m_alDistance	= new ArrayList<Double>();	// distance samples
    private int	m_nTxPower				= DEFAULT_TXPOWER;
    /**
     * The check-in and navigation flags are strings, with defaults N and Y.
     */
    private String m_strCheckIn			= "N";
    private String m_sceneId			= "";
    private String m_navigation			= "Y";
    /**
     * Written as a JSON array of strings and rebuilt element by element in readJson.
     */
    private ArrayList<String> m_alRelationBeacon = new ArrayList<String>();// related beacons
    private int		m_checkInTime		= 0;
    private int		m_positionAccuracy	= 0;
    private float	m_activeRange		= 0;
    private String	m_major				= "";
    private String	m_minor				= "";
    private String	m_uuid				= "";
    private String	m_tag				= "";
    private String	m_status			= "";
    private boolean m_bCheckInCandidate	= false;

    /**
     * The int RSSI widens to double, and the name is parsed into a short name and a MAC address.
     * Every other field keeps its default.
     */
    public LMBeacon(String strName, int rssi, long lTimestamp) {
        setBeaconInfo(strName, rssi, lTimestamp);
    }

    /**
     * Every field keeps its declared default; readJson fills this form.
     */
    public LMBeacon() {}

    /**
     * Reads JSON and returns an LMBeacon
     * @param strJson json data
     * @return the parsed LMBeacon
     */
    public static LMBeacon readJson(String strJson) {
        // Created before parsing, so a failure part way through still returns an object. That
        // object holds the fields set so far and defaults for the rest.
        LMBeacon beacon = new LMBeacon();

        try {
            // A malformed string, or any getX call below on a missing or mistyped key, throws
            // JSONException. Control then jumps to the catch block and every later field is
            // skipped.
            JSONObject object = new JSONObject(strJson);
            // Read as text so that a fractional part can be cut off. For text 12345.678 only 12345
            // is kept.
            String strTimeStamp = object.getString(LMBeacon.BEACON_TIMESTAMP);
            if (strTimeStamp.contains(".")) {
                strTimeStamp = strTimeStamp.substring(0, strTimeStamp.indexOf("."));
            }
            // Text such as .5 cuts to an empty string, and an empty JSON string arrives empty as
            // well. Both fall back to 0.
            if (TextUtils.isEmpty(strTimeStamp)) {
                strTimeStamp = "0";
            }
            // Long.valueOf throws NumberFormatException on non-digit text. The catch below handles
            // only JSONException, so that exception leaves the method.
            beacon.setTimeStamp(Long.valueOf(strTimeStamp));						// time
            // From here to the candidate flag every key is required. A key absent from text
            // written by another producer throws and ends parsing at that point.
            beacon.setMacAddress(object.getString(LMBeacon.BEACON_ADDRESS));			// mac Address
            beacon.setX(object.getDouble(LMBeacon.BEACON_POSX));					// X axis Position
            beacon.setY(object.getDouble(LMBeacon.BEACON_POSY));					// Y Axis Position
            beacon.setZ(object.getDouble(LMBeacon.BEACON_POSZ));					// Z Axis Position
            beacon.setFloorID(object.getString(LMBeacon.BEACON_FLOORID));			// floor number
            beacon.setAvg(object.getDouble(LMBeacon.BEACON_AVG));
            beacon.setMax(object.getDouble(LMBeacon.BEACON_MAX));
            beacon.setMin(object.getDouble(LMBeacon.BEACON_MIN));
            beacon.setName(object.getString(LMBeacon.BEACON_NAME));					// beacon name
            beacon.setRSSI(object.getDouble(LMBeacon.BEACON_RSSI));				// RSSI
            beacon.setFilter(object.getBoolean(LMBeacon.BEACON_CHECKFILTER));		// whether filtered
            beacon.setFilterReason(object.getString(LMBeacon.BEACON_FILTERREASON));	// filter reason
            beacon.setSolved(object.getBoolean(LMBeacon.BEACON_SOLVED));			// whether solved
            beacon.setPoiID(object.getString(LMBeacon.BEACON_POIID));				// PoiID
            beacon.setDistance(object.getDouble(LMBeacon.BEACON_DISTANCE));		// distance
            beacon.setDistanceAvg(object.getDouble(LMBeacon.BEACON_DISTANCE_AVG));	// average of distance
            beacon.setTxPower(object.getInt(LMBeacon.BEACON_TXPOWER));
            beacon.setCheckIn(object.getString(LMBeacon.BEACON_CHECKIN));			// check-in flag
            beacon.setSceneId(object.getString(LMBeacon.BEACON_SCENEID));
            beacon.setNavigation(object.getString(LMBeacon.BEACON_NAVIGATION));
            beacon.setCheckInTime(object.getInt(LMBeacon.BEACON_CHECKINTIME));
            beacon.setPositionAccuracy(object.getInt(LMBeacon.BEACON_POSITIONACCRACY));
            // Stored as a JSON number and narrowed to float, so any precision beyond float is
            // dropped.
            beacon.setActiveRange((float) object.getDouble(LMBeacon.BEACON_ACTIVERANGE));
            beacon.setMajor(object.getString(LMBeacon.BEACON_MAJOR));
            beacon.setMinor(object.getString(LMBeacon.BEACON_MINOR));
            beacon.setUuid(object.getString(LMBeacon.BEACON_UUID));
            beacon.setTag(object.getString(LMBeacon.BEACON_TAG));
            beacon.setStatus(object.getString(LMBeacon.BEACON_STATUS));
            beacon.setCheckInCandidate(object.getBoolean(LMBeacon.BEACON_CANDIDATE));

            // The three list keys are optional. When one is absent the beacon keeps its empty
            // default list instead of failing.
            if (object.has(LMBeacon.BEACON_RELATIONLIST)) {
                ArrayList<String> relationList = new ArrayList<String>();
                JSONArray relationArray = object.getJSONArray(LMBeacon.BEACON_RELATIONLIST);
                for (int i = 0; i < relationArray.length(); i++) {
                    relationList.add(relationArray.getString(i));
                }
                // The list built here replaces the default, so no other object holds a reference
                // to it.
                beacon.setRelationBeaconList(relationList);
            }

            if (object.has(LMBeacon.BEACON_RSSILSIT)) {
                ArrayList<Double> rssiList = new ArrayList<Double>();
                JSONArray jsonArray = object.getJSONArray(LMBeacon.BEACON_RSSILSIT);
                for (int i = 0; i < jsonArray.length(); i++) {
                    rssiList.add(jsonArray.getDouble(i));
                }
                beacon.setRSSIList(rssiList);
            }
            if (object.has(LMBeacon.BEACON_DISTANCELIST)) {
                ArrayList<Double> distanceList = new ArrayList<Double>();
                JSONArray jsonArray = object.getJSONArray(LMBeacon.BEACON_DISTANCELIST);
                for (int i = 0; i < jsonArray.length(); i++) {

                    distanceList.add(jsonArray.getDouble(i));
                }
                beacon.setDistanceList(distanceList);
            }
            // Space is read last, so any earlier failure leaves it at SPACE_NONE. The text is
            // mapped through LMPositionSpace.getPositionSpaceType, paired with
            // getPositionSpace2String in the writers.
            beacon.setSpace(LMPositionSpace.getPositionSpaceType(object.getString(LMBeacon.BEACON_SPACE)));	// Local coordinate space

        } catch(JSONException e) {
            // The error is only printed. The caller receives the partial beacon with no way to
            // tell it from a complete one.
            e.printStackTrace();
        }

        return beacon;
    }

    /** Set the beacon information */
    private void setBeaconInfo(String strName, int rssi, long lTimestamp) {
        // RSSI and timestamp are stored whatever the name turns out to be.
        m_dRSSI = rssi;
        m_lTimestamp = lTimestamp;

        // Names with a BNP or DIO prefix carry the MAC address inside the name

        if (TextUtils.isEmpty(strName) == false) {
            // Upper-casing with Locale.US makes the prefix test case-insensitive and keeps the
            // result independent of the device locale. A null or empty name leaves both the name
            // and the MAC address empty.
            strName = strName.toUpperCase(Locale.US);
            if (strName.startsWith("BNP")) {
                // The name is the last four characters and the MAC address is everything from
                // index 6. For BNP000AABBCCDDEEFF that gives EEFF and AABBCCDDEEFF. Names shorter
                // than 6 characters throw StringIndexOutOfBoundsException.
                m_strName = strName.substring(strName.length() - 4);
                m_macAddress = strName.substring(6);
            } else if (strName.startsWith("DIO")) {
                // The name is the four characters before the last four, and the MAC address runs
                // from index 4 up to those last four. For DIO-AABBCCDD1234 that gives CCDD and
                // AABBCCDD. Names shorter than 8 characters throw StringIndexOutOfBoundsException.
                m_strName = strName.substring(strName.length() - 8, strName.length() - 4);
                m_macAddress = strName.substring(4, strName.length() - 4);
            } else {
                // The whole upper-cased text is kept, and the MAC address stays empty.
                m_strName = strName;
            }
        }
    }

    public float getActiveRange() {
        return m_activeRange;
    }

    public double getAvg() {
        return this.m_nAvg;
    }

    public String getCheckIn() {
        return this.m_strCheckIn;
    }

    public int getCheckInTime() {
        return m_checkInTime;
    }

    public double getDistance() {
        return this.m_distance;
    }

    public double getDistanceAvg() {
        return m_distanceAvg;
    }

    // get the distance list
    public ArrayList<Double> getDistanceList() {
        // Returns the live list, not a copy. It may be one installed by readJson or
        // setDistanceList, and it is null if a caller set null.
        return m_alDistance;
    }

    public String getFilterReason() {
        return m_strFilterReason;
    }

    public String getFloorID() {
        return m_strFloorID;
    }

    public String getMacAddress() {
        return m_macAddress;
    }

    public String getMajor() {
        return m_major;
    }

    public double getMax() {
        return this.m_dMax;
    }

    public double getMin() {
        return this.m_dMin;
    }

    public String getMinor() {
        return m_minor;
    }

    public String getName() {
        return this.m_strName;
    }

    public String getNavigation() {
        return m_navigation;
    }

    public String getPoiID() {
        return this.m_strPoiID;
    }

    public int getPositionAccuracy() {
        return m_positionAccuracy;
    }

    public double getRSSI() {
        return this.m_dRSSI;
    }

    public ArrayList<Double> getRSSIList() {
        // Returns the live list, so adding samples through it changes this beacon and anything
        // else holding the same reference.
        return this.m_alRSSI;
    }

    public ArrayList<String> getRelationBeaconList() {
        return m_alRelationBeacon;
    }

    public String getSceneId() {
        return m_sceneId;
    }

    public boolean getSolved() {
        return m_bSolved;
    }

    public LMPositionSpace getSpace() {
        return m_space;
    }

    public String getStatus() {
        return m_status;
    }

    public String getTag() {
        return m_tag;
    }

    public long getTimeStamp() {
        return m_lTimestamp;
    }

    public int getTxPower() {
        return m_nTxPower;
    }

    public String getUuid() {
        return m_uuid;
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

    public boolean isCheckInCandidate() {
        return m_bCheckInCandidate;
    }

    public boolean isFilter() {
        return m_bFilter;
    }

    public void setActiveRange(float range) {
        this.m_activeRange = range;
    }

    public void setAvg(double avg) {
        this.m_nAvg = avg;
    }

    public void setCheckIn(String checkIn) {
        this.m_strCheckIn = checkIn;
    }

    public void setCheckInCandidate(boolean checkInCandidate) {
        this.m_bCheckInCandidate = checkInCandidate;
    }

    public void setCheckInTime(int checkInTime) {
        this.m_checkInTime = checkInTime;
    }

    public void setDistance(double distance) {
        this.m_distance = distance;
    }

    public void setDistanceAvg(double distanceAvg) {
        m_distanceAvg = distanceAvg;
    }

    // set the distance list
    public void setDistanceList(ArrayList<Double> distances) {
        // Stores the reference itself. clone hands this same list to the copy, so a clone and its
        // original share it.
        this.m_alDistance = distances;
    }

    public void setFilter(boolean filter) {
        this.m_bFilter = filter;
    }

    public void setFilterReason(String filterReason) {
        m_strFilterReason = filterReason;
    }

    public void setFloorID(String floorID) {
        m_strFloorID = floorID;
    }

    public void setMacAddress(String macAddress) {
        this.m_macAddress = macAddress;
    }

    public void setMajor(String major) {
        this.m_major = major;
    }

    public void setMax(double max) {
        this.m_dMax = max;
    }

    public void setMin(double min) {
        this.m_dMin = min;
    }

    public void setMinor(String minor) {
        this.m_minor = minor;
    }

    public void setName(String strName) {
        this.m_strName = strName;
    }

    public void setNavigation(String navigation) {
        this.m_navigation = navigation;
    }

    public void setPoiID(String poiID) {
        this.m_strPoiID = poiID;
    }

    public void setPositionAccuracy(int accuracy) {
        this.m_positionAccuracy = accuracy;
    }

    public void setRSSI(double rssi) {
        this.m_dRSSI = rssi;
    }

    public void setRSSIList(ArrayList<Double> rssiList) {
        // Stores the caller's list. A null here makes clone throw NullPointerException, while both
        // JSON writers emit an empty array for it.
        m_alRSSI = rssiList;
    }

    public void setRelationBeaconList(ArrayList<String> relations) {
        // Stored by reference and, through clone, shared with copies.
        m_alRelationBeacon = relations;
    }

    public void setSceneId(String sceneId) {
        this.m_sceneId = sceneId;
    }

    public void setSolved(boolean solved) {
        m_bSolved = solved;
    }

    public void setSpace(LMPositionSpace space) {
        m_space = space;
    }

    public void setStatus(String status) {
        this.m_status = status;
    }

    public void setTag(String tag) {
        this.m_tag = tag;
    }

    public void setTimeStamp(long timeStamp) {
        this.m_lTimestamp = timeStamp;
    }

    public void setTxPower(int txPower) {
        m_nTxPower = txPower;
    }

    public void setUuid(String uuid) {
        m_uuid = uuid;
    }

    public void setX(double dX) {
        m_dX = dX;
    }

    public void setXYZ(double dX, double dY, double dZ) {
        m_dX = dX;
        m_dY = dY;
        m_dZ = dZ;
    }

    public void setY(double dY) {
        m_dY = dY;
    }

    public void setZ(double dZ) {
        m_dZ = dZ;
    }

    /**
     * Converts the beacon to JSON form
     * @return json string
     */
    public String toJson() {
        // Writes every field, including all three lists, so readJson, which requires most of these
        // keys, can read the result back.
        JSONObject object = new JSONObject();

        try {
            // Written as a number. readJson reads it back with getString, which yields the
            // number's decimal text.
            object.put(LMBeacon.BEACON_TIMESTAMP, m_lTimestamp);		// time
            object.put(LMBeacon.BEACON_ADDRESS, m_macAddress);			// mac Address
            object.put(LMBeacon.BEACON_POSX, m_dX);						// X axis Position
            object.put(LMBeacon.BEACON_POSY, m_dY);						// Y Axis Position
            object.put(LMBeacon.BEACON_POSZ, m_dZ);						// Z Axis Position
            object.put(LMBeacon.BEACON_FLOORID, m_strFloorID);			// floor number
            object.put(LMBeacon.BEACON_AVG, m_nAvg);
            object.put(LMBeacon.BEACON_MAX, m_dMax);
            object.put(LMBeacon.BEACON_MIN, m_dMin);
            object.put(LMBeacon.BEACON_NAME, m_strName);				// beacon name
            object.put(LMBeacon.BEACON_RSSI, m_dRSSI);					// RSSI
            // The space is written as text through LMPositionSpace rather than through name(), so
            // readJson must map it back the same way.
            object.put(LMBeacon.BEACON_SPACE, LMPositionSpace.getPositionSpace2String(m_space));	// Local coordinate space
            object.put(LMBeacon.BEACON_CHECKFILTER, m_bFilter);			// whether filtered
            object.put(LMBeacon.BEACON_FILTERREASON, m_strFilterReason);// filter reason
            object.put(LMBeacon.BEACON_SOLVED, m_bSolved);				// whether solved
            object.put(LMBeacon.BEACON_POIID, m_strPoiID);				// Poi information
            object.put(LMBeacon.BEACON_DISTANCE, m_distance);			// distance
            object.put(LMBeacon.BEACON_DISTANCE_AVG, m_distanceAvg);	// average of distance
            object.put(LMBeacon.BEACON_TXPOWER,m_nTxPower);
            object.put(LMBeacon.BEACON_CHECKIN, m_strCheckIn);
            object.put(LMBeacon.BEACON_SCENEID, m_sceneId);
            object.put(LMBeacon.BEACON_NAVIGATION, m_navigation);		// whether navigation is allowed
            object.put(LMBeacon.BEACON_CHECKINTIME, m_checkInTime);
            object.put(LMBeacon.BEACON_POSITIONACCRACY, m_positionAccuracy);
            object.put(LMBeacon.BEACON_ACTIVERANGE, m_activeRange);
            object.put(LMBeacon.BEACON_MAJOR, m_major);
            object.put(LMBeacon.BEACON_MINOR, m_minor);
            object.put(LMBeacon.BEACON_UUID, m_uuid);
            object.put(LMBeacon.BEACON_TAG, m_tag);
            object.put(LMBeacon.BEACON_STATUS, m_status);
            object.put(LMBeacon.BEACON_CANDIDATE, m_bCheckInCandidate);

            // Each list is copied into a fresh Object list before being wrapped in a JSONArray. A
            // null list gives an empty array, so the key is present whenever this step is reached.
            ArrayList<Object> relationList = new ArrayList<Object>();
            if (m_alRelationBeacon != null) {
                for (int i = 0; i < m_alRelationBeacon.size(); i++) {
                    relationList.add(m_alRelationBeacon.get(i));
                }
            }
            object.put(LMBeacon.BEACON_RELATIONLIST, new JSONArray(relationList));

            ArrayList<Object> rssiList = new ArrayList<Object>();
            if (m_alRSSI != null) {
                for (int i = 0; i < m_alRSSI.size(); i++) {
                    rssiList.add(m_alRSSI.get(i));
                }
            }
            object.put(LMBeacon.BEACON_RSSILSIT, new JSONArray(rssiList));

            ArrayList<Object> distanceList = new ArrayList<Object>();
            if (m_alDistance != null) {
                for (int i = 0; i < m_alDistance.size(); i++) {
                    distanceList.add(m_alDistance.get(i));
                }
            }
            object.put(LMBeacon.BEACON_DISTANCELIST, new JSONArray(distanceList));
        } catch(JSONException e) {
            e.printStackTrace();
        }

        // After a JSONException this text holds only the keys put before the failure.
        return object.toString();
    }
    /**
     * Builds the same keys and values as toJson but returns the JSONObject itself, so it can be
     * embedded in a larger document. A change to one writer has to be repeated in the other.
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();

        try {
            object.put(LMBeacon.BEACON_TIMESTAMP, m_lTimestamp);		// time
            object.put(LMBeacon.BEACON_ADDRESS, m_macAddress);			// mac Address
            object.put(LMBeacon.BEACON_POSX, m_dX);						// X axis Position
            object.put(LMBeacon.BEACON_POSY, m_dY);						// Y Axis Position
            object.put(LMBeacon.BEACON_POSZ, m_dZ);						// Z Axis Position
            object.put(LMBeacon.BEACON_FLOORID, m_strFloorID);			// floor number
            object.put(LMBeacon.BEACON_AVG, m_nAvg);
            object.put(LMBeacon.BEACON_MAX, m_dMax);
            object.put(LMBeacon.BEACON_MIN, m_dMin);
            object.put(LMBeacon.BEACON_NAME, m_strName);				// beacon name
            object.put(LMBeacon.BEACON_RSSI, m_dRSSI);					// RSSI
            object.put(LMBeacon.BEACON_SPACE, LMPositionSpace.getPositionSpace2String(m_space));	// Local coordinate space
            object.put(LMBeacon.BEACON_CHECKFILTER, m_bFilter);			// whether filtered
            object.put(LMBeacon.BEACON_FILTERREASON, m_strFilterReason);// filter reason
            object.put(LMBeacon.BEACON_SOLVED, m_bSolved);				// whether solved
            object.put(LMBeacon.BEACON_POIID, m_strPoiID);				// Poi information
            object.put(LMBeacon.BEACON_DISTANCE, m_distance);			// distance
            object.put(LMBeacon.BEACON_DISTANCE_AVG, m_distanceAvg);	// average of distance
            object.put(LMBeacon.BEACON_TXPOWER,m_nTxPower);
            object.put(LMBeacon.BEACON_CHECKIN, m_strCheckIn);
            object.put(LMBeacon.BEACON_SCENEID, m_sceneId);
            object.put(LMBeacon.BEACON_NAVIGATION, m_navigation);		// whether navigation is allowed
            object.put(LMBeacon.BEACON_CHECKINTIME, m_checkInTime);
            object.put(LMBeacon.BEACON_POSITIONACCRACY, m_positionAccuracy);
            object.put(LMBeacon.BEACON_ACTIVERANGE, m_activeRange);
            object.put(LMBeacon.BEACON_MAJOR, m_major);
            object.put(LMBeacon.BEACON_MINOR, m_minor);
            object.put(LMBeacon.BEACON_UUID, m_uuid);
            object.put(LMBeacon.BEACON_TAG, m_tag);
            object.put(LMBeacon.BEACON_STATUS, m_status);
            object.put(LMBeacon.BEACON_CANDIDATE, m_bCheckInCandidate);

            ArrayList<Object> relationList = new ArrayList<Object>();
            if (m_alRelationBeacon != null) {
                for (int i = 0; i < m_alRelationBeacon.size(); i++) {
                    relationList.add(m_alRelationBeacon.get(i));
                }
            }
            object.put(LMBeacon.BEACON_RELATIONLIST, new JSONArray(relationList));

            ArrayList<Object> rssiList = new ArrayList<Object>();
            if (m_alRSSI != null) {
                for (int i = 0; i < m_alRSSI.size(); i++) {
                    rssiList.add(m_alRSSI.get(i));
                }
            }
            object.put(LMBeacon.BEACON_RSSILSIT, new JSONArray(rssiList));

            ArrayList<Object> distanceList = new ArrayList<Object>();
            if (m_alDistance != null) {
                for (int i = 0; i < m_alDistance.size(); i++) {
                    distanceList.add(m_alDistance.get(i));
                }
            }
            object.put(LMBeacon.BEACON_DISTANCELIST, new JSONArray(distanceList));
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Converts the beacon to a String
     */
    public String toString() {
        // Builds a one-line debug text of key=value pairs with a ++ prefix. List fields print
        // through ArrayList.toString, for example rssi_list=[-60.0, -62.0]. Several labels differ
        // from the JSON keys (macAddress, rssi_list, filter, distance_list, relation_list,
        // checkInCandidate), and the timestamp is left out.
        String strName               = BEACON_NAME + "=" + m_strName;
        String strPoiID              = BEACON_POIID + "=" + m_strPoiID;
        String strMacAddress         = "macAddress" + "=" + m_macAddress;
        String strRSSI               =  BEACON_RSSI + "=" + m_dRSSI;
        String avg                   =  BEACON_AVG + "=" + m_nAvg;
        String min                   =  BEACON_MIN + "=" + m_dMin;
        String max                   =  BEACON_MAX + "=" + m_dMax;
        String strListRSSI           = "rssi_list" + "=" + m_alRSSI;
        String strX                  = BEACON_POSX + "=" + m_dX;
        String strY                  = BEACON_POSY + "=" + m_dY;
        String strZ                  = BEACON_POSZ + "=" + m_dZ;
        String strFloorID            = BEACON_FLOORID + "=" + m_strFloorID;
        // name() requires a non-null space; after setSpace(null) this line throws
        // NullPointerException.
        String strSpace              = BEACON_SPACE + "=" + m_space.name();
        String strfilter             = "filter" + "=" + m_bFilter;
        String strfilterReason       = BEACON_FILTERREASON + "=" + m_strFilterReason;
        String strSolved             = BEACON_SOLVED + "=" + m_bSolved;
        String distance              = BEACON_DISTANCE + "=" + m_distance;
        String distanceAvg           = BEACON_DISTANCE_AVG + "=" + m_distanceAvg;
        String listDistance          = "distance_list" + "=" + m_alDistance;
        String txPower               = BEACON_TXPOWER + "=" + m_nTxPower;
        String checkIn               = BEACON_CHECKIN + "=" + m_strCheckIn;
        String sceneId               = BEACON_SCENEID + "=" + m_sceneId;
        String navigation            = BEACON_NAVIGATION + "=" + m_navigation;
        String relations             = "relation_list" + "=" + m_alRelationBeacon;
        String checkinTime           = BEACON_CHECKINTIME + "=" + m_checkInTime;
        String positionAccuracy      = BEACON_POSITIONACCRACY + "=" + m_positionAccuracy;
        String activeRange           = BEACON_ACTIVERANGE + "=" + m_activeRange;
        String major                 = BEACON_MAJOR + "=" + m_major;
        String minor                 = BEACON_MINOR + "=" + m_minor;
        String uuid                  = BEACON_UUID + "=" + m_uuid;
        String tag                   = BEACON_TAG + "=" + m_tag;
        String status                = BEACON_STATUS + "=" + m_status;
        String candicate             = "checkInCandidate" + "=" + m_bCheckInCandidate;

        return "++" + strName + ", " + strPoiID + ", " + strMacAddress + ", " + strRSSI + ", " + avg + ", " + min + ", " + max + ", " + strListRSSI
                + ", " + strX+ ", " + strY + ", " + strZ + ", " + strFloorID + ", " + strSpace + ", " + strfilter + ", " + strfilterReason + ", " + strSolved
                + ", " + distance + ", " + distanceAvg + ", " + listDistance + ", " + txPower + ", " + checkIn + ", " + sceneId + ", " + navigation
                + ", " + relations + ", " + checkinTime + ", " + positionAccuracy + ", " + activeRange + ", " + major + ", " + minor + ", " + uuid
                + ", " + tag + ", " + status + ", " + candicate;
    }

    /**
     * super.clone already copies every field and shares the list references. The setter calls
     * below reassign the same values, and only the RSSI list is replaced.
     */
    public LMBeacon clone() throws CloneNotSupportedException {
        LMBeacon beacon = (LMBeacon) super.clone();

        beacon.setName(this.m_strName);
        beacon.setPoiID(this.m_strPoiID);
        beacon.setMacAddress(this.m_macAddress);
        beacon.setRSSI(this.m_dRSSI);
        beacon.setAvg(m_nAvg);
        beacon.setMin(m_dMin);
        beacon.setMax(m_dMax);
        // The copy has its own RSSI list, so samples added to the clone do not appear in the
        // original. The Double elements are immutable, so sharing them lets neither side change
        // the other's values.
        beacon.setRSSIList((ArrayList<Double>)this.m_alRSSI.clone());
        beacon.setX(m_dX);
        beacon.setY(m_dY);
        beacon.setZ(m_dZ);
        beacon.setFloorID(m_strFloorID);
        beacon.setSpace(m_space);
        beacon.setTimeStamp(m_lTimestamp);
        beacon.setFilter(m_bFilter);
        beacon.setFilterReason(m_strFilterReason);
        beacon.setSolved(m_bSolved);
        beacon.setDistance(m_distance);
        beacon.setDistanceAvg(m_distanceAvg);
        // The distance list is passed by reference, so the clone and the original share one list.
        // The relation list below is shared the same way.
        beacon.setDistanceList(m_alDistance);
        beacon.setTxPower(m_nTxPower);
        beacon.setCheckIn(m_strCheckIn);
        beacon.setSceneId(m_sceneId);
        beacon.setNavigation(m_navigation);
        beacon.setRelationBeaconList(m_alRelationBeacon);
        beacon.setCheckInTime(m_checkInTime);
        beacon.setPositionAccuracy(m_positionAccuracy);
        beacon.setActiveRange(m_activeRange);
        beacon.setMajor(m_major);
        beacon.setMinor(m_minor);
        beacon.setUuid(m_uuid);
        beacon.setTag(m_tag);
        beacon.setStatus(m_status);
        beacon.setCheckInCandidate(m_bCheckInCandidate);

        return beacon;
    }
}
