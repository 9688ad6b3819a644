/*
 * Keeps the camera state and the scene and POI lookup tables for one MapAgent, and tells the
 * activity's Handler about changes. generateValue pulls the section, map and POI lists from the
 * agent and builds the lookup maps; most lookup methods need it to have run first, or they
 * dereference null maps. Camera calls store the new values in the x, y, z, zoom, rotation and
 * angle fields, then push them to the agent. The animated variants use those stored values as
 * start points. Zoom, rotation, scene preload and background changes are posted as Handler
 * messages, so they are handled later on the Handler's thread.
 */
package com.sysanex.mapcomponent.manager;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.sysanex.mapcomponent.activities.AbstractMapActivity;
import com.sysanex.mapcomponent.data.AirTag;
import com.sysanex.mapcomponent.data.AtlasImage;
import com.sysanex.mapcomponent.data.Scene;
import com.sysanex.mapcomponent.interfaces.IMapViewerListener;
import com.sysanex.mapcomponent.utils.PreferenceUtil;
import com.sysanex.mapcomponent.utils.Trace;
import com.sysanex.wizcartoviewer.data.MapDescript;
import com.sysanex.wizcartoviewer.data.PoiInfo;
import com.sysanex.wizcartoviewer.data.RouteInfo;
import com.sysanex.wizcartoviewer.data.SectionInfo;
import com.sysanex.wizcartoviewer.viewer.DataProperty;
import com.sysanex.wizcartoviewer.viewer.MapAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class MapViewerManager {

    /**
     * Added to every y the dynamic POI methods send, so callers pass y without this offset; for
     * example, y = 2.0 reaches the agent as 0.8.
     */
    private static final float MAP_BOTTOM_Y = -1.2f;
    private Context m_pContext;

    private MapAgent mapAgent;
    private Handler handler;
    private float initAngle = 65;
    private float initRotation = 0;
    private float initZoom = 450;
    private boolean skipUpdate = false;

    /**
     * Last camera values sent through move, zoom, angle and rotate; the animators start from
     * these, so a camera change made directly on the agent leaves them out of date.
     */
    private float x = 0;
    private float y = 0;
    private float z = 0;
    private float angle = 65;
    private float rotation = 0;
    private float zoom = 450;

    private float minZoom = 100;
    private float maxZoom = 1000;


    private String sceneId;
    private String firstSceneId;
    /**
     * The four maps below are null until generateValue succeeds, and each is replaced with a new
     * map on every successful run.
     */
    private LinkedHashMap<String, PoiInfo> poiMaps;
    private LinkedHashMap<String, ArrayList<PoiInfo>> poiByScenesMap;
    private LinkedHashMap<String, ArrayList<PoiInfo>> poiBySectionMap;
    private LinkedHashMap<String, Scene> sceneMap;
    private LinkedHashMap<String, String> sectionMap;

    private float routingWidth = 0.4f;
    /**
     * Hex colour with no leading '#', because setRoutingColor strips it before storing.
     */
    private String routingColor = "ff0000";
    private float routingArrowWidth = 0.020000001f;
    private float routingArrowHeight = 0.016f;
    private String routingShadowColor = "00000000";
    private float routingShadowOffsetX = 0.0f;
    private float routingShadowOffsetY = 0.0f;
    private float routingShadowOffsetZ = 0.0f;

    private long animationDuration = 1000;

    private Interpolator animationInterpolator = new DecelerateInterpolator();



    public MapViewerManager(Context context, MapAgent mapAgent, Handler handler) {
        this.m_pContext = context;
        this.mapAgent = mapAgent;
        this.handler = handler;
    }

    public void releaseToolTip(String aid) {
        Trace.Debug("++ MapViewerManager.releaseToolTip(" + aid + ")");
        mapAgent.releaseIconToolTip(aid);
    }

    public void releaseDynamicPoi(String aid) {
        Trace.Debug("++ MapViewerManager.releaseDynamicPoi(" + aid + ")");
        mapAgent.releaseDynamicPoi(aid);
    }

    public void addDynamicPoi(AirTag airTag) {
        Trace.Debug("++ MapViewerManager.addDynamicPoi(" + airTag + ")");
        // The id and image come from the AirTag and the position is narrowed to float; only y is
        // shifted by MAP_BOTTOM_Y.
        mapAgent.addDynamicPoi(airTag.getId(), (float) airTag.getPosition().getX(), (float) airTag.getPosition().getY() + MAP_BOTTOM_Y, (float) airTag.getPosition().getZ(), airTag.getImage().getLeft(), airTag.getImage().getTop(), airTag.getImage().getRight(), airTag.getImage().getBottom(), airTag.getImage().getName(), DataProperty.POI_BILLBOARD.TYPE_2D, "");
    }

    public void moveDynamicPoi(String aid, float x, float y, float z) {
        Trace.Debug("++ MapViewerManager.moveDynamicPoi(" + aid + ", " + x + ", " + y + ", " + z + ")");
        mapAgent.setPositionDynamicPoi(aid, x, y + MAP_BOTTOM_Y, z);
    }

    public void showDynamicPoi(String poiId, int poiType) {
        Trace.Debug("++ MapViewerManager.showDynamicPoi(" + poiId + ", " + poiType + ")");
        // Wraps the single id in an array, so the agent's batch call acts on this one POI.
        mapAgent.showDynamicPoi(poiType, new String[]{poiId});
    }

    public void showPoiIcons() {
        // Expected to be a ';'-separated list of section ids to show; for example, "A;B" shows
        // POIs in sections A and B and hides the rest.
        String poiStatus = PreferenceUtil.getPoiVisibleStatus(m_pContext);

        if (poiStatus != null && poiStatus.length() > 0) {
            if (poiMaps != null) {
                // 저장되있는 층은 보이게
                String[] sectionIds = poiStatus.split(";");
                // Both arrays get the full POI count, so either one can hold every POI, but only
                // the first showCount or hideCount slots are filled.
                String[] showIds = new String[poiMaps.size()];
                String[] hideIds = new String[poiMaps.size()];

                int showCount = 0;
                int hideCount = 0;
                Iterator<String> pois = poiMaps.keySet().iterator();

                while (pois.hasNext()) {
                    String poiId = pois.next();
                    PoiInfo poi = poiMaps.get(poiId);
                    boolean foundBySectionId = false;

                    // Linear match of the POI's section against each saved id; the first hit ends
                    // the search, so an id listed twice does not add the POI twice.
                    for (int j = 0; j < sectionIds.length; j++) {
                        if (sectionIds[j].equals(poi.getSectionId())) {
                            foundBySectionId = true;

                            showIds[showCount] = poi.getPoiID();
                            showCount += 1;

                            break;
                        }
                    }

                    if (!foundBySectionId) {
                        hideIds[hideCount] = poi.getPoiID();
                        hideCount += 1;
                    }
                }

                if (showCount > 0) {
                    // Flag 1 shows the listed ids and 0 hides them; a call is skipped when its
                    // list would be empty.
                    mapAgent.showPoiIconById(1, showIds);
                }

                if (hideCount > 0) {
                    mapAgent.showPoiIconById(0, hideIds);
                }
            }

        } else {
            // 저장되있는 층 정보가 없음 - 모두 가림
            mapAgent.showPoiIconById(0, new String[]{"-1"});
        }
        // Runs on every path, including when poiMaps is still null and nothing was shown or
        // hidden.
        mapAgent.setTypePoi(null, DataProperty.POI_BILLBOARD.TYPE_2D);
    }

    public void showRoutingPath(ArrayList<RouteInfo> pathList) {
        Trace.Debug("++ MapViewerManager.showRoutingPath(" + (pathList == null ? "null)" : pathList.size() + ")"));
        // The current routing style fields are read at call time, so setters called after this
        // only affect the next path.
        mapAgent.addRoutingPath(pathList, getRoutingWidth(), getRoutingColor(),
                getRoutingShadowOffsetX(), getRoutingShadowOffsetY(), getRoutingShadowOffsetZ(),
                getRoutingShadowColor(),
                getRoutingArrowWidth(), getRoutingArrowHeight());
        // Turns route display on after the path is added.
        mapAgent.showRoute(1);
    }

    public void showToolTip(String pid, AirTag airTag, int zoomRatio) {
        Trace.Debug("++ MapViewerManager.showToolTip(" + pid + "," + airTag + ", " + zoomRatio + ")");

        AtlasImage image = airTag.getImage();
        // Anchors the tooltip to the POI given by pid; the atlas rectangle and both positions are
        // sent as "a,b" strings, for example left 0 and top 16 give "0,16".
        mapAgent.setIconToolTipById(airTag.getId(), pid, 1, zoomRatio,
                image.getTextColor(),
                image.getTextSize(),
                image.getName(),
                image.getText(),
                image.getLeft() + "," + image.getTop(),
                image.getRight() + "," + image.getBottom(),
                image.getTextPos().x + "," + image.getTextPos().y,
                image.getAnchorPos().x + "," + image.getAnchorPos().y);
    }

    public void showToolTip(AirTag airTag, int zoomRatio) {
        Trace.Debug("++ MapViewerManager.showToolTip(" + airTag + ", " + zoomRatio + ")");

        AtlasImage image = airTag.getImage();
        // Anchors the tooltip at the tag's own coordinates instead of at a POI.
        mapAgent.setIconToolTipByPosition(airTag.getId(),
                (float) airTag.getPosition().getX(), (float) airTag.getPosition().getY(), (float) airTag.getPosition().getZ(),
                zoomRatio,
                image.getTextColor(),
                image.getTextSize(),
                image.getName(),
                image.getText(),
                image.getLeft() + "," + image.getTop(),
                image.getRight() + "," + image.getBottom(),
                image.getTextPos().x + "," + image.getTextPos().y,
                image.getAnchorPos().x + "," + image.getAnchorPos().y);
    }

    public void clearRoutingPath() {
        Trace.Debug("++ MapViewerManager.clearRoutingPath()");
        mapAgent.cleanRoutingPath();
    }

    public void startUpdate() {
        mapAgent.startUpdate();
    }

    public void navigationViewing(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3) {
        mapAgent.getCameraState();

        mapAgent.getCameraPosition();

        // Sends only camera path points to the agent and does not change the stored x, y or z.
        ViewingAnimator navigationViewing = new ViewingAnimator();

        navigationViewing.setValue(x1, y1, z1, x2, y2, z2, x3, y3, z3);

        navigationViewing.start();
    }

    public void initialCameraInfo() {
        // Resets position to the origin, then restores the values saved by initWithParams (or the
        // field defaults) through the normal setters, so zoom and rotation messages are posted
        // only if those values change.
        move(0.0f, 0.0f, 0.0f);

        zoom(initZoom);
        angle(initAngle);
        rotate(initRotation);
    }


    public PoiInfo getPoiByNumber(String poiNumber) {
        // Scans in insertion order and returns the first POI whose number equals poiNumber, or
        // null if none does. Throws if generateValue has not filled poiMaps or if poiNumber is
        // null.
        Iterator<String> poiIds = poiMaps.keySet().iterator();
        PoiInfo result = null;

        while (poiIds.hasNext()) {
            String poiId = poiIds.next();
            PoiInfo poi = poiMaps.get(poiId);
            if (poiNumber.equals(poi.getNumber())) {
                result = poi;
                break;
            }
        }

        return result;
    }

    public boolean loadScene(String sceneId) {
        return loadScene(sceneId, true);
    }

    public boolean loadScene(String sceneId, boolean animate) {
        boolean result = false;

        // Returns false and does nothing for an empty id or the scene already loaded.
        if (! (TextUtils.isEmpty(sceneId) || sceneId.equals(getSceneId())) ) {
            result = true;

            Message msg = handler.obtainMessage();
            // The preload message goes out before the scene id changes and the load starts; arg1
            // carries the animate flag as 1 or 0.
            msg.what = AbstractMapActivity.MSG_PRE_LOAD;
            msg.arg1 = (animate ? 1 : 0);
            handler.sendMessage(msg);

            // The id is stored before the load call, so a repeated request for the same scene is
            // already rejected while it loads.
            setSceneId(sceneId);
            mapAgent.loadMap(sceneId, 0);
        }

        return result;
    }

    public boolean isUpper(String srcSceneId, String dstSceneId) {
        // Indexes are list positions given by generateValue; an id missing from sceneMap throws.
        // For example, a source at index 2 and a destination at index 0 give true.
        int srcIndex = sceneMap.get(srcSceneId).getIndex();
        int dstIndex = sceneMap.get(dstSceneId).getIndex();

        return (srcIndex > dstIndex);
    }

    public boolean loadScene(String sceneId, float x, float y, float z) {
        boolean result = false;

        // Unlike the two-argument form, this returns true for the current scene too, and in that
        // case it animates the camera to the point.
        if (!TextUtils.isEmpty(sceneId)) {
            result = true;

            if (sceneId.equals(getSceneId())) { // 현재층이면 카메라 위치만 변경
                moveWithAnim(x, y, z);
            } else {
                Message msg = handler.obtainMessage();
                // Unlike the other loadScene, arg1 is not set here and keeps the default that
                // obtainMessage gives it.
                msg.what = AbstractMapActivity.MSG_PRE_LOAD;
                handler.sendMessage(msg);

                setSceneId(sceneId);
                // Stores the target position before the load so the stored camera state matches
                // the point the new scene opens at.
                setPosition(x, y, z);
                mapAgent.loadMapByPosition(sceneId, x, y, z, 0);
            }
        }

        return result;
    }

    public void move(float x, float y, float z) {
        // Each of these four methods updates the stored field first, then sends the value to the
        // agent; the animators call them on every frame.
        setPosition(x, y, z);
        mapAgent.moveMap(x, y, z);
    }

    public void zoom(float zoom) {
        setZoom(zoom);
        mapAgent.setCameraZoom(zoom);
    }

    public void angle(float angle) {
        setAngle(angle);
        mapAgent.setCameraAngle(angle);
    }

    public void rotate(float rotation) {
        setRotation(rotation);
        mapAgent.setCameraRotation(rotation);
    }

    public void moveWithAnim(float x, float y, float z) {
        // The four helpers below pass the stored values for every argument they don't replace, so
        // only the named property changes. For example, with zoom at 450, zoomWithAnim(600) adds
        // only a Zoom track.
        focusWithAnim(x, y, z, zoom, rotation, angle);
    }

    public void zoomWithAnim(float zoom) {
        focusWithAnim(x, y, z, zoom, rotation, angle);
    }

    public void angleWithAnim(float angle) {
        focusWithAnim(x, y, z, zoom, rotation, angle);
    }

    public void rotateWithAnim(float rotation) {
        focusWithAnim(x, y, z, zoom, rotation, angle);
    }

    public MoveAnimator focusWithAnim(float x, float y, float z, float zoom, float rotation, float angle) {
        MoveAnimator animator = new MoveAnimator();

        // The three translation tracks are added together when any one axis differs, so an
        // unchanged axis is animated from its value to the same value.
        if (this.x != x || this.y != y || this.z != z) {
            animator.addProperty(MoveAnimator.TranslationX, this.x, x);
            animator.addProperty(MoveAnimator.TranslationY, this.y, y);
            animator.addProperty(MoveAnimator.TranslationZ, this.z, z);
        }

        if (this.zoom != zoom) {
            animator.addProperty(MoveAnimator.Zoom, this.zoom, zoom);
        }

        if (this.rotation != rotation) {
            animator.addProperty(MoveAnimator.Rotation, this.rotation, rotation);
        }

        if (this.angle != angle) {
            animator.addProperty(MoveAnimator.Angle, this.angle, angle);
        }

        // If nothing differs, no track is added and start returns at once; the returned animator
        // can still be passed to stop.
        animator.start();

        return animator;
    }

    public String getSectionName(String sid) {
        // Returns null for an unknown section id; throws if generateValue has not run.
        return sectionMap.get(sid);
    }

    public PoiInfo getPoiInfo(String poiId) {
        return poiMaps.get(poiId);
    }

    public LinkedHashMap<String, ArrayList<PoiInfo>> getPoiBySectionMap() {
        return poiBySectionMap;
    }

    public LinkedHashMap<String, PoiInfo> getPoiMaps() {
        return poiMaps;
    }

    public LinkedHashMap<String, ArrayList<PoiInfo>> getPoiByScenesMap() {
        return poiByScenesMap;
    }

    public LinkedHashMap<String, String> getSectionMap() {
        return sectionMap;
    }

    public LinkedHashMap<String, Scene> getSceneMap() {
        return sceneMap;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName(String sceneId) {

        // Empty ids give null, but a non-empty id missing from sceneMap throws when getName is
        // called.
        if (TextUtils.isEmpty(sceneId)) {
            return null;
        }

        return sceneMap.get(sceneId).getName();
    }

    public String getSceneGroupName(String sceneId) {
        String result = "";

        // Reads the agent's current map list, not sceneMap, and returns "" when no map matches; a
        // null sceneId throws on the first entry.
        ArrayList<MapDescript> mapList = mapAgent.getMapList();
        for (int i = 0; i < mapList.size(); i++) {
            MapDescript md = mapList.get(i);
            if (sceneId.equals(md.getMapId())) {
                result = md.getGroupName();
                break;
            }
        }

        return result;
    }

    public void setSkipUpdate(boolean skip) {
        // Stored only; nothing in this class reads the flag except its getter.
        skipUpdate = skip;
    }

    public boolean isSkipUpdate() {
        return skipUpdate;
    }

    public void setFirstSceneId(String firstSceneId) {
        this.firstSceneId = firstSceneId;
    }

    public void initWithParams(float angle, float rotation, float zoom, float minZoom, float maxZoom) {
        // The init values are kept for initialCameraInfo, and the setters also update the live
        // camera state.
        this.initAngle = angle;
        this.initRotation = rotation;
        this.initZoom = zoom;

        setAngle(angle);
        setRotation(rotation);
        setZoom(zoom);
        // The range is stored and sent to the agent, but zoom and setZoom do not clamp against it
        // here.
        setZoomRange(minZoom, maxZoom);

        mapAgent.setInitCameraParam(angle, rotation, zoom, minZoom, maxZoom);
    }

    public String getFirstSceneId() {
        return firstSceneId;
    }

    public IMapViewerListener.ErrorType generateValue() {
        /** 1. Section Map **/
        LinkedHashMap<String, String> newSectionMap = new LinkedHashMap<>();
        ArrayList<SectionInfo> sectionList = mapAgent.getSectionList();

        if (sectionList != null && sectionList.size() > 0) {
            for (SectionInfo section : sectionList) {

                // Sections with an empty id or name are dropped; a repeated id keeps its first
                // position but takes the later name.
                if (!TextUtils.isEmpty(section.getSectionId()) && !TextUtils.isEmpty(section.getSectionName())) {
                    newSectionMap.put(section.getSectionId(), section.getSectionName());
                }
            }
        }

        this.sectionMap = newSectionMap;

        /** 2. Scene Info Map */
        LinkedHashMap<String, Scene> newSceneInfoMap = new LinkedHashMap<>();
        ArrayList<MapDescript> mapList = mapAgent.getMapList();
        if (mapList != null && mapList.size() > 0) {
            for (int i = 0, total = mapList.size(); i < total; i++) {
                MapDescript md = mapList.get(i);

                Scene sceneInfo = new Scene();
                sceneInfo.setId(md.getMapId());
                sceneInfo.setName(md.getMapName());
                sceneInfo.setGroupName(md.getGroupName());

                // The index is the position in the agent's map list; isUpper compares these
                // values.
                sceneInfo.setIndex(i);

                newSceneInfoMap.put(md.getMapId(), sceneInfo);
            }

            // The current scene becomes the first listed map unless setFirstSceneId gave one; that
            // id is used as it is, without checking that sceneMap contains it.
            if (TextUtils.isEmpty(getFirstSceneId())) {
                setSceneId(mapList.get(0).getMapId());
            } else {
                setSceneId(getFirstSceneId());
            }
        } else {
            // Returns before sceneMap is assigned, while sectionMap has already been replaced.
            return IMapViewerListener.ErrorType.EMPTY_SCENE;
        }

        this.sceneMap = newSceneInfoMap;

        /** 3. Poi Info Map */
        LinkedHashMap<String, PoiInfo> newPoiInfoMap = new LinkedHashMap<>();
        LinkedHashMap<String, ArrayList<PoiInfo>> newPoiByFloorInfoMap = new LinkedHashMap<>();
        LinkedHashMap<String, ArrayList<PoiInfo>> newPoiBySectionInfoMap = new LinkedHashMap<>();

        ArrayList<PoiInfo> poiList = mapAgent.getPoiList();
        if (poiList != null && poiList.size() > 0) {
            for (PoiInfo poiInfo : poiList) {
                // POIs with no scene id go into none of the three maps.
                if (TextUtils.isEmpty(poiInfo.getSceneID())) continue;

                // A repeated POI id replaces the earlier entry here, but both entries stay in the
                // per-scene and per-section lists.
                newPoiInfoMap.put(poiInfo.getPoiID(), poiInfo);

                ArrayList<PoiInfo> poiByFloorInfo = newPoiByFloorInfoMap.get(poiInfo.getSceneID());
                if (poiByFloorInfo == null) {
                    poiByFloorInfo = new ArrayList<>();
                    newPoiByFloorInfoMap.put(poiInfo.getSceneID(), poiByFloorInfo);
                }

                poiByFloorInfo.add(poiInfo);

                // The key is the raw section id, which may be null or absent from sectionMap;
                // LinkedHashMap accepts a null key.
                ArrayList<PoiInfo> poiBySectionInfo = newPoiBySectionInfoMap.get(poiInfo.getSectionId());
                if (poiBySectionInfo == null) {
                    poiBySectionInfo = new ArrayList<>();
                    newPoiBySectionInfoMap.put(poiInfo.getSectionId(), poiBySectionInfo);
                }
                poiBySectionInfo.add(poiInfo);
            }
        } else {
            // On this path sectionMap, sceneMap and sceneId are already updated, but the POI maps
            // keep their old contents.
            return IMapViewerListener.ErrorType.EMPTY_POI;
        }

        this.poiMaps = newPoiInfoMap;
        this.poiByScenesMap = newPoiByFloorInfoMap;
        this.poiBySectionMap = newPoiBySectionInfoMap;

        return IMapViewerListener.ErrorType.SUCCESS;
    }

    public float getX() {
        return x;
    }

    public void setX(double x) {
        // Narrowed from double to float, so precision beyond float is lost.
        this.x = (float) x;
    }

    public float getY() {
        return y;
    }

    public void setY(double y) {
        this.y = (float) y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = (float) z;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        // The message is posted only when the value changes, so repeated animation frames with the
        // same zoom do not repeat it.
        if (this.zoom != zoom) {
            this.zoom = zoom;

            Message msg = handler.obtainMessage();
            msg.what = AbstractMapActivity.MSG_ZOOM_UPDATE;
            // arg1 is the zoom cut to an int; for example, 450.7 is sent as 450.
            msg.arg1 = (int) zoom;
            handler.sendMessage(msg);
        }
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public void setZoomRange(float minZoom, float maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    public float getAngle() {
        return angle;
    }

    public void setPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setAngle(float angle) {
        // Unlike zoom and rotation, an angle change posts no Handler message.
        this.angle = angle;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        if (this.rotation != rotation) {
            this.rotation = rotation;

            Message msg = handler.obtainMessage();
            msg.what = AbstractMapActivity.MSG_ROTATION_UPDATE;
            // The rotation is cut to an int the same way; for example, -12.9 becomes -12.
            msg.arg1 = (int) rotation;
            handler.sendMessage(msg);
        }
    }

    public float getRoutingWidth() {
        return routingWidth;
    }

    public void setRoutingWidth(float routingWidth) {
        this.routingWidth = routingWidth;
    }

    public String getRoutingColor() {
        return routingColor;
    }

    public void setRoutingColor(String routingColor) {
        // Removes every '#', so "#00ff00" is stored as "00ff00"; a null argument throws.
        this.routingColor = routingColor.replace("#", "");
    }

    public float getRoutingArrowWidth() {
        return routingArrowWidth;
    }

    public void setRoutingArrowSize(float width, float height) {
        this.routingArrowWidth = width;
        this.routingArrowHeight = height;
    }

    public float getRoutingArrowHeight() {
        return routingArrowHeight;
    }

    public String getRoutingShadowColor() {
        return routingShadowColor;
    }

    public void setRoutingShadowColor(String routingShadowColor) {
        this.routingShadowColor = routingShadowColor;
    }

    public float getRoutingShadowOffsetX() {
        return routingShadowOffsetX;
    }

    public float getRoutingShadowOffsetY() {
        return routingShadowOffsetY;
    }

    public float getRoutingShadowOffsetZ() {
        return routingShadowOffsetZ;
    }

    public void setRoutingShadowOffset(float routingShadowOffsetX, float routingShadowOffsetY, float routingShadowOffsetZ) {
        this.routingShadowOffsetX = routingShadowOffsetX;
        this.routingShadowOffsetY = routingShadowOffsetY;
        this.routingShadowOffsetZ = routingShadowOffsetZ;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(long animationDuration) {
        // The duration and the interpolator below are read when an animator starts, so changing
        // them does not affect an animation already running.
        this.animationDuration = animationDuration;
    }


    public Interpolator getAnimationInterpolator() {
        return animationInterpolator;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        this.animationInterpolator = interpolator;
    }


    public void setBackgroundColor(String col) {
        // The agent gets the colour first; the activity is then told through a message whose obj
        // holds the same string.
        mapAgent.setBackgroundColor(col);

        Message msg = handler.obtainMessage();
        msg.what = AbstractMapActivity.MSG_BACKGROUND_CHANGED;
        msg.obj = col;
        handler.sendMessage(msg);
    }

    public MapAgent getMapAgent() {
        return mapAgent;
    }

    public void setLanguageCode(DataProperty.LANGUAGE_CODE language) {
        mapAgent.setLanguageCode(language);
    }

    /**
     * Inner, non-static class, so it uses the outer manager's duration, interpolator and camera
     * methods. Each instance is meant to be filled with addProperty and then started once.
     */
    public class MoveAnimator {

        public static final String TranslationX = "TranslationX";
        public static final String TranslationY = "TranslationY";
        public static final String TranslationZ = "TranslationZ";

        public static final String Rotation = "Rotation";

        public static final String Zoom = "Zoom";

        public static final String Angle = "Angle";

        private ArrayList<PropertyValuesHolder> valuesHolders = new ArrayList<PropertyValuesHolder>();

        private ValueAnimator animator = null;

        public void addProperty(String property, float start, float end) {
            // The property name is the key the update listener uses later to read this track's
            // value.
            PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat(property, start, end);

            valuesHolders.add(pvh);
        }

        public void start() {

            if (valuesHolders.size() <= 0) {
                return;
            }

            animator = ValueAnimator.ofPropertyValuesHolder(valuesHolders.toArray(new PropertyValuesHolder[valuesHolders.size()]));
            animator.setDuration(animationDuration);
            animator.setInterpolator(animationInterpolator);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // getAnimatedValue returns null for a name with no track, so each group is
                    // applied only if focusWithAnim added it. Translation needs all three axes,
                    // which are always added together.
                    if (valueAnimator.getAnimatedValue(TranslationX) != null && valueAnimator.getAnimatedValue(TranslationY) != null && valueAnimator.getAnimatedValue(TranslationZ) != null) {
                        // Passing frames through move, rotate, angle and zoom keeps the stored
                        // camera fields up to date, so the last frame leaves them at the target
                        // values.
                        move((float) valueAnimator.getAnimatedValue(TranslationX), (float) valueAnimator.getAnimatedValue(TranslationY), (float) valueAnimator.getAnimatedValue(TranslationZ));
                    }

                    if (valueAnimator.getAnimatedValue(Rotation) != null) {
                        rotate((float) valueAnimator.getAnimatedValue(Rotation));
                    }

                    if (valueAnimator.getAnimatedValue(Angle) != null) {
                        angle((float) valueAnimator.getAnimatedValue(Angle));
                    }

                    if (valueAnimator.getAnimatedValue(Zoom) != null) {
                        zoom((float) valueAnimator.getAnimatedValue(Zoom));
                    }
                }
            });

            animator.start();
        }

        public void stop() {
            if (animator != null) {
                // Cancelling leaves the camera and stored fields at the last frame applied; stop
                // before start does nothing.
                animator.cancel();
            }
        }
    }

    /**
     * Animates two points at once on one timeline: the first from point 1 to point 2, the second
     * from point 2 to point 3. Both are sent to the agent's camera path on each frame.
     */
    public class ViewingAnimator {
        public static final String MoveX = "MoveX";
        public static final String MoveY = "MoveY";
        public static final String MoveZ = "MoveZ";

        public static final String MoveX1 = "MoveX1";
        public static final String MoveY1 = "MoveY1";
        public static final String MoveZ1 = "MoveZ1";

        private ArrayList<PropertyValuesHolder> valuesHolders = new ArrayList<PropertyValuesHolder>();

        private ValueAnimator animator = null;

        public void setValue(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3) {
            // For example, with points (0,0,0), (10,0,0) and (10,0,10), at fraction 0.5 the first
            // point is (5,0,0) and the second is (10,0,5).
            PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat(MoveX, x1, x2);
            valuesHolders.add(pvh);
            pvh = PropertyValuesHolder.ofFloat(MoveY, y1, y2);
            valuesHolders.add(pvh);
            pvh = PropertyValuesHolder.ofFloat(MoveZ, z1, z2);
            valuesHolders.add(pvh);

            pvh = PropertyValuesHolder.ofFloat(MoveX1, x2, x3);
            valuesHolders.add(pvh);
            pvh = PropertyValuesHolder.ofFloat(MoveY1, y2, y3);
            valuesHolders.add(pvh);
            pvh = PropertyValuesHolder.ofFloat(MoveZ1, z2, z3);
            valuesHolders.add(pvh);
        }

        public void start() {

            // setValue must run before start; without it no tracks exist and start returns without
            // animating.
            if (valuesHolders.size() <= 0) {
                return;
            }

            animator = ValueAnimator.ofPropertyValuesHolder(valuesHolders.toArray(new PropertyValuesHolder[valuesHolders.size()]));
            animator.setDuration(animationDuration);
            animator.setInterpolator(animationInterpolator);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Casts every track without a null check; all six exist once setValue has run.
                    mapAgent.setCameraPathPos((float) valueAnimator.getAnimatedValue(MoveX), (float) valueAnimator.getAnimatedValue(MoveY), (float) valueAnimator.getAnimatedValue(MoveZ), (float) valueAnimator.getAnimatedValue(MoveX1), (float) valueAnimator.getAnimatedValue(MoveY1), (float) valueAnimator.getAnimatedValue(MoveZ1));
                }
            });

            animator.start();
        }

        public void stop() {
            if (animator != null) {
                animator.cancel();
            }
        }
    }
}
