package com.sysanex.wizcartoviewer.viewer;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.sysanex.wizcartoviewer.common.FEATURES;
import com.sysanex.wizcartoviewer.common.IResourceListener;
import com.sysanex.wizcartoviewer.common.ResManager;
import com.sysanex.wizcartoviewer.common.util.LogUtil;
import com.sysanex.wizcartoviewer.data.MapDescript;
import com.sysanex.wizcartoviewer.data.PoiInfo;
import com.sysanex.wizcartoviewer.data.RouteInfo;
import com.sysanex.wizcartoviewer.data.SectionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WizcartoViewer Call Class for Map Viewer Plugin
 */
@SuppressLint("NewApi")
public class MapAgent {
	
	private boolean				initUx		= false;
	
	private NativeMapActivity	player		= null;
	
	private MapStateListener	mapListener	= null;
	private PoiListener			poiListener	= null;
	private InfoListener		infoListener= null;

	
	private ResManager			resMng		= null;
	
	private String				mapServerUrl	= "";
	private String				mapDataPath		= "";

	private String				projectId		= "";
	private String				languageCode	= "";
	private float mRouteOffsetY = 0.f;

	// Plugin Method Result state listener
	protected void onResultCallBack(final String cmd, final String param) {
		// Pads the missing params with "" so the varargs handler always gets at least three
		// entries.
		onResultCallBack(cmd, param, "", "");
	}

	protected void onResultCallBack(final String cmd, final String param,
									final String param1) {
		onResultCallBack(cmd, param, param1, "");
	}

	/**
	 * Dispatches results from the viewer by command name. Numbers arrive as strings in param and
	 * are parsed here. A parse error or a missing index is caught below and only printed, so the
	 * listener is not called. Unknown commands are ignored.
	 */
	@SuppressLint("NewApi")
	protected void onResultCallBack(final String cmd, final String... param) 
	{
		try 
		{
			if( "loadMapStart".equals(cmd) ) 
			{
				// 지도로딩 시작은 별도로 처리하지 않음.
			}
			else if( "loadMap".equals(cmd) ) 
			{
				// 지도로딩이 이뤄졌음을 알림.
				if( mapListener != null ) {
					// Only "1" counts as success. Any other number is reported through
					// onUpdateFailed, not through a separate load-failure callback.
					if( Integer.parseInt(param[0]) == 1 ) {
						mapListener.onMapLoadingSuccess();
					} else {
						mapListener.onUpdateFailed();
					}
				}
			}
			else if( "getCurrentMapId".equals(cmd) )
			{
				// 현재 적재한 지도아이디 리턴
				if( mapListener != null ) {
					mapListener.onCurrentMapId(param[0]);
				}
			}
			else if( "getCameraState".equals(cmd) ) 
			{
				// 현재 카메라상태 리턴 
				if( mapListener != null ) {
					mapListener.onCameraState(Float.parseFloat(param[0]),
						Float.parseFloat(param[1]), Float.parseFloat(param[2]));
				}
			}
			else if( "getCameraPosition".equals(cmd) ) 
			{
				// 현재 카메라 위치 리턴 
				if( mapListener != null ) {
					mapListener.onCameraPosition(
						Float.parseFloat(param[0]),
						Float.parseFloat(param[1]),
						Float.parseFloat(param[2]),
						Float.parseFloat(param[3]),
						Float.parseFloat(param[4]),
						Float.parseFloat(param[5]));
				}
			}
			else if( "onSelectPoi".equals(cmd) ) 
			{
				// 도면위에 poi 를 선택한 경우
				try {
					LogUtil.d("ON_SELECT_POI : " + param[0]);
					// Expects {"body":{"PoiList":[{"POIID":...}]}} and reports only the first
					// entry of PoiList.
					JSONObject jsonBody = new JSONObject(param[0]);
					JSONObject jsonBodyele = jsonBody.getJSONObject("body");
					JSONArray poiListArray = jsonBodyele.getJSONArray("PoiList");
					JSONObject selectInfo = poiListArray.getJSONObject(0);
					if( selectInfo != null ) {
						if( poiListener != null ) {
							poiListener.onPoiTouched(selectInfo.getString("POIID"));
						}
					}
				} catch( JSONException e ) {
					e.printStackTrace();
				}
			}
			else if( "onSelectObject".equals(cmd) )
			{
				LogUtil.d("ON_SELECT_OBJECT : " + param[0] + " / " + param[1]);
				// 도면위의 object를 선택한 경우
				if( infoListener != null ) {
					infoListener.onObjectTouched(param[0], param[1]);
				}
			}
			else if( "onTouchMap".equals(cmd) ) 
			{
				// 도면위에 터치한 경우
				if( mapListener != null ) {
					// param[0] is parsed as an int and params 1 to 9 as floats, so ten values must
					// be present.
					mapListener.onMapTouch(
						Integer.parseInt(param[0]),
						Float.parseFloat(param[1]),
						Float.parseFloat(param[2]),
						Float.parseFloat(param[3]),
						Float.parseFloat(param[4]),
						Float.parseFloat(param[5]),
						Float.parseFloat(param[6]),
						Float.parseFloat(param[7]),
						Float.parseFloat(param[8]),
						Float.parseFloat(param[9]));
				}
			}
		} catch (Exception e) { 
			e.printStackTrace();  
		}
	}
	
	// Deals with resource management
	IResourceListener	resourceListener	= new IResourceListener() 
	{
		@Override
		public void onResourceResp(int nResult) {
			LogUtil.d("Map Agent::onResourceResp : " + nResult);
			if( mapListener == null ) {
				return;
			}
			if( nResult == 1 ) {
				mapListener.onUpdateSuccess();
			} else {
				mapListener.onUpdateFailed();
			}
		}
		
		@Override
		public void onProgress(int nPercent) {
			LogUtil.d("Map Agent::onProgress : " + nPercent);
			if( mapListener != null ) {
				mapListener.onUpdateStateChanged(nPercent);
			}
		}
		
		@Override
		public void onNeedUpdate(boolean bNeedUpdate) {
			LogUtil.d("Map Agent::onNeedUpdate bNeedUpdate : " + bNeedUpdate);
			if( mapListener != null ) {
				mapListener.onNeedUpdate(bNeedUpdate);
			}
		}
	};
	
