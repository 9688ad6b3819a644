/*
 * Bridges Android code and a Unity-rendered map viewer: callers issue commands through
 * MapViewerSendMessage, which first records a few values locally, then packs the parameters as
 * JSON and forwards them to a matching method on the KSAndroidPluginManager Unity object. Results
 * come back through the callback_ methods, which log them and hand selected ones to the MapAgent
 * created in onCreate(Bundle). The project and scene IDs captured from earlier setProjectId and
 * loadMap messages are what loadAllAppFiles and loadAllAppFilesExt use to build file names, so
 * those messages must be sent before the file loads. Subclasses supply onCreate(Intent), which
 * runs once the agent exists, and may override onStartEvent, which runs once on the first
 * window-focus change.
 */
package com.sysanex.wizcartoviewer.viewer;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.sysanex.wizcartoviewer.common.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for a viewer screen; a concrete subclass must implement onCreate(Intent), and may
 * override the no-op hooks and button handlers.
 */
public abstract class NativeMapActivity extends UnityPlayerActivity {

    /**
     * Created in onCreate(Bundle) and null until then, so every callback that forwards to it
     * assumes the activity has already been created.
     */
    private MapAgent mMA = null;

    /**
     * Set from the first parameter of a setProjectId message; it stays empty until then, in which
     * case the derived file names are bare extensions such as ".pof".
     */
    private String curProejctID = "";
    /**
     * Set from a loadMap message (its first parameter) or a loadMapExt message (its second
     * parameter); loadAllAppFiles builds its single scene path from it.
     */
    private String curSceneID = "";
    /**
     * Set from the first parameter of a setBackgroundColor message, as a local copy of the last
     * color sent.
     */
    private String curBgColor = "";
    /**
     * Zero until the first window-focus change, then one, so onStartEvent fires only once per
     * activity instance.
     */
    private int onCreateVal = 0;

    /**
     * Gives subclasses the agent that the callbacks report to; it returns null if called before
     * onCreate(Bundle) has assigned it.
     */
    protected MapAgent getAgentInstance() {
        return mMA;
    }

    /**
     * Subclass entry point, called from onCreate(Bundle) with getIntent() after mMA is assigned,
     * so getAgentInstance() is already non-null inside it.
     */
    protected abstract void onCreate(Intent intent);

    /**
     * Default does nothing; it is called once from onWindowFocusChanged on the first focus change,
     * whether focus was gained or lost, since hasFocus is not checked.
     */
    protected void onStartEvent() {

    }


    /**
     * Only logs the skin type here; subclasses override it to react to a press.
     */
    public void onPressButton(String skinType) {
        LogUtil.i("onPressButton : " + skinType);
    }

    /**
     * Only logs the skin type here; subclasses override it to react to a release.
     */
    public void onReleaseButton(String skinType) {
        LogUtil.i("onReleaseButton : " + skinType);
    }

    /**
     * Delegates to onBackPressed, which this class overrides to do nothing, so the exit button has
     * no effect unless a subclass overrides one of the two.
     */
    public void onBackExitButton() {
        onBackPressed();
    }

    /**
     * Default does nothing; subclasses override it to receive named events with up to four string
     * parameters.
     */
    public void onEventCallback(String eventName, String param1, String param2, String param3, String param4) {

    }

    /**
     * Forwards the result to the agent with an empty event name, unlike the callback_ methods,
     * which each pass their own event name.
     */
    public void onResultCallBack(String result) {
        mMA.onResultCallBack("", result);
    }

