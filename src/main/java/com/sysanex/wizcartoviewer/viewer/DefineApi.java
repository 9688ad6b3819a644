/*
 * Holds the string names used by the viewer API as compile-time constants, in three groups:
 * commands, callbacks and events. The classes carry no logic; each constant's value is the literal
 * token, and the Java name is only a handle for it. Because static final String constants are
 * inlined into the code that reads them, code compiled against an old value keeps that value until
 * it is recompiled.
 */
package com.sysanex.wizcartoviewer.viewer;

public class DefineApi {

    /**
     * Command tokens. Values are camelCase strings. In most entries the constant name is an
     * upper-case form of the value, but some entries below differ, so read the value rather than
     * the name.
     */
    public static class Command {
        public static final String LOAD_MAP_BY_POSITION = "loadMapByPosition";
        public static final String INITIALIZE_MAP = "initializeMap";
        public static final String SET_PROJECT_ID = "setProjectId";
        public static final String SET_MAP_DATA_PATH = "setMapDataPath";
        public static final String LOAD_MAP = "loadMap";
        public static final String LOAD_UX = "loadUX";
        public static final String CLEAN_ROUTING_PATH = "cleanRoutingPath";
        public static final String ADD_ROUTING_PATH = "addRoutingPath";
        public static final String SHOW_ROUTE = "showRoute";
        public static final String SET_PRESSANGLE_SPEED = "setPressAngleSpeed";
        public static final String SET_PRESSROTATE_SPEED = "setPressRotateSpeed";
        public static final String SET_TOUCHROTATE_SPEED = "setTouchRotateSpeed";
        public static final String SET_INITCAMERAPARAM = "setInitCameraParam";
        public static final String MOVE_MAP = "moveMap";
        public static final String CLEAN_RESOURCE = "cleanResource";
        public static final String GET_CAMERAPOSITION = "getCameraPosition";
        public static final String GET_CAMERASTATE = "getCameraState";
        public static final String DIRECTION_PRESSDOWN = "directionPressDown";
        public static final String DIRECTION_PRESSUP = "directionPressUp";
        public static final String SHOW_GRID = "showGrid";
        public static final String SET_SPEED_ANGLE = "setSpeedAngle";
        /**
         * The constant name has no underscores, but the value is still "setCameraPathPos".
         */
        public static final String SETCAMERAPATHPOS = "setCameraPathPos";
        public static final String SET_DYNAMICPOI_ANCHOR = "setDynamicPoiAnchor";
        public static final String SET_COLORTEXTDYNAMICPOI = "setColorTextDynamicPoi";
        public static final String SET_TYPEPOI = "setTypePoi";
        public static final String SET_TYPE_DYNAMICPOI = "setTypeDynamicPoi";
        public static final String SET_POSITION_DYNAMICPOI = "setPositionDynamicPoi";
        public static final String SET_TEXTDYNAMICPOI = "setTextDynamicPoi";
        /**
         * The name is mixed case, unlike its neighbours. Refer to it exactly as Add_DYNAMICPOI;
         * its value is "addDynamicPoi".
         */
        public static final String Add_DYNAMICPOI = "addDynamicPoi";
        public static final String SHOW_DYNAMICPOI = "showDynamicPoi";
        public static final String RELEASE_DYNAMICPOI = "releaseDynamicPoi";
        public static final String CREATE_TOWERCRANE = "createTowercrane";
        public static final String DELETE_TOWERCRANE = "deleteTowercrane";
        public static final String SET_VISIBLE_TOWERCRANE = "setVisibleTowercrane";
        public static final String SET_COLOROUT_TOWERCRANE = "setColorOutTowercrane";
        public static final String SET_COLORIN_TOWERCRANE = "setColorInTowercrane";
        public static final String SET_BARCOLOR_TOWERCRANE = "setBarColorTowercrane";
        public static final String SET_RADIUSOUT_TOWERCRANE = "setRadiusOutTowercrane";
        public static final String SET_RADIUSIN_TOWERCRANE = "setRadiusInTowercrane";
        public static final String SET_BARRADIUS_TOWERCRANE = "setBarRadiusTowercrane";
        public static final String SET_VIEWTYPE_TOWERCRANE = "setViewTypeTowercrane";
        public static final String SET_BARANGLE_TOWERCRANE = "setBarAngleTowercrane";
        public static final String SET_BARBACKRADIUS_TOWERCRANE = "setBarBackRadiusTowercrane";
        public static final String SET_CAMERA_ZOOM = "setCameraZoom";
        public static final String SET_CAMERA_ANGLE = "setCameraAngle";
        public static final String SET_CAMERA_ROTATION = "setCameraRotation";
        public static final String SET_CULLING = "setCulling";
        /**
         * Differs from Add_DYNAMICPOI only by the "ByPoiID" suffix, with a capital "ID" in the
         * value.
         */
        public static final String ADD_DYNAMICPOI_BY_POIID = "addDynamicPoiByPoiID";

        /**
         * This value is all lower case, "speedzoom", not camelCase like the other commands.
         */
        public static final String SPEEDZOOM = "speedzoom";
        public static final String SETLANGUAGECODE = "setLanguageCode";
        public static final String SETSHOWPOICOLOR = "setShowPoiColor";