	protected MapAgent(NativeMapActivity player) {
		this.player = player;
	}
	
	protected final void sendMessage(final String cmd) {
		// Every command reaches the viewer with exactly four params, and unused slots are filled
		// with "".
		player.MapViewerSendMessage(cmd, "", "", "", "");
	}

	protected final void sendMessage(final String cmd, final String param1) {
		player.MapViewerSendMessage(cmd, param1, "", "", "");
	}

	protected final void sendMessage(final String cmd, final String param1,
									 final String param2) {
		player.MapViewerSendMessage(cmd, param1, param2, "", "");
	}

	protected final void sendMessage(final String cmd, final String param1,
									 final String param2, final String param3) {
		player.MapViewerSendMessage(cmd, param1, param2, param3, "");
	}

	protected final void sendMessage(final String cmd, final String param1,
									 final String param2, final String param3, final String param4) {
		player.MapViewerSendMessage(cmd, param1, param2, param3, param4);
	}

	/**
	 * use for setting listener 맵 상태관련 리스너 설정
	 * @param listener
	 */
	public void setMapStateListener(MapStateListener listener) {
		mapListener = listener;
	}

	/**
	 * use for setting listener 지도내 POI 선택에 대한 리스너 설정
	 * @param listener
	 */
	public void setPoiListener(PoiListener listener) {
		poiListener = listener;
	}

	public void setInfoListener(final InfoListener listener) {
		infoListener = listener;
	}

	/**
	 * use for setting Map Data Path ex(Internal Dir, External Dir)
	 * @param mapDirPath
	 */
	public void setMapDataPath(final String mapDirPath) {
		mapDataPath = mapDirPath;
		// A new ResManager is created each time the path is set. Until this has been called,
		// startUpdate, the list getters and isValidResource do nothing or return null or false.
		resMng		= new ResManager(player, mapDirPath);
	}

	/**
	 * use for setting Map Server URL
	 * @param serverUrl
	 */
	public void setServerUrl(final String serverUrl) {
		mapServerUrl	= serverUrl;
	}
	
	public void setProjectId(final String projectID) {
		projectId		= projectID;		
		// The path is built as data dir, project id, trailing slash, then every forward slash
		// becomes a backslash, so "/data/maps" with "P1" is sent as "\data\maps\P1\". The data
		// path message goes before the project id message.
		sendMessage("setMapDataPath", (mapDataPath + "/" + projectID + "/").replace("/", "\\"), "", "", "");
		sendMessage("setProjectId", projectID, "", "", "");
	}

	/**
	 * use for setting debug mode
	 * @param bDebug
	 */
	public void setDebugMode(final boolean bDebug) 
	{
		// The global debug flag is set locally before the viewer is told, as 1 or 0.
		FEATURES.DEBUG_MODE = bDebug;
		if( bDebug ) {
			sendMessage("setDebugMode", String.valueOf(1));
		} else {
			sendMessage("setDebugMode", String.valueOf(0));
		}
	}

	/**
	 * use for setting language code
	 * @param code
	 */
	public void setLanguageCode(final DataProperty.LANGUAGE_CODE code) {
		languageCode = code.toString();
		sendMessage("setLanguageCode", languageCode);
	}

	/**
	 * use for updating resources
	 */
	public void startUpdate() {
		if( resMng != null ) {
			resMng.startUpdate();
		}
	}

	/**
	 * use for deleting resources
	 */
	public void cleanResource() {
		sendMessage("cleanResource");
	}

	/**
	 * use for initializing map viewer
	 */
	public void initializeMap() {
		sendMessage("initializeMap");
	}

	/**
	 * use for setting zoom range
	 */
	public void setZoomRange(final int min, final int max) {
		sendMessage("setZoomRange", Integer.toString(min),
			Integer.toString(max));
	}

	/**
	 * use for setting POI touch ratio
	 */
	public void setPoiTouchRatio(final float ratio) {
		sendMessage("setPoiTouchRatio", Float.toString(ratio));
	}

	/**
	 * use for loading map
	 * @param nMapId
	 * @param bUpdateMode
	 */
	public void loadMap(final String nMapId, final int bUpdateMode) {
		// bUpdateMode is not used here. The "0" is always sent, so the camera position is not
		// loaded.
		sendMessage("loadMap", nMapId, "0"); // 두번째 파라미터가 0이면 맵을 로드하고 카메라 포지션은 로드하지 않는다.
	}

	/*
	 * use for loading map
	 * 카메라 포지션은 로드/원복 안시킴.
	 */
	public void loadMap(final String nMapId) {
		// The UX is loaded once, before the first map load. The flag is shared with
		// loadMapByPosition, so whichever method runs first does the loading.
		if( !initUx ) {
			loadUX(null);
			initUx = true;
		}
		
		sendMessage("loadMap", nMapId, "0");
	}

	/**
	 * use for get current map ID
	 */
	public void getCurrentMapId() {
		sendMessage("getCurrentMapId");
	}

	/**
	 * use for background color setting
	 * @param color
	 */
	public void setBackgroundColor(final String color) {
		// Colors are sent as hex without "#", so "#FF0000" is sent as "FF0000".
		String target = color.replace("#", "");
		sendMessage("setBackgroundColor", target);
	}

