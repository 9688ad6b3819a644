package com.sysanex.mapcomponent.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sysanex.mapcomponent.activities.DefaultMapActivity;

/**
 * MapComponent을 사용하기 위한 클래스
 * 사용자는 최소한의 호출로 Map을 작동할 수 있아야 한다.
 * MapComponent을 통해 사용자는 POI 길찾기, MapComponent 기초 설정을 할 수 있다.
 */
public class MapComponent {

    /**
     * Static start settings shared by every launch in the process; they stay in effect until set
     * again.
     */
    static String mSceneID = "";
    static boolean mCheckCamera;
    static float mAngle;
    static float mRotation;
    static float mZoom;
    static float mMinZoom;
    static float mMaxZoom;
    static float mSceneX, mSceneY, mSceneZ;

    /**
     * 1. 사용자는 App 내 원하는 Activity를 간단하게 구성한다.
     * 2. Activity 내에 버튼을 만들고 버튼 클릭 시
     * 3. 아래 코드를 넣으면 Map가 나온다.
     * <p>
     * 사용자는 Map 안에서 RouteInfo에 담지 않은 Map 길찾기를 누를 수 있다.
     * 길찾기 위해 사용자는 Map 내에서 목적지를 설정해야 한다.
     * contest : 컨텍스트
     * serverUrl : 서버 URL,
     * projectId : 프로젝트 ID
     * isExternal : External Storage 사용 유무
     * @return
     */
    public static int startMapComponent(Context context) {
        return startMapComponent(context, null, null, true);
    }

    public static int startMapComponent(Context context, String projectId) {
        return startMapComponent(context, null, projectId, true);
    }

    /**
     * Null serverUrl or projectId falls back to the IMapCommand defaults; always returns 0.
     */
    public static int startMapComponent(Context context, String serverUrl, String projectId, boolean isExternal) {
        Intent intent = new Intent(context, DefaultMapActivity.class);
        intent.putExtra(IMapCommand.INTENT_PARAM_START_TYPE, IMapCommand.START_TYPE_DEFAULT);

        // SERVER_URL
        if(serverUrl == null) {
            // Only null falls back here; an empty serverUrl is passed through, unlike routePOI,
            // which also treats empty as missing.
            intent.putExtra(IMapCommand.INTENT_PARAM_SERVER_URL, IMapCommand.MAP_SERVER_ROUTE_URL);
        } else {
            intent.putExtra(IMapCommand.INTENT_PARAM_SERVER_URL, serverUrl);
        }

        // PROJECT_ID
        if(projectId == null) {
            intent.putExtra(IMapCommand.INTENT_PARAM_PROJECT_ID, IMapCommand.MAP_PROJECT_ID);
        } else {
            intent.putExtra(IMapCommand.INTENT_PARAM_PROJECT_ID, projectId);
        }
        intent.putExtra(IMapCommand.INTENT_PARAM_IS_EXTERNAL, isExternal);
        // Brings an existing map activity to the front instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Sent only when set; the activity then uses its own starting scene.
        if(!TextUtils.isEmpty(mSceneID)) {
            intent.putExtra(IMapCommand.INTENT_PARAM_SCENE_ID, mSceneID);
        }

        // Always sent, 0,0,0 unless setFirstSceneID with coordinates was called.
        intent.putExtra("map_scene_x", mSceneX);
        intent.putExtra("map_scene_y", mSceneY);
        intent.putExtra("map_scene_z", mSceneZ);

        // Camera extras are added only after setInitCamera; routePOI never sends them.
        if (mCheckCamera) {
            intent.putExtra(IMapCommand.INTENT_PARAM_ANGLE, mAngle);
            intent.putExtra(IMapCommand.INTENT_PARAM_ROTATION, mRotation);
            intent.putExtra(IMapCommand.INTENT_PARAM_ZOOM, mZoom);
            intent.putExtra(IMapCommand.INTENT_PARAM_MINZOOM, mMinZoom);
            intent.putExtra(IMapCommand.INTENT_PARAM_MAXZOOM, mMaxZoom);
        }
        context.startActivity(intent);

        return 0;
    }

