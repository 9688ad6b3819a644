/*
 * Gathers constants shared across the map component. They include POI section codes, language and
 * dialog ids, the storage folder name, the default scene, project and server values, and the start
 * types. They also include the Intent extra keys with which MapComponent passes launch options to
 * DefaultMapActivity. Sender and receiver must use the same key strings for a setting to arrive.
 */
package com.sysanex.mapcomponent.data;

public interface IMapCommand {
	/**
	 *  POI 분류
	 */
	public final static String POI_SECTION_BLUE = "SEC_BLUE";
	/**
	 * Section codes are compared as strings, so spelling and case must match exactly.
	 */
	public final static String POI_SECTION_GREEN = "SEC_GREEN";
	public final static String POI_SECTION_YELLOW = "SEC_YELLOW";

	public final static int GUIDE_DURATION_TIME = 1200;
	
	/**
	 *  언어 type
	 */
	public final static int LANGUAGE_TYPE_KOREA = 100;
	public final static int LANGUAGE_TYPE_ENGLISH = 101;
	
	/**
	 *  Dialog ID값
	 */
	public final static int DIALOG_WIFI = 1000;
	/**
	 * Each dialog has its own id, running from 1000 to 1009 in order, so handlers can tell them
	 * apart.
	 */
	public final static int DIALOG_OS = 1001;
	public final static int DIALOG_BLUETOOTH = 1002;
	public final static int DIALOG_DOWNLOAD_FAIL = 1003;
	public final static int DIALOG_LOAD_FAIL = 1004;
	public final static int DIALOG_POI_SELECT = 1005;
	public final static int DIALOG_ID_FAICILITIES = 1006;
	public final static int DIALOG_QUIT = 1007;
	public final static int DIALOG_ROUTE_FAILED = 1008;
	public final static int DIALOG_FINISH_FAIL = 1009;

	/**
	 * 지도 저장 위치
	 */
	public static final String MAP_SAVE_FOLDER = "/.mapdata";

	/**
	 * 시작부분 로딩하는 맵데이터
	 */
	public static final String MAP_INIT_LOADING_FLOOR = "SCN000002";

	/**
	 * 서버 URL
	 */
	public static final String MAP_SERVER_ROUTE_URL = "http://map.example:8348";
	/**
	 * 맵 project ID
	 */
	public static final String MAP_PROJECT_ID = "PRJ000001";

	/**
	 * Map 기동 Intent 변수들
	 */
	public static final String INTENT_PARAM_PROJECT_ID = "map_project_id";
	/**
	 * MapComponent uses these keys for both plain and route launches; the scene coordinates are
	 * sent under literal keys that are not declared here.
	 */
	public static final String INTENT_PARAM_SERVER_URL = "map_server_url";
	public static final String INTENT_PARAM_IS_EXTERNAL = "map_is_ext_storage";
	public static final String INTENT_PARAM_START_TYPE = "map_start_type";
	public static final String INTENT_PARAM_POIID = "map_poiid";
	public static final String INTENT_PARAM_SCENE_ID = "map_scene_id";
	public static final String INTENT_PARAM_ANGLE = "map_angle";
	public static final String INTENT_PARAM_ROTATION = "map_rotation";
	public static final String INTENT_PARAM_ZOOM = "map_zoom";
	public static final String INTENT_PARAM_MINZOOM = "map_minzoom";
	public static final String INTENT_PARAM_MAXZOOM = "map_maxzoom";

	/**
	 * 시작 타입
	 */
	public static final int START_TYPE_DEFAULT = 10;	//한 Scene에서만 Map 보여줌
	/**
	 * startMapComponent sends START_TYPE_DEFAULT; routePOI sends START_TYPE_ROUTE together with
	 * the target POI id.
	 */
	public static final int START_TYPE_ROUTE = 11;		//Scene간 복수개 Map 보여줌 (POI 길 안내)
}