	/**
	 * use for initial camera setting
	 * @param angle
	 * @param rotation
	 * @param zoom
	 * @param minzoom
	 * @param maxzoom
	 */
	public void setInitCameraParam(float angle, float rotation, float zoom, float minzoom,
								   float maxzoom) {
		JSONObject data = new JSONObject();
		try {
			data.put("angle", String.valueOf(angle));
			data.put("rotation", String.valueOf(rotation));
			data.put("zoom", String.valueOf(zoom));
			data.put("zoom_min", String.valueOf(minzoom));
			data.put("zoom_max", String.valueOf(maxzoom));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("setInitCameraParam", data.toString());
	}

	/**
	 * use for showing POI
	 * @param sceneId
	 * @param poiList
	 */
	public void showPoiById(final int sceneId, final String[] poiList) {
		String _poiList = arrayToString(poiList, ",");
		// An empty list is sent as "-1", which the comment on this line treats as "all POIs".
		if( _poiList.isEmpty() ) { // 값이 없는경우 모든 POI를 보여준다.
			_poiList = "-1";
		}
		sendMessage("showPoiById", Integer.toString(sceneId), _poiList);
	}

	/**
	 * use for showing POI icon
	 * @param sceneId
	 * @param poiList
	 */
	public void showPoiIconById(final int sceneId, final String[] poiList) {
		String _poiList = arrayToString(poiList, ",");
		if( _poiList.isEmpty() ) { // 값이 없는경우 모든 POI를 보여준다.
			_poiList = "-1";
		}
		sendMessage("showPoiIconById", Integer.toString(sceneId),
			_poiList);
	}

	/**
	 * use for clearing routing path
	 */
	public void cleanRoutingPath() {
		sendMessage("cleanRoutingPath");
	}

	public void addRoutingPath(
		List<RouteInfo> routes,
		final float width, 
		final String arrowColor,
		final float arrowOffsetX, 
		final float arrowOffsetY,
		final float arrowOffsetZ, 
		final String arrowBorderColor,
		final float arrowSizeWidth, 
		final float arrowSizeHeight) 
	{
		JSONObject data = new JSONObject();
		JSONObject body = new JSONObject();
		JSONArray nodelistObj = new JSONArray();
		try {
			for (RouteInfo node : routes) {
				// Adds the current route Y offset to each node while serializing, then takes it
				// off again so the caller's RouteInfo objects keep their own positions.
				node.setPosY(node.getPosY() + mRouteOffsetY);
				try {
					nodelistObj.put(node.toJsonObject());
				} finally {
					node.setPosY(node.getPosY() - mRouteOffsetY);
				}
			}
			
			body.put("NodeList", nodelistObj);
			body.put("LineWidth", width);
			body.put("LinkColor", arrowColor);
			body.put("shadowoffx", Float.toString(arrowOffsetX));
			body.put("shadowoffy", Float.toString(arrowOffsetY));
			body.put("shadowoffz", Float.toString(arrowOffsetZ));
			body.put("shadowColor", arrowBorderColor);
			body.put("arrowsizewidth", Float.toString(arrowSizeWidth));
			body.put("arrowsizeheight", Float.toString(arrowSizeHeight));
			data.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("addRoutingPath", data.toString());
	}

	/**
	 * use for showing route
	 * @param sceneId
	 */
	public void showRoute(final int sceneId) {
		sendMessage("showRoute", Integer.toString(sceneId));
	}

	/**
	 * use for adding dynamic POI
	 * @param id
	 * @param posX
	 * @param posY
	 * @param posZ
	 * @param uvStartPosX
	 * @param uvStartPosY
	 * @param uvEndPosX
	 * @param uvEndPosY
	 * @param texName
	 * @param type
	 * @param text
	 */
	public void addDynamicPoi(String id, float posX, float posY, float posZ, int uvStartPosX,
							  int uvStartPosY, int uvEndPosX, int uvEndPosY, String texName,
							  DataProperty.POI_BILLBOARD type, String text) {
		JSONObject data = new JSONObject();
		try {
			data.put("ID", id);
			data.put("pos_x", Float.toString(posX));
			data.put("pos_y", Float.toString(posY));
			data.put("pos_z", Float.toString(posZ));
			data.put("uvStartPosX", Integer.toString(uvStartPosX));
			data.put("uvStartPosY", Integer.toString(uvStartPosY));
			data.put("uvEndPosX", Integer.toString(uvEndPosX));
			data.put("uvEndPosY", Integer.toString(uvEndPosY));
			data.put("texName", texName);
			data.put("type", type.toString());
			data.put("text", text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("addDynamicPoi", data.toString());
	}

	/**
	 * use for adding dynamic POI
	 * @param id
	 * @param poiId
	 * @param uvStartPosX
	 * @param uvStartPosY
	 * @param uvEndPosX
	 * @param uvEndPosY
	 * @param texName
	 * @param type
	 * @param text
	 * @deprecated
	 */
	@Deprecated
	public void addDynamicPoiByPoiID(String id, String poiId, int uvStartPosX, int uvStartPosY,
									 int uvEndPosX, int uvEndPosY, String texName, DataProperty.POI_BILLBOARD type,
									 String text) {
		JSONObject data = new JSONObject();
		try {
			data.put("ID", id);
			data.put("poiID", poiId);
			data.put("uvStartPosX", Integer.toString(uvStartPosX));
			data.put("uvStartPosY", Integer.toString(uvStartPosY));
			data.put("uvEndPosX", Integer.toString(uvEndPosX));
			data.put("uvEndPosY", Integer.toString(uvEndPosY));
			data.put("texName", texName);
			data.put("type", type.toString());
			data.put("text", text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("addDynamicPoiByPoiID", data.toString());
	}

	/**
	 * set routing path offset
	 * @param routeOffsetY
	 */
	public void setRouteOffsetY(float routeOffsetY) {
		this.mRouteOffsetY = routeOffsetY;
	}

	public float getRouteOffsetY() {
		return this.mRouteOffsetY;
	}
	
    /**
     * use for release Dynamic POI
     * @param id
     */
    public void releaseDynamicPoi(String id) {
        sendMessage("releaseDynamicPoi", id);
    }

    /**
     * use for showing or hiding dynamic POI
     * @param visible 1 show, 0 hide
     * @param idArray
     */
    public void showDynamicPoi(final int visible, final String[] idArray) {
        String _idArray = arrayToString(idArray, ",");
        sendMessage("showDynamicPoi", Integer.toString(visible), _idArray);
    }

    /**
     * use for setting dynamic POI type
     * @param idArray
     * @param type
     */
    @Deprecated
    public void setTypeDynamicPoi(final String[] idArray, final DataProperty.POI_BILLBOARD type) {
        String _idArray = arrayToString(idArray, ",");
        sendMessage("setTypeDynamicPoi", _idArray, type.toString());
    }

    /**
     * use for setting dynamic POI
     * @param id
     * @param text
     * @deprecated
     */
    @Deprecated
    public void setTextDynamicPoi(String id, String text) {
        sendMessage("setTextDynamicPoi", id, text);
    }

    /**
     * use for setting dynamic POI
     * @param id
     * @param color
     * @deprecated
     */
    @Deprecated
    public void setColorTextDynamicPoi(String id, String color) 
    {
        String _color = color.replace("#", "");            
        sendMessage("setColorTextDynamicPoi", id, _color);
    }

    
    /**
     * use for setting dynamic POI
     * @param id
     * @param x
     * @param y
     * @param z
     * @deprecated
     */
    @Deprecated
    public void setPositionDynamicPoi(String id,
                                      float x,
                                      float y,
                                      float z) {
        sendMessage("setPositionDynamicPoi",
                    id,
                    Float.toString(x),
                    Float.toString(y),
                    Float.toString(z));
    }

    /**
     * use for setting dynamic POI
     * @param idArray
     * @param anchor
     * @deprecated
     */
    @Deprecated
    public void setDynamicPoiAnchor(final String[] idArray, final DataProperty.POI_ANCHOR anchor) {
        String _idArray = arrayToString(idArray, ",");
        sendMessage("setDynamicPoiAnchor", _idArray, anchor.toString());
    }

    /**
     * Set POI Information
     * @param request_id
     * @param sceneId
     * @param type
     * @param rankSize
     * @param color
     * @param textSize
     * @param iconName
     * @param text
     * @param offset_x
     * @param offset_y
     * @param offset_z
     * @param anchor
     * @deprecated
     */
    @Deprecated
    public void setIconToolTipById(String request_id,
                                   String sceneId,
                                   int type,
                                   int rankSize,
                                   String color,
                                   int textSize,
                                   String iconName,
                                   String text,
                                   String offset_x,
                                   String offset_y,
                                   String offset_z,
                                   String anchor) {
        JSONObject data = new JSONObject();
        color = color.replace("#", "");
        try {
            data.put("id", request_id);
            data.put("objectId", sceneId);
            data.put("objectType", Integer.toString(type));
            data.put("visibility", Integer.toString(rankSize));
            data.put("fontColor", color);
            data.put("fontSize", Integer.toString(textSize));
            data.put("texFileName", iconName);
            data.put("text", text);
            data.put("lefttop", offset_x);
            data.put("rightbottom", offset_y);
            data.put("textpos", offset_z);
            data.put("anchorpos", anchor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage("setIconToolTipById", data.toString());
    }

    @Deprecated
    public void setIconToolTipByPosition(String request_id,
                                         float posX,
                                         float posY,
                                         float posZ,
                                         int rankSize,
                                         String color,
                                         int textSize,
                                         String iconName,
                                         String text,
                                         String offset_x,
                                         String offset_y,
                                         String offset_z,
                                         String anchor) {
        JSONObject data = new JSONObject();
        color = color.replace("#", "");
        try {
            data.put("id", request_id);
            data.put("pos_x", Float.toString(posX));
            data.put("pos_y", Float.toString(posY));
            data.put("pos_z", Float.toString(posZ));
            data.put("visibility", Integer.toString(rankSize));
            data.put("fontColor", color);
            data.put("fontSize", Integer.toString(textSize));
            data.put("texFileName", iconName);
            data.put("text", text);
            data.put("lefttop", offset_x);
            data.put("rightbottom", offset_y);
            data.put("textpos", offset_z);
            data.put("anchorpos", anchor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage("setIconToolTipByPosition", data.toString());
    }


    public void releaseIconToolTip(String id) {
        sendMessage("releaseIconToolTip", id);
    }

    /**
     * use for POI fading setting
     * @param strPoiID
     * @param nSceneID
     * @param colorString
     */
    @Deprecated
    public void setShowPoiColor(String strPoiID, int nSceneID, String colorString) {
        String _color = colorString.replace("#", "");            
        sendMessage("setShowPoiColor", strPoiID, Integer.toString(nSceneID), _color);
    }

    // API for touch
    /**
     * use for touch rotate speed setting
     * @param speed
     */    
    public void setTouchRotateSpeed(final float speed) {
        sendMessage("setTouchRotateSpeed", Float.toString(speed));
    }

    /**
     * use for direction key speed setting
     * @param speed
     */    
    public void setPressRotateSpeed(final float speed) {
        sendMessage("setPressRotateSpeed", Float.toString(speed));
    }

    /**
     * use for direction key down
     * @param direction
     */
    public void DirectionPressDown(DataProperty.CAMERA_DIRECTION direction) {
        sendMessage("directionPressDown", direction.toString());
    }
    
    /**
     * use direction key up
     * @param direction
     */
    public void DirectionPressUp(DataProperty.CAMERA_DIRECTION direction) {
        sendMessage("directionPressUp", direction.toString());
    }
    
    /**
     * use for direction key up/down speed
     * @param speed
     */
    public void setPressAngleSpeed(final float speed) {
        sendMessage("setPressAngleSpeed", Float.toString(speed));
    }

    /**
     * use for angle speed setting
     * @param speed
     */
    public void setSpeedAngle(final float speed) {
        sendMessage("setSpeedAngle", Float.toString(speed));
    }
    
    /**
     * use for direction key zoom speed
     * @param speed
     */
    public void setSpeedZoom(final float speed) {
        // The command name here is "speedzoom", not "setSpeedZoom".
        sendMessage("speedzoom", Float.toString(speed));
    }

    /**
     * use for control lock
     * @param bRotation
     * @param bZoom
     */
    public void setControlLock(final boolean bRotation, final boolean bZoom) {
        // Each flag is encoded as "1" or "0". The four branches cover every combination.
        if( bRotation == true && bZoom == true ) {
            sendMessage("setControlLock", "1", "1");
        } 
        else if( bRotation == true && bZoom == false ) {
            sendMessage("setControlLock", "1", "0");
        } 
        else if( bRotation == false && bZoom == true ) {
            sendMessage("setControlLock", "0", "1");
        } 
        else if( bRotation == false && bZoom == false ) {
            sendMessage("setControlLock", "0", "0");
        }
    }
    
    public void lockPinchEvent(boolean lock, boolean initCamera) {
        sendMessage("lockPinchEvent", 
        			lock 		 ? "1" : "0",
            		initCamera ? "1" : "0");
    }

    /**
     * poi select icon color change setting
     * @param idArray
     * @param color
     */
    public void setObjectColor(final String[] idArray, final String color) {
        String _idArray = arrayToString(idArray, ",");
        // Empty ids return without sending anything, unlike the methods that fall back to "-1".
        if( _idArray.isEmpty() ) {
            return;
        }
        String _color = color.replace("#", "");            
        sendMessage("setObjectColor", _idArray, _color);
    }

    /**
     * An empty id list is sent as "-1", meaning every object.
     */
    public void setObjectOriginalColor(final String[] poiIdArray) {
        String _idArray = arrayToString(poiIdArray, ",");
        if( _idArray.isEmpty() ) {
            _idArray = "-1";
        }
        sendMessage("setObjectOriginalColor", _idArray);
    }

    public void setObjectOutline(final String[] idArray, final float width) {
        String _idArray = arrayToString(idArray, ",");
        if( _idArray.isEmpty() ) {
            return;
        }
        // The outline color is always sent as "ffffff", and only the width can vary.
        sendMessage("setObjectOutline", _idArray, "ffffff", String.valueOf(width));
    }
    
    public void setObjectOriginalOutline(final String[] idArray) {
        String _idArray = arrayToString(idArray, ",");
        if( _idArray.isEmpty() ) {
            return;
        }
        sendMessage("setObjectOriginalOutline", _idArray);
    }

    public void setObjectTransparency(final String[] idArray, final int nRatio) 
    {
        String _idArray = arrayToString(idArray, ",");
        if( _idArray.isEmpty() ) {
            return;
        }
        sendMessage("setObjectTransparency", _idArray, Integer.toString(nRatio));
    }

    /**
     * use for getting POI list
     */
	@Deprecated
	public ArrayList<PoiInfo> getPoiList() {
		ArrayList<PoiInfo> poiList = null;
		if( resMng != null ) {
			resMng.setLanguageCode(languageCode);
			poiList = resMng.getPoiList(projectId);
		}
		return poiList;
	}

	/**
	 * Returns null when no map data path has been set. The language code is pushed to the resource
	 * manager first so that names come back in the current language.
	 */
	public ArrayList<PoiInfo> getPoiList(String[] sceneIds)
	{
		ArrayList<PoiInfo> poiList = null;
		if( resMng != null ) {
			resMng.setLanguageCode(languageCode);
			poiList = resMng.getPoiList(projectId);
		}
		
		if( poiList != null ){
			if( sceneIds != null && sceneIds.length > 0) {
				List<String> layerList = Arrays.asList(sceneIds);
				// Walks backwards so that remove(i) does not shift entries that have not been
				// checked yet. A null or empty sceneIds returns the full list unfiltered.
				for(int i = poiList.size() - 1; i >= 0; i--) {
					if( !layerList.contains(poiList.get(i).getSceneID()) ) {
						poiList.remove(i);
					}
				}
			}
		}
		return poiList;
	}

	public ArrayList<MapDescript> getMapList() {
		ArrayList<MapDescript> mapList = null;
		if( resMng != null ) {
			resMng.setLanguageCode(languageCode);
			mapList = resMng.getMapList(projectId);
		}
		return mapList;
	}

	public ArrayList<SectionInfo> getSectionList() {
		ArrayList<SectionInfo> sectionList = null;
		if( resMng != null ) {
			resMng.setLanguageCode(languageCode);
			sectionList = resMng.getSectionList(projectId);
		}
		return sectionList;
	}

    /**
     * use for map movement
     * @param mapX
     * @param mapY
     * @param mapZ
     */
    public void moveMap(float mapX, float mapY, float mapZ) {
        sendMessage("moveMap", Float.toString(mapX),
                Float.toString(mapY), Float.toString(mapZ));
    }

    /**
     * use for angle setting
     * @param degree
     */
    public void setCameraAngle(float degree) 
    {
        sendMessage("setCameraAngle", Float.toString(degree));
    }

    /**
     * use for rotation setting
     * @param degree
     */
    public void setCameraRotation(float degree) 
    {
        sendMessage("setCameraRotation", Float.toString(degree));
    }

    /**
     * use for zooming setting
     * @param zoom
     */
    public void setCameraZoom(float zoom) 
    {
        sendMessage("setCameraZoom", Float.toString(zoom));
    }

    /**
     * use for camera pan setting
     * @param posX
     * @param posY
     * @param posZ
     * @param targetX
     * @param targetY
     * @param targetZ
     */
    public void setCameraPathPos(float posX, float posY, float posZ,
                                 float targetX, float targetY, float targetZ) {
        JSONObject data = new JSONObject();
        try {
            data.put("camera_x", Float.toString(posX));
            data.put("camera_y", Float.toString(posY));
            data.put("camera_z", Float.toString(posZ));
            data.put("target_x", Float.toString(targetX));
            data.put("target_y", Float.toString(targetY));
            data.put("target_z", Float.toString(targetZ));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage("setCameraPathPos", data.toString());
    }

    public void setDefaultOutline(final String color, float width) {

        String _color = color.replace("#", "");

        // Sends nothing when the color is empty after removing "#".
        if( !TextUtils.isEmpty(_color) ) {
            sendMessage("setDefaultOutline", _color, String.valueOf(width));
        }
    }    
    /**
     * use for highlight setter
     * @param color
     */
    public void setOutlineColor(final String color) {
        String _color = color.replace("#", "");
        if( !TextUtils.isEmpty(_color) ) {
            sendMessage("setOutlineColor", _color);
        }
    }

    /**
     * use for setting highlight
     * @param width
     */
    public void setOutlineWidth(float width) {
        // Negative widths are dropped without any message.
        if( width >= 0 ) {
            sendMessage("setOutlineWidth", String.valueOf(width));
        }
    }

	public void setOutlineVisible(final boolean bVisible) {
		if (bVisible) {
			sendMessage("setOutlineVisible",
				String.valueOf(1));
		} else {
			sendMessage("setOutlineVisible",
				String.valueOf(0));
		}
	}

    /**
     * use for setting POI view type
     * @param idArray
     * @param type
     */
    public void setTypePoi(final String[] idArray, final DataProperty.POI_BILLBOARD type) {
        String _idArray = arrayToString(idArray, ",");
        if( _idArray.isEmpty() ) {
            _idArray = "-1";
        }
        sendMessage("setTypePoi", _idArray, type.toString());
    }

    /**
     * use for loading 3D layer
     * @param objectId
     * @param resourceName
     */
    public void create3dObject(final String objectId, final String resourceName) {
        // The default scale is 1.
        create3dObject(objectId, resourceName, 1.f);
    }

    /**
     * use for loading 3D layer
     * @param objectId
     * @param resourceName
     * @param scale
     */
    public void create3dObject(final String objectId,
                                final String resourceName,
                                final float scale) {
        sendMessage("create3dObject", objectId, resourceName,
                Float.toString(scale));
    }

    /**
     * use for deleting 3D layer
     * @param objectId
     */
    public void delete3dObjecte(final String objectId) {
        sendMessage("delete3dObject", objectId);
    }

    /**
     * use for setting 3D layer position
     * @param objectId
     * @param posX
     * @param posY
     * @param posZ
     * @param dirX
     * @param dirY
     * @param dirZ
     */
    public void set3dObjectPosition(final String objectId,
                                     float posX,
                                     float posY,
                                     float posZ,
                                     float dirX,
                                     float dirY,
                                     float dirZ) {
        JSONObject data = new JSONObject();
        try {
            data.put("objId", objectId);
            data.put("pos_x", Float.toString(posX));
            data.put("pos_y", Float.toString(posY));
            data.put("pos_z", Float.toString(posZ));
            data.put("dir_vector_x", Float.toString(dirX));
            data.put("dir_vector_y", Float.toString(dirY));
            data.put("dir_vector_z", Float.toString(dirZ));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage("set3dObjectPosition", data.toString());
    }

    /**
     * use for 3D object visibility setting
     * @param visible
     */
    public void set3dObjectVisible(final String objectId, boolean visible){
        if (visible)
		{
			sendMessage("set3dObjectVisible", objectId, String.valueOf(1));
		}
        else
		{
			sendMessage("set3dObjectVisible", objectId, String.valueOf(0));
		}
    }
    /**
     * use for 3D object view type setting
     * @param type
     */
    public void set3dObjectViewType(final String id, final DataProperty.POI_BILLBOARD type) {
        sendMessage("set3dObjectViewType", id, type.toString());
    }

    /**
     * use for air tag initial loading
     * @param idArray
     */
    public void createAirTag(final String[] idArray) {
        String _idArray = arrayToString(idArray, ",");
        if( _idArray.isEmpty() ) {
            return;
        }
        sendMessage("createAirTag", _idArray);
    }

    /**
     * use for deleting air tag
     * @param idArray
     */
    public void deleteAirTag(final String[] idArray) {
        String _idArray = arrayToString(idArray, ",");
        if( _idArray.isEmpty() ) {
            _idArray = "-1";
        }
        sendMessage("deleteAirTag", _idArray);
    }

    /**
     * use for air tag visibility setting
     * @param idArray
     * @param visible
     */
    public void setAirTagVisible(final String[]	idArray, final boolean visible) 
    {
        String _idArray = arrayToString(idArray, ",");
        if( _idArray.isEmpty() ) {
            _idArray = "-1";
        }

        if (visible)
		{
			sendMessage("setAirTagVisible", _idArray, String.valueOf(1));
		}
        else
		{
			sendMessage("setAirTagVisible", _idArray, String.valueOf(0));
		}
    }

    /**
     * use for setting air tag anchor position
     * @param airTagIds
     * @param anchor
     */
    public void setAirTagAnchorType(final String[] airTagIds, final DataProperty.POI_ANCHOR anchor) 
    {
        String idArray = arrayToString(airTagIds, ",");        
        if( idArray.isEmpty() ) {
            idArray = "-1";
        }
        sendMessage("setAirTagAnchorType", idArray, anchor.toString());
    }

    /**
     * use for setting air tag viewtype
     * @param airTagIds
     * @param type
     */
    public void setAirTagViewType(final String[] airTagIds, final DataProperty.POI_BILLBOARD type) 
    {
        String idArray = arrayToString(airTagIds, ",");
        if( idArray.isEmpty() ) {
            idArray = "-1";
        }
        sendMessage("setAirTagViewType", idArray, type.toString());
    }
    
   public void setAirTagText(final String[] airTagIds, final String text) 
   {
       // The defaults are no offset, a "#000000FF" color (the "#" is removed later) and font size
       // 20.
       setAirTagText(airTagIds, text, 0, 0, "#000000FF",  20);
   }
   
   public void setAirTagText(final String[] airTagIds,
                             final String   altitudeInfoText,
                             final int		offsetX,
                             final int		offsetY,
                             final String	strTextColor,
                             final int		altitudeTextFontSize) {
       String idArray = arrayToString(airTagIds, ",");
       if( idArray.isEmpty() ) {
           idArray = "-1";
       }
       // A font size of zero or less sends nothing at all, even when ids and text are given.
       if( altitudeTextFontSize <= 0 ) {
    	   return;
       }
       String _color = strTextColor.replace("#", "");
       JSONObject data = new JSONObject();
       try {
           data.put("airTagIds", idArray);
           data.put("text", altitudeInfoText);
           data.put("textMarginLeft", Integer.toString(offsetX));
           data.put("textMarginTop", Integer.toString(offsetY));
           data.put("fontColor", _color);
           data.put("fontSize", Integer.toString(altitudeTextFontSize));
       } catch (JSONException e) {
           e.printStackTrace();
       }
       sendMessage("setAirTagText", data.toString());
   }

   public void setAirTagIconImage(final String[] iconAirTagIds,
                                  final String   airTagIconName,
                                  final int      leftTopOffsetX,
                                  final int      leftTopOffsetY,
                                  final int      imageWidth,
                                  final int      imageHeight) 
   {
       // Margins default to 0.
       setAirTagIconImage(iconAirTagIds, airTagIconName,
                          leftTopOffsetX, leftTopOffsetY,
                          imageWidth, imageHeight, 0, 0);
   }
   
   public void setAirTagIconImage(final String[] iconAirTagIds,
                                  final String   airTagIconName,
                                  final int      leftTopOffsetX,
                                  final int      leftTopOffsetY,
                                  final int      imageWidth,
                                  final int      imageHeight,
                                  final int      marginX,
                                  final int      marginY) {
       String idArray = arrayToString(iconAirTagIds, ",");
       if( idArray.isEmpty() ) {
           idArray = "-1";
       }
       JSONObject data = new JSONObject();
       try {
           data.put("airTagIds", idArray);
           data.put("iconImgName", airTagIconName);
           data.put("iconImgLeftPos", Integer.toString(leftTopOffsetX));
           data.put("iconImgTopPos", Integer.toString(leftTopOffsetY));
           data.put("iconImgWidth", Integer.toString(imageWidth));
           data.put("iconImgHeight", Integer.toString(imageHeight));
           data.put("iconMarginLeft", Integer.toString(marginX));
           data.put("iconMarginTop", Integer.toString(marginY));
       } catch (JSONException e) {
           e.printStackTrace();
       }
       sendMessage("setAirTagIconImage", data.toString());
   }

   public void setAirTagBgImage(final String[] bgAirTagIds,
                           String         bgName,
                           final int      bgLeftTopOffsetX,
                           final int      bgLeftTopOffsetY,
                           final int      bgWidth,
                           final int      bgHeight) {
		String idArray = arrayToString(bgAirTagIds, ",");
		if (idArray.isEmpty()) {
		   idArray = "-1";
		}
		
		// A null name is sent as "" so that the JSON field is always present.
		if (bgName == null || bgName.isEmpty()) {
		   bgName = "";
		}

       JSONObject data = new JSONObject();
       try {
           data.put("airTagIds", idArray);
           data.put("bgImgName", bgName);
           data.put("bgImgLeftPos", Integer.toString(bgLeftTopOffsetX));
           data.put("bgImgTopPos", Integer.toString(bgLeftTopOffsetY));
           data.put("bgImgWidth", Integer.toString(bgWidth));
           data.put("bgImgHeight", Integer.toString(bgHeight));
       } catch (JSONException e) {
           e.printStackTrace();
       }
       sendMessage("setAirTagBgImage", data.toString());
   }
    
    /**
     * use for setting airtag position
     * @param idArray
     * @param posX
     * @param posY
     * @param posZ
     */
    public void setAirTagPosition(final String idArray[], float posX, float posY, float posZ) {
            String _idArray = arrayToString(idArray, ",");
            if( _idArray.isEmpty() ) {
                _idArray = "-1";
            }
           sendMessage("setAirTagPosition", _idArray, Float.toString(posX),
               Float.toString(posY), Float.toString(posZ));
    }

	/**
	 * use for setting airtag position by poi id
	 * @param idArray
	 * @param stringPoiID
	 */
	public void setAirTagPositionByPoiId(final String idArray[],
										 final String stringPoiID) {
		String _idArray = arrayToString(idArray, ",");
		if (_idArray.isEmpty()) {
			_idArray = "-1";
		}
		sendMessage("setAirTagPositionByPoiId", _idArray,
			stringPoiID);
	}

    /**
     * use for tower crane loading
     * @param towerCraneId
     * @param posX
     * @param posY
     * @param posZ
     * @param baseIn
     * @param baseOut
     * @param heightIn
     * @param heightOut
     * @param colorIn
     * @param colorOut
     * @param barAngle
     * @param barLength
     * @param barOffset
     * @param barWeight
     * @param barHeight
     * @param barColor
     * @param renderOrder
     */
    public void createTowercrane(String towerCraneId, float posX, float posY, float posZ, float baseIn, float baseOut,
                                 float heightIn, float heightOut, String colorIn, String colorOut, float barAngle, float barLength, float barOffset,
                                 float barWeight, float barHeight, String barColor, final int renderOrder)
    {
        colorIn = colorIn.replace("#", "");
        colorOut = colorOut.replace("#", "");
        barColor = barColor.replace("#", "");

        JSONObject data = new JSONObject();
        try {
            data.put("id", towerCraneId);
            data.put("pos_x", Float.toString(posX));
            data.put("pos_y", Float.toString(posY));
            data.put("pos_z", Float.toString(posZ));

            data.put("radiusIn", Float.toString(baseIn));
            data.put("radiusOut", Float.toString(baseOut));
            data.put("heightIn", Float.toString(heightIn));
            data.put("heightOut", Float.toString(heightOut));
            data.put("colorIn", colorIn);
            data.put("colorOut", colorOut);

            data.put("barAngle", Float.toString(barAngle));
            data.put("barRadius", Float.toString(barLength));
            data.put("barBackRadius", Float.toString(barOffset));
            data.put("barThickness", Float.toString(barWeight));
            data.put("barHeight", Float.toString(barHeight));
            data.put("barColor", barColor);

            data.put("render_queue", Integer.toString(renderOrder));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendMessage("createTowercrane", data.toString());
    }

    /**
     * use for tower crane deleting
     * @param towerCraneId
     */
    public void deleteTowercrane(final String towerCraneId) 
    {
        sendMessage("deleteTowercrane", towerCraneId);
    }

    /**
     * use for tower crane visibility setting
     * @param towerCraneId
     * @param flagVisible
     */
    public void setVisibleTowercrane(String towerCraneId, boolean flagVisible)
    {
        sendMessage("setVisibleTowercrane", towerCraneId, flagVisible ? "1" : "0");
    }


    /**
     * use for tower crane viewtype setting
     * @param towerCraneId
     * @param viewType
     */
    public void setViewTypeTowercrane(String towerCraneId, String viewType) {
        // The third param is always "".
        sendMessage("setViewTypeTowercrane", towerCraneId, viewType, "");
    }

    /**  
     * use for tower crane base inner radius setting
     * @param towerCraneId
     * @param radius
     */
    public void setRadiusInTowercrane(String towerCraneId, float radius) {
        sendMessage("setRadiusInTowercrane", towerCraneId, Float.toString(radius));
    }

    /**
     * use for tower crane base outer radius setting
     * @param towerCraneId
     * @param radius
     */
    public void setRadiusOutTowercrane(String towerCraneId, float radius) {
        sendMessage("setRadiusOutTowercrane", towerCraneId, Float.toString(radius));
    }

    /**
     * use for tower crane inner color setting
     * @param towerCraneId
     * @param color
     */    
    public void setColorInTowercrane(String towerCraneId, String color) {
        String _color = color.replace("#", "");
        sendMessage("setColorInTowercrane", towerCraneId, _color);
    }

    /**
     * use for tower crane outer color setting
     * @param towerCraneId
     * @param color
     */
    public void setColorOutTowercrane(String towerCraneId, String color) {
        String _color = color.replace("#", "");
        sendMessage("setColorOutTowercrane", towerCraneId, _color);
    }

    /**
     * use for tower crane bar angle setting
     * @param towerCraneId
     * @param angle
     */
    public void setBarAngleTowercrane(String towerCraneId, float angle) {
        sendMessage("setBarAngleTowercrane", towerCraneId, Float.toString(angle));
    }

    /**
     * use for tower crane bar back radius setting
     * @param towerCraneId
     * @param radius
     */
    public void setBarBackRadiusTowercrane(String towerCraneId, float radius) {
        sendMessage("setBarBackRadiusTowercrane", towerCraneId,
                Float.toString(radius));
    }

    /**
     * use for tower crane bar color setting
     * @param towerCraneId
     * @param color
     */
    public void setBarColorTowercrane(String towerCraneId, String color) {
        color = color.replace("#", "");
        sendMessage("setBarColorTowercrane", towerCraneId, color);
    }

    /**
     * use for tower crane bar radius setting
     * @param towerCraneId
     * @param radius
     */
    public void setBarRadiusTowercrane(String towerCraneId, float radius) {
        sendMessage("setBarRadiusTowercrane", towerCraneId, Float.toString(radius));
    }

    public void setDeviceVisible(final DataProperty.DEVICE_TYPE[] deviceTypes, final boolean visible)
    {
        // A null or empty device array is sent as "", because there is no "-1" fallback here.
        String _deviceTypes = deviceArrayToString(deviceTypes, ",");
        if (visible) {
			sendMessage("setDeviceVisible", _deviceTypes,
				String.valueOf(1));
		} else {
			sendMessage("setDeviceVisible", _deviceTypes,
				String.valueOf(0));
		}
    }

    public void setLodEnabled(boolean enabled) {
        sendMessage("setLodEnabled", enabled ? "1" : "0");
    }
    
    public void checkNeedUpdate(String projectID) {
    	projectId = projectID;
        // Needs setMapDataPath to have been called first, because resMng is used here without a
        // null check. This also replaces the stored project id that later list lookups use.
        resMng.checkNeedUpdate(mapServerUrl, projectID, resourceListener);
    }

    public Boolean isValidResource() {
    	// Returns false while no resource manager exists.
    	Boolean isValid = false;
    	if(resMng != null) {
    		isValid = resMng.isValidResource();
    	}
    	return isValid;
    }

    private void loadUX(String modifyData) {
        sendMessage("loadUX", modifyData);
    }
    
    public void getCameraState() {
        sendMessage("getCameraState");
    }

    public void getCameraPosition() {
        sendMessage("getCameraPosition");
    }

	/**
	 * use for loading map
	 * @param map_id
	 * @param posX
	 * @param posY
	 * @param posZ
	 * @param useCurrentCam
	 */
	public void loadMapByPosition(String map_id, float posX, float posY, float posZ,
								   final int useCurrentCam) {
		// useCurrentCam is passed through as an integer string. The overload below always sends 0.
		if (!initUx) {
			loadUX(null);
			initUx = true;
		}

		JSONObject data = new JSONObject();
		try {
			data.put("map_id", map_id);
			data.put("pos_x", Float.toString(posX));
			data.put("pos_y", Float.toString(posY));
			data.put("pos_z", Float.toString(posZ));
			data.put("use_current_cam",
				Integer.toString(useCurrentCam));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendMessage("loadMapByPosition", data.toString());
	}

    /**
     * use for loading map
     * @param map_id
     * @param posX
     * @param posY
     * @param posZ
     */
    public void loadMapByPosition(String map_id, float posX, float posY, float posZ) {
		if (!initUx) {
			loadUX(null);
			initUx = true;
		}

        JSONObject data = new JSONObject();
        try {
            data.put("map_id", map_id);
            data.put("pos_x", Float.toString(posX));
            data.put("pos_y", Float.toString(posY));
            data.put("pos_z", Float.toString(posZ));
			data.put("use_current_cam",
				Integer.toString(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage("loadMapByPosition", data.toString());
    }

    // utility method
    private String arrayToString(final String[] array, String conn) {
        StringBuilder _array_string = new StringBuilder();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] != null) {
                    if (i > 0) {
                        _array_string.append(conn);
                    }
                    _array_string.append(array[i]);
                }
            }
        }
        return _array_string.toString();
    }
    
    /**
     * Same joining rule as arrayToString, using each device type's toString().
     */
    private String deviceArrayToString(final DataProperty.DEVICE_TYPE[] array, String conn) {
        StringBuilder _array_string = new StringBuilder();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] != null) {
                    if (i > 0) {
                        _array_string.append(conn);
                    }
                    _array_string.append(array[i].toString());
                }
            }
        }
        return _array_string.toString();
    }

}