    /**
     * 사용자는 App 내 원하는 Activity를 간단하게 구성한다.
     * 2. Activity 내에 버튼을 만들고 버튼 클릭 시
     * 3. 아래 코드를 넣으면 Map가 나온다.
     *
     * 사용자는 Map 안에서 RouteInfo에 담지 않은 Map 길찾기를 누를 수 있다.
     * 길찾기 위해 사용자는 Map 내에서 목적지를 설정해야 한다.
     *
     * @param poiId : 목적지 POI ID
     */
    public static int routePOI(Context context, String poiId) {
        return routePOI(context, null, null, poiId, true);
    }

    public static int routePOI(Context context, String projectId, String poiId) {
        return routePOI(context, null, projectId, poiId, true);
    }

    /**
     * Returns -1 without launching when poiId is null or only whitespace, otherwise 0.
     */
    public static int routePOI(Context context, String serverUrl, String projectId, String poiId, boolean isExternal) {
        //poiId 가 없으면 그냥 return
        if(poiId == null || poiId.trim().length() < 1) {
            return -1;
        }

        Intent intent = new Intent(context, DefaultMapActivity.class);

        // SERVER_URL
        if(TextUtils.isEmpty(serverUrl)) {
            intent.putExtra(IMapCommand.INTENT_PARAM_SERVER_URL, IMapCommand.MAP_SERVER_ROUTE_URL);
        } else {
            intent.putExtra(IMapCommand.INTENT_PARAM_SERVER_URL, serverUrl);
        }

        // PROJECT_ID
        if(projectId == null) {
            intent.putExtra(IMapCommand.INTENT_PARAM_PROJECT_ID, IMapCommand.MAP_PROJECT_ID);
        } else {
            intent.putExtra(IMapCommand.INTENT_PARAM_PROJECT_ID, projectId);
        }

        intent.putExtra(IMapCommand.INTENT_PARAM_IS_EXTERNAL, isExternal);
        intent.putExtra(IMapCommand.INTENT_PARAM_START_TYPE, IMapCommand.START_TYPE_ROUTE);
        intent.putExtra(IMapCommand.INTENT_PARAM_POIID, poiId);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        if(!TextUtils.isEmpty(mSceneID)) {
            intent.putExtra(IMapCommand.INTENT_PARAM_SCENE_ID, mSceneID);
        }

        intent.putExtra("map_scene_x", mSceneX);
        intent.putExtra("map_scene_y", mSceneY);
        intent.putExtra("map_scene_z", mSceneZ);
        context.startActivity(intent);

        return 0;
    }

    /**
     * 사용자는 App 내 원하는 Activity를 간단하게 구성한다.
     * 2. Activity 내에 버튼을 만들고 버튼 클릭 시
     * 3. 아래 코드를 넣으면 Map가 나온다.
     *
     * 초기화면 설정하기
     *
     * @param sceneID : 원하는 씬으로 초기화면 설정
     */
    public static void setFirstSceneID(String sceneID) {
        // Leaves any coordinates from an earlier call in place, so they are still sent with this
        // scene.
        mSceneID = sceneID;
    }
    public static void setFirstSceneID(String sceneID, float x, float y, float z) {
        mSceneID = sceneID;
        mSceneX = x;
        mSceneY = y;
        mSceneZ = z;
    }

    /**
     * 사용자는 App 내 원하는 Activity를 간단하게 구성한다.
     * 2. Activity 내에 버튼을 만들고 버튼 클릭 시
     * 3. 아래 코드를 넣으면 Map가 나온다.
     *
     * 초기 Camera 설정하기
     *
     * @param angle : Camera Angle 설정
     * @param rotation : Camera Rotation 설정
     * @param zoom : Camera 시작시 설정할 Zoom 값 설정
     * @param minZoom : Camera 시작시 설정할 MinZoom
     * @param maxZoom : Camera 시작시 설정할 MaxZoom 값 설정
     */
    public static void setInitCamera(float angle, float rotation,
                                     float zoom, float minZoom, float maxZoom) {
        mAngle = angle;
        mRotation = rotation;
        mZoom = zoom;
        mMinZoom = minZoom;
        mMaxZoom = maxZoom;
        // Once set, every later startMapComponent launch carries these camera values; nothing
        // clears the flag.
        mCheckCamera = true;
    }
}