        public static final String SHOW_BEACON = "showBeacon";
        public static final String SET_DEBUG_MODE = "setDebugMode";

        public static final String SET_BACKGROUND_COLOR = "setBackgroundColor";
        public static final String CREATE_3DOBJECT = "create3dObject";
        public static final String SET_3DOBJECT_VISIBLE = "set3dObjectVisible";
        public static final String SET_3DOBJECT_VIEW_TYPE = "set3dObjectViewType";
        public static final String SET_LOD_ENABLED = "setLodEnabled";

        public static final String SET_DEFAULT_OUTLINE = "setDefaultOutline";
        public static final String SET_OUTLINE_WIDTH = "setOutlineWidth";
        public static final String SET_OUTLINE_VISIBLE = "setOutlineVisible";
        public static final String SET_OUTLINE_COLOR = "setOutlineColor";

        // air tag
        public static final String CREATE_AIR_TAG = "createAirTag";
        /**
         * The air-tag entries continue down to SET_AIR_TAG_POSITION_BY_POIID. The next two
         * constants, for 3D object position and device visibility, sit in this block but carry no
         * air-tag prefix.
         */
        public static final String SET_AIR_TAG_POSITION = "setAirTagPosition";
        public static final String SET_AIR_TAG_ICON_IMAGE = "setAirTagIconImage";
        public static final String SET_AIR_TAG_BG_IMAGE = "setAirTagBgImage";
        public static final String SET_AIR_TAG_TEXT = "setAirTagText";
        public static final String SET_AIR_TAG_VISIBLE = "setAirTagVisible";
        public static final String SET_AIR_TAG_VIEW_TYPE = "setAirTagViewType";
        public static final String DELETE_AIR_TAG = "deleteAirTag";
        public static final String SET_AIR_TAG_ANCHOR_TYPE = "setAirTagAnchorType";
        public static final String SET_AIR_TAG_POSITION_BY_POIID = "setAirTagPositionByPoiId";
        /**
         * Belongs to the 3D object family next to CREATE_3DOBJECT, although it is placed after the
         * air-tag entries.
         */
        public static final String SET_3DOBJECT_POSITION = "set3dObjectPosition";
        public static final String SET_DEVICE_VISIBLE = "setDeviceVisible";

        public static final String SET_POI_TOUCH_RATIO = "setPoiTouchRatio";
        public static final String SHOW_POIICON_BY_ID = "showPoiIconById";
        public static final String SHOW_POI_BY_ID = "showPoiById";
        public static final String SETICONTOOLTIPBYPOSITION = "setIconToolTipByPosition";
        public static final String SETICONTOOLTIPBYID = "setIconToolTipById";
        public static final String RELEASEICONTOOLTIP = "releaseIconToolTip";

        // object color and outline
        public static final String SET_OBJECTCOLOR = "setObjectColor";
        public static final String SET_OBJECTOUTLINE = "setObjectOutline";
        /**
         * The name says ALPHA, but the value is "setObjectTransparency".
         */
        public static final String SET_OBJECTALPHA = "setObjectTransparency";
        public static final String SET_OBJECTORIGINALCOLOR = "setObjectOriginalColor";
        public static final String SET_OBJECTORIGINALOUTLINE = "setObjectOriginalOutline";

        /**
         * Shares its value "getCurrentMapId" with Callback.GET_CURRENT_MAP_ID, so the same string
         * appears in both groups.
         */
        public static final String GET_CURRENT_MAP_ID = "getCurrentMapId";
        public static final String SET_ZOOM_RANGE = "setZoomRange";
        public static final String LOCK_PINCH_EVENT = "lockPinchEvent";
        public static final String SET_CONTROL_LOCK = "setControlLock";
    }

    /**
     * Callback tokens. Three of them repeat a Command value exactly: getCameraPosition,
     * getCameraState and getCurrentMapId. Code that matches on the string alone cannot tell
     * whether such a value came from Command or from Callback.
     */
    public static class Callback {
        public static final String GET_CAMERAPOSITION = "getCameraPosition";
        public static final String GET_CAMERASTATE = "getCameraState";
        public static final String LOAD_MAP_START = "loadMapStart";
        /**
         * The name says COMPLETE, but the value is "loadMap", identical to Command.LOAD_MAP. It
         * pairs with LOAD_MAP_START, whose value is "loadMapStart".
         */
        public static final String LOAD_MAP_COMPLETE = "loadMap";
        public static final String GET_CATEGORY_INFO = "getCategoryInfo";
        public static final String GET_POI_INFO = "getPoiInfo";
        public static final String GET_CURRENT_MAP_ID = "getCurrentMapId";
    }

    // API의 Event 대응
    public static class Event {
        /**
         * Event tokens each begin with "on", which keeps them apart from every Command and
         * Callback value.
         */
        public static final String ON_SELECT_POI = "onSelectPoi";
        public static final String ON_SELECT_OBJECT = "onSelectObject";
        public static final String ON_TOUCH_MAP = "onTouchMap";
    }



}