    /**
     * Loads the app files of the current project and scene.
     *
     * @param _startScene the scene to start with.
     */
    public void loadAllAppFiles(String _startScene) {
        // Builds one scene path from curSceneID with backslash separators; for scene "S01" the
        // entry is Scenes\S01\S01.nsf.
        JSONArray scenes = new JSONArray();
        // Left empty, but the "ux" key is still sent so the payload always has the same keys,
        // apart from startScene.
        JSONArray uxs = new JSONArray();
        scenes.put("Scenes\\" + curSceneID + "\\" + curSceneID + ".nsf");

        JSONObject appFileNoti = new JSONObject();
        try {
            appFileNoti.put("scenes", scenes);
            appFileNoti.put("ux", uxs);
            // The point, category and beacon files are all named after the current project ID; for
            // project "P1" they are P1.pof, P1.cif and P1.bbf.
            appFileNoti.put("poi", curProejctID + ".pof");
            appFileNoti.put("ctg", curProejctID + ".cif");
            appFileNoti.put("beacon", curProejctID + ".bbf");
            // Only this variant names a start scene; loadAllAppFilesExt sends no startScene key.
            appFileNoti.put("startScene", _startScene);
            // Goes through MapViewerSendMessage under "loadAppFiles", which is in the raw-JSON
            // list, so this string reaches Unity unchanged instead of being wrapped in
            // Param1..Param4.
            loadAppFiles(appFileNoti.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same payload as loadAllAppFiles from explicit scene and UX ID lists instead of
     * curSceneID, and sends no startScene; empty arrays give empty JSON arrays, while a null array
     * fails in the for-each loop.
     */
    public void loadAllAppFilesExt(String[] sceneId, String[] uxId) {
        JSONArray scenes = new JSONArray();
        for (String s : sceneId) {
            // Each scene ID becomes a path with the ID repeated as folder and file name, e.g. "B2"
            // gives Scenes\B2\B2.nsf, in the order given.
            scenes.put("Scenes\\" + s + "\\" + s + ".nsf");
        }

        JSONArray uxs = new JSONArray();
        for (String s : uxId) {
            // Each UX ID becomes one file under UX, e.g. "Lobby" gives UX\Lobby.uxf.
            uxs.put("UX\\" + s + ".uxf");
        }
        JSONObject appFileNoti = new JSONObject();
        try {
            appFileNoti.put("scenes", scenes);
            appFileNoti.put("ux", uxs);
            appFileNoti.put("poi", curProejctID + ".pof");
            appFileNoti.put("ctg", curProejctID + ".cif");
            appFileNoti.put("beacon", curProejctID + ".bbf");
            loadAppFiles(appFileNoti.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the local copies of project, scene and background color in step with what is sent to
     * Unity; every other function ID leaves state unchanged, and a null functionID fails on the
     * first equals call.
     */
    private void ProcessMessage(String functionID, String _p1, String _p2, String _p3, String _p4) {
        if (functionID.equals("setProjectId")) {
            curProejctID = _p1;
        } else if (functionID.equals("loadMap")) {
            curSceneID = _p1;
        } else if (functionID.equals("loadMapExt")) {
            // loadMapExt carries its scene ID in the second parameter; the dispatch below has no
            // loadMapExt branch, so such a message only updates curSceneID here and is then logged
            // as not supported.
            curSceneID = _p2;
        } else if (functionID.equals("setBackgroundColor")) {
            curBgColor = _p1;
        }
    }

    /**
     * Sends the JSON string unchanged, because "loadAppFiles" is in the raw-JSON list of
     * MapViewerSendMessage.
     */
    private void loadAppFiles(String _jsonString) {
        MapViewerSendMessage("loadAppFiles", _jsonString, "", "", "");
    }

    /**
     * "setMapDataPath" is not in the raw-JSON list, so the path arrives in Unity as Param1 of a
     * wrapped object, e.g. {"Param1":"/data/maps","Param2":"",...}.
     */
    private void setMapDataPath(String _dataPath) {
        MapViewerSendMessage("setMapDataPath", _dataPath, "", "", "");
    }

    /**
     * Overridden with an empty body, so the back key never reaches the superclass handler and does
     * not finish the activity by itself.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The superclass call comes first, so the superclass handles the focus change before the
        // one-time start hook can run.
        super.onWindowFocusChanged(hasFocus);
        // The flag is flipped before the hook runs, so even if onStartEvent triggers another focus
        // change the hook is not entered again.
        if (onCreateVal == 0) {
            onCreateVal = 1;
            onStartEvent();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass onCreate must run before anything that talks to the viewer, so it comes
        // first.
        super.onCreate(savedInstanceState);
        // The agent is created before the subclass hook runs so that callbacks and
        // getAgentInstance() have a target from that point on.
        mMA = new MapAgent(this);
        // Because getIntent() returns an Intent, overload resolution picks the abstract
        // onCreate(Intent), not this method, so there is no recursion.
        onCreate(getIntent());
    }

    /**
     * Single entry for every viewer command: it records local state, builds the JSON payload and
     * dispatches to a Unity method named SendMapViewerMessage_ followed by the function ID. Adding
     * a command needs a branch in the chain below and, if its payload is already JSON, an entry in
     * the raw-JSON list.
     */
    public void MapViewerSendMessage(String functionID, String _p1, String _p2, String _p3, String _p4) {
        // State is recorded before any JSON work, so curProejctID and curSceneID change even when
        // the send fails or the ID is not supported.
        ProcessMessage(functionID, _p1, _p2, _p3, _p4);

        try {
            String pJson = "";
            // These IDs expect the caller to pass a complete JSON string in _p1, and _p2 to _p4
            // are ignored; e.g. addRoutingPath or createTowercrane send _p1 exactly as given.
            if (functionID.equals("addRoutingPath") || functionID.equals("loadAppFiles") ||
                    functionID.equals("loadMapByPosition") || functionID.equals("loadMyPosition") ||
                    functionID.equals("addDynamicPoi") || functionID.equals("addDynamicPoiByPoiID") ||
                    functionID.equals("setInitCameraParam") ||
                    functionID.equals("setIconToolTipById") ||
                    functionID.equals("setIconToolTipByPosition") || functionID.equals("setCameraPathPos") || functionID.equals("setAirTagBgImage")
                    || functionID.equals("setAirTagIconImage") || functionID.equals("setAirTagText")
                    || functionID.equals("set3dObjectPosition")
                    || functionID.equals("createTowercrane")
            ) {
                pJson = _p1;
            } else {
                // Every other ID gets its four parameters wrapped under fixed keys;
                // ("setZoomRange","1","10","","") becomes
                // {"Param1":"1","Param2":"10","Param3":"","Param4":""}.
                JSONObject o = new JSONObject();
                o.put("Param1", _p1);
                o.put("Param2", _p2);
                o.put("Param3", _p3);
                o.put("Param4", _p4);
                pJson = o.toString();
            }
            // Each branch maps one function ID to the Unity method with the same name behind the
            // SendMapViewerMessage_ prefix on the KSAndroidPluginManager object, always passing
            // pJson as the single string argument.
            if (functionID.equals("setMapDataPath")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setMapDataPath", pJson);
            } else if (functionID.equals("loadAppFiles")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_loadAppFiles", pJson);
            } else if (functionID.equals("setProjectId")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setProjectId", pJson);
            } else if (functionID.equals("setZoomRange")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setZoomRange", pJson);
            } else if (functionID.equals("setDebugMode")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setDebugMode", pJson);
            } else if (functionID.equals("loadMap")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_loadMap", pJson);
            } else if (functionID.equals("loadMapByPosition")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_loadMapByPosition", pJson);
            } else if (functionID.equals("moveMap")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_moveMap", pJson);
            } else if (functionID.equals("getCurrentMapId")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_getCurrentMapId", pJson);
            } else if (functionID.equals("initializeMap")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_initializeMap", pJson);
            } else if (functionID.equals("setBackgroundColor")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setBackgroundColor", pJson);
            } else if (functionID.equals("setCameraAngle")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setCameraAngle", pJson);
            } else if (functionID.equals("setCameraRotation")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setCameraRotation", pJson);
            } else if (functionID.equals("setCameraZoom")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setCameraZoom", pJson);
            } else if (functionID.equals("showMyPosition")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_showMyPosition", pJson);
            } else if (functionID.equals("setMyPosition")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setMyPosition", pJson);
            } else if (functionID.equals("getPoiInfo")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_getPoiInfo", pJson);
            } else if (functionID.equals("getCategoryInfo")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_getCategoryInfo", pJson);
            } else if (functionID.equals("showPoiByCategory")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_showPoiByCategory", pJson);
            } else if (functionID.equals("showPoiById")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_showPoiById", pJson);
            } else if (functionID.equals("showRoute")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_showRoute", pJson);
            } else if (functionID.equals("addRoutingPath")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_addRoutingPath", pJson);
            } else if (functionID.equals("cleanRoutingPath")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_cleanRoutingPath", pJson);
            }else if (functionID.equals("showBeacon")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_showBeacon", pJson);
            } else if (functionID.equals("loadUX")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_loadUX", pJson);
            } else if (functionID.equals("showUXById")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_showUXById", pJson);
            } else if (functionID.equals("setUXText")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setUXText", pJson);
            } else if (functionID.equals("loadMyPosition")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_loadMyPosition", pJson);
            } else if (functionID.equals("addDynamicPoi")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_addDynamicPoi", pJson);
            } else if (functionID.equals("showDynamicPoi")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_showDynamicPoi", pJson);
            } else if (functionID.equals("setPositionDynamicPoi")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setPositionDynamicPoi", pJson);
            } else if (functionID.equals("setTypeDynamicPoi")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setTypeDynamicPoi", pJson);
            } else if (functionID.equals("setTypePoi")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setTypePoi", pJson);
            } else if (functionID.equals("getCameraState")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_getCameraState", pJson);
            } else if (functionID.equals("setColorTextPoi")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setColorTextPoi", pJson);
            } else if (functionID.equals("setMyPositionType")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setMyPositionType", pJson);
            } else if (functionID.equals("setInitCameraParam")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setInitCameraParam", pJson);
            } else if (functionID.equals("setTextDynamicPoi")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setTextDynamicPoi", pJson);
            } else if (functionID.equals("setColorTextDynamicPoi")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setColorTextDynamicPoi", pJson);
            } else if (functionID.equals("releaseDynamicPoi")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_releaseDynamicPoi", pJson);
            } else if (functionID.equals("setMyPositionAnchor")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setMyPositionAnchor", pJson);
            } else if (functionID.equals("setDynamicPoiAnchor")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setDynamicPoiAnchor", pJson);
            } else if (functionID.equals("setCulling")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setCulling", pJson);
            } else if (functionID.equals("showGrid")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_showGrid", pJson);
            } else if (functionID.equals("directionPressUp")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_directionPressUp", pJson);
            } else if (functionID.equals("directionPressDown")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_directionPressDown", pJson);
            } else if (functionID.equals("setLanguageCode")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setLanguageCode", pJson);
            } else if (functionID.equals("setShowPoiColor")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setShowPoiColor", pJson);
            } else if (functionID.equals("setIconToolTipById")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setIconToolTipById", pJson);
            } else if (functionID.equals("setIconToolTipByPosition")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setIconToolTipByPosition", pJson);
            } else if (functionID.equals("releaseIconToolTip")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_releaseIconToolTip", pJson);
            } else if (functionID.equals("speedzoom")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_speedzoom", pJson);
            } else if (functionID.equals("setCameraPathPos")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setCameraPathPos", pJson);
            } else if (functionID.equals("setCameraTargePos")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setCameraTargePos", pJson);
            } else if (functionID.equals("getCameraPosition")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_getCameraPosition", pJson);
            } else if (functionID.equals("showPoiIconById")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_showPoiIconById", pJson);
            } else if (functionID.equals("cleanResource")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_cleanResource", pJson);
            } else if (functionID.equals("addDynamicPoiByPoiID")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_addDynamicPoiByPoiID", pJson);
            } else if (functionID.equals("setTouchRotateSpeed")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setTouchRotateSpeed", pJson);
            } else if (functionID.equals("setPressRotateSpeed")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setPressRotateSpeed", pJson);
            } else if (functionID.equals("setPressAngleSpeed")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setPressAngleSpeed", pJson);
            } else if (functionID.equals("setSpeedAngle")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setSpeedAngle", pJson);
            } else if (functionID.equals("createAirTag")) {
                // createAirTag is wrapped in Param1..Param4, while setAirTagBgImage,
                // setAirTagIconImage and setAirTagText pass _p1 as raw JSON.
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_createAirTag", pJson);
            }else if (functionID.equals("setAirTagPosition")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setAirTagPosition", pJson);
            }else if (functionID.equals("setAirTagPositionByPoiId")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setAirTagPositionByPoiId", pJson);
            }else if (functionID.equals("setAirTagBgImage")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setAirTagBgImage", pJson);
            }else if (functionID.equals("setAirTagIconImage")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setAirTagIconImage", pJson);
            }else if (functionID.equals("setAirTagText")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setAirTagText", pJson);
            }else if (functionID.equals("setAirTagAnchorType")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setAirTagAnchorType", pJson);
            }else if (functionID.equals("setAirTagViewType")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setAirTagViewType", pJson);
            }else if (functionID.equals("setAirTagVisible")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setAirTagVisible", pJson);
            }else if (functionID.equals("deleteAirTag")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_deleteAirTag", pJson);
            }
            else if (functionID.equals("setObjectColor")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setObjectColor", pJson);
            }
            else if (functionID.equals("setControlLock")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setControlLock", pJson);
            }
            else if (functionID.equals("setOutlineVisible")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setOutlineVisible", pJson);
            }
            else if (functionID.equals("setOutlineWidth")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setOutlineWidth", pJson);
            }
            else if (functionID.equals("setOutlineColor")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setOutlineColor", pJson);
            }
            else if (functionID.equals("setDeviceVisible")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setDeviceVisible", pJson);
            }
            /** 3D Object **/
            else if(functionID.equals("create3dObject")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_create3dObject", pJson);
            }
            else if(functionID.equals("set3dObjectPosition")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_set3dObjectPosition", pJson);
            }
            else if(functionID.equals("set3dObjectViewType")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_set3dObjectViewType", pJson);
            }
            else if(functionID.equals("set3dObjectVisible")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_set3dObjectVisible", pJson);
            }
            else if(functionID.equals("delete3dObject")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_delete3dObject", pJson);
            }
            else if(functionID.equals("setObjectOriginalColor")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setObjectOriginalColor", pJson);
            }
            else if(functionID.equals("lockPinchEvent")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_lockPinchEvent", pJson);
            }
            else if(functionID.equals("setLodEnabled")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setLodEnabled", pJson);
            }
            else if(functionID.equals("setPoiTouchRatio")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setPoiTouchRatio", pJson);
            }
            else if(functionID.equals("setObjectTransparency")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setObjectTransparency", pJson);
            }
            else if(functionID.equals("setDefaultOutline")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setDefaultOutline", pJson);
            }
            else if(functionID.equals("setObjectOutline")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setObjectOutline", pJson);
            }
            else if(functionID.equals("setObjectOriginalOutline")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setObjectOriginalOutline", pJson);
            }
            /** Tower Crane **/
            else if(functionID.equals("setRadiusInTowercrane")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setRadiusInTowercrane", pJson);
            }
            else if(functionID.equals("setRadiusOutTowercrane")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setRadiusOutTowercrane", pJson);
            }
            else if(functionID.equals("setColorInTowercrane")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setColorInTowercrane", pJson);
            }
            else if(functionID.equals("setColorOutTowercrane")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setColorOutTowercrane", pJson);
            }
            else if(functionID.equals("setBarAngleTowercrane")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setBarAngleTowercrane", pJson);
            }
            else if(functionID.equals("setBarRadiusTowercrane")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setBarRadiusTowercrane", pJson);
            }
            else if(functionID.equals("setBarBackRadiusTowercrane")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setBarBackRadiusTowercrane", pJson);
            }
            else if(functionID.equals("setBarColorTowercrane")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setBarColorTowercrane", pJson);
            }
            else if(functionID.equals("deleteTowercrane")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_deleteTowercrane", pJson);
            }
            else if(functionID.equals("setVisibleTowercrane")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setVisibleTowercrane", pJson);
            }
            else if(functionID.equals("setViewTypeTowercrane")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_setViewTypeTowercrane", pJson);
            }
            else if(functionID.equals("createTowercrane")) {
                UnityPlayer.UnitySendMessage("KSAndroidPluginManager", "SendMapViewerMessage_createTowercrane", pJson);
            }
            else {
                // An ID with no branch sends nothing to Unity and is only logged, though
                // ProcessMessage has already run for it.
                LogUtil.i("not supported send message : " + functionID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs only; touch info is not forwarded to the agent.
     */
    public void callback_onTouchInfo(String _jsonTouchInfo) {
        LogUtil.i("callback_onTouchInfo : " + _jsonTouchInfo);
    }

    /**
     * Forwards the touched object's type and ID to the agent as a two-element array under
     * "onSelectObject".
     */
    public void callback_onObjectTouched(String _objType, String _objID) {
        LogUtil.i("callback_onObjectTouched objType : " + _objType + " objId  : " + _objID);
        String[] param = new String[2];
        param[0] = _objType;
        param[1] = _objID;
        // Array order is fixed: index 0 is the object type, index 1 the object ID.
        mMA.onResultCallBack("onSelectObject", param);
    }

    /**
     * Logs only; no agent event is raised for selecting the current position.
     */
    public void callback_onSelectMyPosition() {
        LogUtil.i("callback_onSelectMyPosition");
    }

    /**
     * Logs only; the map index is not forwarded.
     */
    public void callback_onSelectMap(int index) {
        LogUtil.i("callback_onSelectMap : " + index);
    }

    public void callback_onSelectPoi(String _jsonPoiInfo) {
        LogUtil.i("callback_onSelectPoi : " + _jsonPoiInfo);
        // The POI JSON is passed to the agent unchanged under "onSelectPoi".
        mMA.onResultCallBack("onSelectPoi", _jsonPoiInfo);
    }

    public void callback_loadMap(String _result, String _jsonMapInfo) {
        LogUtil.i("callback_loadMap : " + _result);
        // String.valueOf on a String returns it unchanged, or the text "null" for a null result,
        // so the agent always receives a non-null first value together with the map info JSON.
        mMA.onResultCallBack("loadMap", String.valueOf(_result), _jsonMapInfo);

    }

    /**
     * Empty handler; the start notice is neither logged nor forwarded.
     */
    public void callback_OnLoadStart(String _start) {

    }


    /**
     * Logs only; unlike callback_loadMap, the result and map info are not passed to the agent.
     */
    public void callback_loadMapByPoiId(String _result, String _jsonMapInfo) {
        LogUtil.i("callback_loadMapByPoiId : " + _result);

    }

    public void callback_getCurrentMapId(String _jsonMapId) {
        LogUtil.i("callback_getCurrentMapId : " + _jsonMapId);
        // The map ID JSON is handed to the agent under the same name as the getCurrentMapId
        // command that requested it.
        mMA.onResultCallBack("getCurrentMapId", _jsonMapId);
    }

    /**
     * Logs only; the result and map info are not forwarded.
     */
    public void callback_initializeMap(String _result, String _jsonMapInfo) {
        LogUtil.i("callback_initializeMap : " + _result);
    }

    /**
     * Turns a touch event's type, camera angles, zoom and positions into strings and forwards them
     * to the agent under "onTouchMap".
     */
    public void callback_onTouch(int _type, float _angle, float _rotation, float _zoom, float _target_cam_x, float _target_cam_y, float _target_cam_z, float _cam_x, float _cam_y, float _cam_z) {
        LogUtil.i("callback_onTouch : event " + _type + " angle " + _angle + " rotation " + _rotation + " zoom " + _zoom
                + "target_cam_x " + _target_cam_x + "target_cam_y " + _target_cam_y + "target_cam_z " + _target_cam_z
                + "cam_x " + _cam_x + "cam_y " + _cam_y + "cam_z " + _cam_z);

        // Fixed order: 0 type, 1 angle, 2 rotation, 3 zoom, 4 to 6 target x, y, z, 7 to 9 camera
        // x, y, z; readers index into this array, so the order must not change. Floats use Java's
        // default text form, e.g. 45f becomes "45.0".
        String[] param = new String[10];
        param[0] = String.valueOf(_type);
        param[1] = String.valueOf(_angle);
        param[2] = String.valueOf(_rotation);
        param[3] = String.valueOf(_zoom);
        param[4] = String.valueOf(_target_cam_x);
        param[5] = String.valueOf(_target_cam_y);
        param[6] = String.valueOf(_target_cam_z);
        param[7] = String.valueOf(_cam_x);
        param[8] = String.valueOf(_cam_y);
        param[9] = String.valueOf(_cam_z);
        mMA.onResultCallBack("onTouchMap", param);
    }

    public void callback_getCameraState(float _angle, float _rotation, float _zoom) {
        LogUtil.i("callback_getCameraState : angle " + _angle + " rotation " + _rotation + " zoom" + _zoom);
        // The three camera values go to the agent as separate strings under "getCameraState", in
        // the order angle, rotation, zoom.
        mMA.onResultCallBack("getCameraState", String.valueOf(_angle), String.valueOf(_rotation), String.valueOf(_zoom));

    }

    /**
     * Logs only; nothing is forwarded after resources are cleaned.
     */
    public void callback_cleanResource() {
        LogUtil.i("callback_cleanResource");
    }

    public void callback_loadUX(String _result, String _jsonUxInfo) {
        // Logs only; the UX load result and info are not forwarded.
        LogUtil.i("callback_loadUX : " + _result);
    }

    public void callback_getPoiInfo(String _jsonPoiInfo) {
        LogUtil.i("callback_getPoiInfo : " + _jsonPoiInfo);
        // POI info JSON is forwarded unchanged under "getPoiInfo".
        mMA.onResultCallBack("getPoiInfo", _jsonPoiInfo);
    }

    public void callback_getCategoryInfo(String _jsonCategoryInfo) {
        LogUtil.i("callback_getCategoryInfo : " + _jsonCategoryInfo);
        // Category info JSON is forwarded unchanged under "getCategoryInfo".
        mMA.onResultCallBack("getCategoryInfo", _jsonCategoryInfo);
    }

    /**
     * Answers the getCameraPosition command by forwarding camera and target coordinates to the
     * agent as six strings.
     */
    public void callback_onCameraPosition(float camX, float camY, float camZ, float camTargetX, float camTargetY, float camTargetZ) {
        LogUtil.i("callback_onCameraPosition : camera PosX : " + camX + "camera PosY : " + camY + "camera PosZ : " + camZ + "cameraTargetPosX :" + camTargetX + "cameraTargetPosY : " + camTargetY + "cameraTargetPosZ : " + camTargetZ);

        // Indices 0 to 2 hold the camera position and 3 to 5 the target position, each in x, y, z
        // order.
        String[] param = new String[6];
        param[0] = String.valueOf(camX);
        param[1] = String.valueOf(camY);
        param[2] = String.valueOf(camZ);
        param[3] = String.valueOf(camTargetX);
        param[4] = String.valueOf(camTargetY);
        param[5] = String.valueOf(camTargetZ);

        // The event name matches the getCameraPosition command rather than this callback's name,
        // so the agent pairs the answer with its request.
        mMA.onResultCallBack("getCameraPosition", param);
    }

}
