/*
 * Singleton facade between an Android app and a native navigation library: requests are checked,
 * turned into JSON or comma-joined strings and sent through NativeHelper.sendMessage or
 * NavigationEngineJniHelper. init sets up a Handler, a WelberaAssistant and the native listener,
 * then starts native initialization either directly or after the resource loader reports back
 * through onResourceLoad. Native callbacks arrive in onNativeReceive, which lets the assistant
 * consume them first and posts route, guide and init results to the Handler, whose handleMessage
 * fans them out to the registered listeners. Most request methods are gated by m_bSuccess, which
 * init sets before the native result arrives and which handleRespInit or quit clears.
 */
package com.welbera.navigationengine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.welbera.indoorcommon.consts.LMEnum;
import com.welbera.indoorcommon.consts.LMEnum.ExecutionMode;
import com.welbera.indoorcommon.consts.LMEnum.InitState;
import com.welbera.indoorcommon.jni.NativeHelper;
import com.welbera.indoorcommon.message.MessageHelper;
import com.welbera.indoorcommon.model.LMConfigMgr;
import com.welbera.indoorcommon.model.LMResourceLoaderMgr;
import com.welbera.indoorcommon.model.configMgr.LMConfig;
import com.welbera.indoorcommon.model.positionMgr.LMPosition;
import com.welbera.indoorcommon.model.resourceLoaderMgr.IResourceListener;
import com.welbera.indoorcommon.model.resourceLoaderMgr.LMResourceLoader;
import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.indoorcommon.utils.LMUtilBLE;
import com.welbera.indoorcommon.utils.LMUtilFile;
import com.welbera.navigationengine.controller.positioncontroller.AbstractAssistant;
import com.welbera.navigationengine.controller.positioncontroller.WelberaAssistant;
import com.welbera.navigationengine.jni.NavigationEngineJniHelper;
import com.welbera.navigationengine.model.NaviSensorMgr;
import com.welbera.navigationengine.model.guidemgr.LMGuide;
import com.welbera.navigationengine.model.routemgr.LMRoute;

import java.io.File;
import java.util.ArrayList;

public class NavigationEngine implements INavigationEngineStub, NativeHelper.INativeListener, IResourceListener {
	/**
	 * Created lazily by getInstance and set back to null by quit, so the next getInstance after
	 * quit builds a fresh engine.
	 */
	private static INavigationEngineStub m_naviEngineSingleton = null;
	/**
	 * Static, so it outlives any single instance; written only by handleRespInit and reset to
	 * FAIL_UNKNOWN by quit, which lets a later init pass its first-time gate.
	 */
	private static LMEnum.InitState m_nInitStatus = LMEnum.InitState.FAIL_UNKNOWN;

	/**
	 * Stays null until the first addListener call; quit clears it and sets it to null again.
	 */
	private ArrayList<INavigationEngineListener> m_alListener = null;

	/**
	 * Gets the first look at every native message in onNativeReceive; methods that need its extra
	 * calls cast it to WelberaAssistant.
	 */
	private AbstractAssistant m_assistant = null;
	/**
	 * Built by loopHandle during init; postMsg and the quit callback in onNativeReceive both
	 * depend on it.
	 */
	private Handler m_handler = null;
	/**
	 * Set to true as soon as init begins, before the native init result, so requests pass their
	 * gates while initialization is still running; handleRespInit sets it to false on a failed
	 * result.
	 */
	private boolean m_bSuccess = false;
	/**
	 * Assigned only in the non-root-path branch of init and read by onResourceLoad and
	 * handleRespInit to see whether fast init is active.
	 */
	private LMConfig m_config = null;
	/**
	 * Set by addPdrTracker; startPdrTracker and stopPdrTracker do nothing until it is true.
	 */
	private boolean m_bPdrUse = false;
	private ExecutionMode m_executionMode = ExecutionMode.MODE_UNKNOWN;
	private NaviSensorMgr m_naviSensorMgr = null;
	private boolean m_bUseRootPath = false;

	/**
	 * Sent as param1 of the favorites route request.
	 */
	private static final int LMROUTE_REQ_ROUTE_FAV = 1;
	private static final String COMMA = ",";
	/**
	 * One of these two values is sent as param1 of the start message, depending on the stored
	 * topology update flag.
	 */
	private static final int UPDATE_TRUE = 1;
	private static final int UPDATE_FALSE = 0;
    /**
     * Appended to the project ID to pick the step file, e.g. project "P1" matches any file whose
     * name contains "P1_step".
     */
    private static final String STEP_KEYWORD = "_step";
	
	static {
		// Runs once when the class is first initialized, so the native library is loaded before
		// any JNI helper call made by this class.
		System.loadLibrary("LimeIndoorSdk"); 
	}

	public NavigationEngine() {
		Log.d("NavigationEngine", "NavigationEngine version = 0.2.8.5");
		LMLog.info(">> NavigationEngine::NavigationEngine()");
	}

	/**
	 * Returns null before getInstance has run or after quit; the cast holds because only
	 * NavigationEngine objects are ever assigned to the singleton.
	 */
	public static NavigationEngine getEngine() {
		return (NavigationEngine) m_naviEngineSingleton;
	}
	
	public static INavigationEngineStub getInstance() {
		LMLog.info(">> NavigationEngine::getInstance()");
		
		if (m_naviEngineSingleton == null) {
			m_naviEngineSingleton = new NavigationEngine();
		}

		return m_naviEngineSingleton;
	}
	
	/**
	 * Duplicates are skipped through contains, which compares with equals; the result is always
	 * true.
	 */
	@Override
	public boolean addListener(INavigationEngineListener listener) {
		LMLog.info("NavigationEngine::addListener()");
		if (m_alListener == null) {
			m_alListener = new ArrayList<INavigationEngineListener>(); 
		}
		
		if (!m_alListener.contains(listener)) {
			m_alListener.add(listener);
		}
		
		return true;
	}
	

	/**
	 * Returns false when init has not started or when the root-path init branch was taken, since
	 * only the normal branch creates the sensor manager.
	 */
	@Override
	public boolean addPdrListener(INavigationEngineSensorListener listener) {
		if (m_bSuccess == true) {
			if (m_naviSensorMgr != null) {
				m_naviSensorMgr.addListener(listener);
				
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Not gated by m_bSuccess; it records that the PDR tracker was added so the start and stop
	 * tracker calls are allowed.
	 */
	@Override
	public boolean addPdrTracker() {
		m_bPdrUse = true;
		NativeHelper.sendMessage(MessageHelper.MSG_NE_WELBERA_ADD_PDRTRACKER, 0, 0, "", "", "");
		
		return true;
	}

	/**
	 * The mode number is passed unchanged to native as param1.
	 */
	@Override
	public boolean changeMode(int nMode) {
		LMLog.info("++ changeMode = " + nMode);
		
		if (m_bSuccess == true) {
			NativeHelper.sendMessage(MessageHelper.MSG_NE_STUB_CHANGEMODE, nMode, 0, "", "", "");
			
			return true;
		}
		
		return false;
	}
	
	public ExecutionMode getExecutionMode() {
		return this.m_executionMode;
	}
	
	@Override
	public InitState getInitStatus() {
		return m_nInitStatus;
	}
	
	@Override
	public String getNavigationEngineVersion() {
		return NavigationEngineJniHelper.getNavigationEngineVersion();
	}
	
	@Override
	public String getStepFilePath() {
		
        Context context = LMConfigMgr.getInstance().getContext();

        // With no context this returns "". Otherwise it returns the WELBERA directory path, with the
        // file name appended only when a match is found.
        String strStep  = "";
        if (context != null) {
            //--Step File 경로
            //WELBERA FOLDER
            strStep = context.getFilesDir().getAbsolutePath() + "/" + "WELBERA/";
            File dir = new File(strStep);
            File[] alFiles = dir.listFiles();
            LMConfig config = LMConfigMgr.getInstance().getConfig();

			//WELBERA FOLDER 하위 모든 파일을 검색해서
            //Step FILE 케이스를 찾는다.
            for (int i = 0; alFiles != null && config != null && i < alFiles.length ; i++) {
                LMLog.info("++ alFiles = " + alFiles[i]);

                //STEP FILE 컨셉에 맞는 파일명을 찾아 경로를 완성한다.
                if(alFiles[i].getName().contains(config.getProjectID() + STEP_KEYWORD)){
                    String strFileName = alFiles[i].getName();
                    strStep            = strStep + strFileName;

                    break;
                }
            }

            LMLog.info("++ path = " + strStep);
        }

		return strStep;
	}
	
	/**
	 * description	: NavigationEngine를 초기화한다. :
	 * params		: Parameters Context (클라이언트 앱 Context)
	 * config 	(NavigationEngine Client가 사용할 파라미터)
	 *            ExecutionMode (NavigationEngine 가진수행 모드)
	 * return 	: boolean (true  : 초기화 성공,
	 *                       false : 초기화 실패)
	 */
	@Override
	public boolean init(Context context, LMConfig config, ExecutionMode executionMode) {
		
		LMLog.info(">> NavigationEngine::init()");
		LMLog.info("++ config = " + config.toString());
		LMLog.info("++ m_bSuccess = " + m_bSuccess);
		LMLog.info("++ ExecutionMode = " + executionMode.toString());
		
		// A non-blank root path bypasses checkValidConfig, the sensor manager, m_config and
		// m_executionMode, and starts native initialization at once.
		if (config.getRootPath() != null && config.getRootPath().trim().length() > 0) {
			if (m_bSuccess == false) {
				m_bUseRootPath = true;
				m_bSuccess = true;
				
				// The Handler is created before the engine registers as a native listener, so
				// postMsg has a Handler when the first native callback comes in.
				loopHandle();
				m_assistant = new WelberaAssistant();
				NativeHelper.addListener(this);
				LMConfigMgr.getInstance().setContext(context);
				LMConfigMgr.getInstance().setConfig(config);
				
				NavigationEngineJniHelper.initialize(LMConfigMgr.getInstance().getContext(), LMConfigMgr.getInstance().getConfig().toJson());
			}
			else if (m_alListener != null && m_alListener.size() > 0) {
				for (int i = 0; i < m_alListener.size(); i++) {
					INavigationEngineListener listener = m_alListener.get(i);
					
					if(listener != null) {
						listener.onInitStatus(InitState.SUCCESS_INIT, "Success");
					}
				} // end of for
				
				return true;
			}
			return true;
		}	

		// Validation failures are reported to listeners and return false without touching
		// m_bSuccess.
		InitState ret = checkValidConfig(config);
		if (InitState.SUCCESS_INIT != ret) {
				if (m_alListener != null && m_alListener.size() > 0) {
				for (INavigationEngineListener listener : m_alListener) {
				   if(listener != null) {
					   listener.onInitStatus(ret, ret.toString());
				   }
				}
			}
			return false;
		}
		
		// Only a first init, or one after quit, reaches this block; if init is already running but
		// has not yet succeeded, neither branch matches and the call just returns true.
		if (m_bSuccess == false &&
			    m_nInitStatus != InitState.SUCCESS_INIT) {
			this.m_executionMode = executionMode;
			this.m_config = config;
			m_bSuccess = true;
			m_naviSensorMgr = NaviSensorMgr.getInstance();
			m_naviSensorMgr.init(context);
			LMConfigMgr.getInstance().setContext(context);
			LMConfigMgr.getInstance().setConfig(config);
			loopHandle();
			m_assistant = new WelberaAssistant();
			NativeHelper.addListener(this);
			
			// Asset mode initializes native at once. Otherwise a full resource load runs first and
			// onResourceLoad starts native init, or with fast init native starts from files cached
			// earlier.
			if (config.getUseAssets() == true) {
				NavigationEngineJniHelper.initialize(LMConfigMgr.getInstance().getContext(), LMConfigMgr.getInstance().getConfig().toJson());
			}
			else {
				if (config.isFastInit() == false) {
					LMLog.warning("++ NavigationEngine::isFastInit = " + config.isFastInit());
					LMResourceLoaderMgr resourceMgr = LMResourceLoaderMgr.getInstance();
					resourceMgr.init();
					resourceMgr.loadResource(this, LMEnum.ResourceMode.changeExecutionModeToResourceMode(executionMode));
				}
				else {
					LMLog.warning("++ NavigationEngine::isFastInit = " + config.isFastInit());
					StringBuilder sbGmlPath = new StringBuilder();
					// For project "P1" the cached files checked are "P1.gml" and the beacon file the
					// loader stores: "P1_BEACON.xml" from the map server (beaconFromLBS), else "P1_BEACON.json".
					String strBeaconPath = config.getProjectID() + (config.isBeaconFromLBS() ? LMResourceLoader.BEACONLIST_FILE_XML : LMResourceLoader.BEACONLIST_FILE_JSON);
					sbGmlPath.append(config.getProjectID());
					sbGmlPath.append(".gml");
					
					if (LMUtilFile.isExistFileAtInternalStorage(LMConfigMgr.getInstance().getContext(), strBeaconPath) == true && 
						    LMUtilFile.isExistFileAtInternalStorage(LMConfigMgr.getInstance().getContext(), sbGmlPath.toString()) == true) {
						NavigationEngineJniHelper.initialize(LMConfigMgr.getInstance().getContext(), LMConfigMgr.getInstance().getConfig().toJson());
					}
					else {
						// Must be cleared before loading, because onResourceLoad returns early
						// while fast init is set; m_config is this same object, so the change is
						// seen there.
						config.setFastInit(false);
						LMLog.warning("++ NavigationEngine::isFastInit = true --> false");
						LMResourceLoaderMgr resourceMgr = LMResourceLoaderMgr.getInstance();
						resourceMgr.init();
						resourceMgr.loadResource(this, LMEnum.ResourceMode.changeExecutionModeToResourceMode(executionMode));
					}
				}
			}
		}
		else if (m_nInitStatus == InitState.SUCCESS_INIT && m_alListener != null && m_alListener.size() > 0) {
			for (int i = 0; i < m_alListener.size(); i++) {
				INavigationEngineListener listener = m_alListener.get(i);
				
				if(listener != null) {
					listener.onInitStatus(InitState.SUCCESS_INIT, "Success");
				}
			} // end of for
			
			return true;
		}
		
		return true;
	}
	
	/**
	 * Only stores the path in the config manager; engine state is not changed.
	 */
	@Override
	public boolean initPath(String strRootPath) {
		LMLog.info(">> NavigationEngine::initPath()");
		LMLog.info("++ strRootPath = " + strRootPath);
		
		LMConfigMgr.getInstance().setRootPath(strRootPath);
		
		return true;
	}
	
	@Override
	public boolean isBluetoothEnabled() {
		LMLog.info(">> PositioningEngine::isBluetoothEnabled()");
		
		return LMUtilBLE.isBluetoothEnabled();
	}

	@Override
	public boolean isSupportBLE() {
		return LMUtilBLE.isSupportBLE();
	}
	
	/**
	 * True only after the root-path branch of init and until quit.
	 */
	public boolean isUseRootPath() {
		return m_bUseRootPath;
	}


	
	/**
	 * Runs on whichever thread the native side calls back on; route, guide and init results are
	 * handed to the Handler, so listeners are called on the Handler's thread.
	 */
	@Override
	public int onNativeReceive(int msg, final int param1, int param2,
			String data1, String data2, String data3) {
		LMLog.info(">> NavigationEngine::onNativeReceive() = " + msg);
		LMLog.info("++ msg  = " + msg);
		
		if (m_assistant != null) {
			// When the assistant reports true, the message is fully handled here and the switch
			// below is skipped.
			if (m_assistant.onNativeReceiveforJNI(msg, param1, param2, data1, data2, data3) == true) {
				return 0;
			}
		}
		
		switch (msg) {
			case MessageHelper.MSG_NE_LISTENER_ONROUTE:
				LMLog.info("++ NavigationEngine::MSG_NE_LISTENER_ONROUTE");
				
				// The JSON is parsed here, before posting, so the Handler receives a ready
				// LMRoute.
				postMsg(MessageHelper.MSG_NE_LISTENER_ONROUTE, 0, LMRoute.readJson(data1));
				break;
			case MessageHelper.MSG_NE_LISTENER_ONGUIDE: {
				LMLog.info("++ NavigationEngine::MSG_NE_LISTENER_ONGUIDE");
			
				final LMGuide guide = LMGuide.readJson(data1);
				postMsg(MessageHelper.MSG_NE_LISTENER_ONGUIDE, 0, guide);
				
				// In root-path mode the guide is only passed to listeners and the assistant's
				// position is not updated; otherwise each guide message starts its own thread for
				// the update.
				if (m_bUseRootPath == false) {
					// 안내 위치 갱신은 별도 쓰레드에서 수행한다.
					Thread threadUpdatePosition = new Thread(new Runnable() {							
						@Override
						public void run() {
							((WelberaAssistant)m_assistant).setNavigationPosition(guide.getPos());
						}
					});
					threadUpdatePosition.start();
				}
				
				break;
			}
			case MessageHelper.MSG_NE_LISTENER_INIT_RESULT:
				LMLog.info("++ NavigationEngine::MSG_NE_LISTENER_INIT_RESULT");
	
				// param1 carries the native init result code and data1 is passed on as the default
				// scene text.
				postMsg(MessageHelper.MSG_NE_LISTENER_INIT_RESULT, param1, data1);

				break;
			case MessageHelper.MSG_NE_STUB_QUIT:
				LMLog.info("++ NavigationEngine::MSG_NE_STUB_QUIT");
	
				// Removing the listener and destroying native are delayed by 500 ms on the
				// Handler, not done inside this native callback.
				m_handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						NativeHelper.removeListener(NavigationEngine.this);
						NavigationEngineJniHelper.destroy();
					}
				}, 500);
				
				break;
		}

		return 0;
	}

	/**
	 * Returns true only when init has started and an assistant exists; the position is then passed
	 * to the assistant.
	 */
	@Override
	public boolean onPosition(LMPosition pos) {
		boolean result = false;

		if (m_bSuccess && m_assistant != null) {
			((WelberaAssistant)m_assistant).onPosition(pos);
			
			result = true;
		}

		return result;
	}

	/**
	 * In fast-init mode native is already running and this load was started by handleRespInit, so
	 * the result is ignored. Otherwise success starts native init and failure is reported through
	 * handleRespInit on the loader's calling thread.
	 */
	@Override
	public void onResourceLoad(InitState nStatus, String strJson) {
		LMLog.info(">> NavigationEngine::onResourceLoad()");

		if (m_config.isFastInit() == true) {
			return;
		}
		
		if (nStatus == InitState.SUCCESS_INIT) {
			NavigationEngineJniHelper.initialize(LMConfigMgr.getInstance().getContext(), LMConfigMgr.getInstance().getConfig().toJson());
		}
		else {
			handleRespInit(nStatus.value(), strJson);
		}
		
	}

	@Override
	public boolean pauseSimulation() {
		if (m_bSuccess == true) {
			NavigationEngineJniHelper.pauseSimulation();
			
			return true;
		}
		
		return false;
	}

	/**
	 * arg2 is always 0. Any exception, including the one thrown while m_handler is still null
	 * before init, is caught and the message is dropped without notice.
	 */
	public void postMsg(int msg, int arg1, Object data) {
		try {
			Message message = m_handler.obtainMessage();
			message.what = msg;
			message.arg1 = arg1;
			message.arg2 = 0;
			message.obj = data;
			
			m_handler.sendMessage(message);
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Resets the Java-side state and sends QUIT to native; the native QUIT reply is what later
	 * removes the native listener and destroys native, in onNativeReceive.
	 */
	@Override
	public boolean quit() {
		LMLog.info(">> NavigationEngine::quit()");

		if (m_naviEngineSingleton != null) {
			// NavigationEngine의 singleton 인스턴스에 대한 Reference를 release 한다.
			this.m_nInitStatus = LMEnum.InitState.FAIL_UNKNOWN;
			m_bSuccess = false;
			m_bPdrUse = false;
			m_bUseRootPath = false;
			
			if (m_alListener != null) {
				m_alListener.clear();
				m_alListener = null;
			}
			
			if (m_naviSensorMgr != null) {
				m_naviSensorMgr.stop();
				m_naviSensorMgr.quit();
				m_naviSensorMgr = null;
			}
			
			m_naviEngineSingleton = null;

			// JNI로 quit 메시지를 전달한다.
			NativeHelper.sendMessage(MessageHelper.MSG_NE_STUB_QUIT, 0, 0, "", "", "");
			
		}

		// Runs even when the singleton is already null, so repeated quit calls still stop the
		// resource loader.
		LMResourceLoaderMgr.getInstance().quit();
		LMLog.info("m_bSuccess = " + m_bSuccess);
		return true;
	}

	/**
	 * Returns false only while the listener list is null; removing a listener that was never added
	 * still returns true.
	 */
	@Override
	public boolean removeListener(INavigationEngineListener listener) {
		LMLog.info("NavigationEngine::removeListener()");
		
		if (m_alListener == null) {
			return false;
		}
		
		m_alListener.remove(listener);
		
		return true;
	}
	
	@Override
	public boolean removePdrListener(INavigationEngineSensorListener listener) {
		if (m_bSuccess == true) {
			if (m_naviSensorMgr != null) {
				m_naviSensorMgr.removeListener(listener);
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Departure and arrival become a two-entry position history. Scene IDs are checked before
	 * m_bSuccess, and data2 and data3 carry the comma-joined excluded types and nodes, or empty
	 * strings when none are given.
	 */
	@Override
	public boolean requestRoute(LMPosition posDeparture, LMPosition posArrival,
								ArrayList<String> types, ArrayList<Integer> nodes) {
		LMLog.info("++ posDeparture = " + posDeparture.toString());
		LMLog.info("++ posArrival   = " + posArrival.toString());
		LMPosition newPos = new LMPosition();
		newPos.addPosHistory(posDeparture);
		newPos.addPosHistory(posArrival);
		
		// 모든 위치의 SCENE_ID가 유효한지 체크한다.
		if (isValidRouteData(newPos.getPosHistory()) == false) {
			return false;
		}
	
		if (m_bSuccess == true) {
		LMLog.info("++ position size = " + newPos.getPosHistory().size());
			String strRoutePos = newPos.toJson();		
			LMLog.info("++ strDeparture = " + strRoutePos);
            String unableNode = "";
		    String unableType = "";
			if (types != null && types.size() > 0) {
				unableType = makeUnableType(types);
			}
			if (nodes != null && nodes.size() > 0) {
                unableNode = makeUnableNode(nodes);
			}
			NativeHelper.sendMessage(MessageHelper.MSG_NE_STUB_REQUESTROUTE, 0, 0, strRoutePos , unableType , unableNode );	
	        
			return true;
		}
		
		return false;
	}
	
	/**
	 * Forwards to the assistant only while init has started; the building ID is passed on
	 * unchecked.
	 */
	@Override
	public boolean requestCheckIn(String strBuildingId) {
		if (m_bSuccess == true && m_assistant != null) {
			((WelberaAssistant)m_assistant).requestCheckIn(strBuildingId);
			
			return true;
		}
		
		return false;
	}

	/**
	 * Needs at least two positions; the list is cloned, a shallow copy, so the caller adding or
	 * removing entries later does not change the history that is serialized.
	 */
	@Override
	public boolean requestRoute(ArrayList<LMPosition> alPosition, ArrayList<String> types,
			ArrayList<Integer> nodes) {
		LMLog.info("m_bSuccess = " + m_bSuccess);
		
		if (alPosition == null || alPosition.size() < 2 || m_bSuccess == false ) {
			Log.e("LMLOG", "Error!!, Position information is not enough!");
			return false;
		}
		
		// 모든 위치의 SCENE_ID가 유효한지 체크한다.
		if (isValidRouteData(alPosition) == false) {
			return false;
		}
		
        LMPosition newPos = new LMPosition();
		newPos.setPosHistory((ArrayList<LMPosition>)alPosition.clone());
		String strRoutePos = newPos.toJson();
        String unableNode = "";
		String unableType = "";
		if (types != null && types.size() > 0) {
			unableType = makeUnableType(types);
		}
		if (nodes != null && nodes.size() > 0) {
			unableNode = makeUnableNode(nodes);
		}

		NativeHelper.sendMessage(MessageHelper.MSG_NE_STUB_REQUESTROUTE_VIA, 0, 0, strRoutePos , unableType, unableNode );
		
		return true;
	}

	/**
	 * Same checks as the via-route request; param1 is set to LMROUTE_REQ_ROUTE_FAV (1) so native
	 * can tell this request apart.
	 */
	@Override
	public boolean requestRouteFavorites(
			ArrayList<LMPosition> alPosition, ArrayList<String> types,
			ArrayList<Integer> nodes) {
		if (alPosition == null || alPosition.size() < 2 || m_bSuccess == false ) {
			Log.e("LMLOG", "Error!!, Position information is not enough!");
			return false;
		}
		
		// 모든 위치의 SCENE_ID가 유효한지 체크한다.
		if (isValidRouteData(alPosition) == false) {
			return false;
		}
		
        LMPosition newPos = new LMPosition();
        newPos.setPosHistory((ArrayList<LMPosition>)alPosition.clone());
        String strRoutePos = newPos.toJson();
        String unableNode = "";
        String unableType = "";
        if (types != null && types.size() > 0) {
    	    unableType = makeUnableType(types);
        }
        if (nodes != null && nodes.size() > 0) {
    	    unableNode = makeUnableNode(nodes);
        }
        NativeHelper.sendMessage(MessageHelper.MSG_NE_STUB_REQ_ROUTE_FAV, LMROUTE_REQ_ROUTE_FAV, 0, strRoutePos , unableType , unableNode );
		
		return true;
	}

	/**
	 * Same validation and encoding as the via-route request, sent under the position-sort message.
	 */
	@Override
	public boolean requestRoutePositionSort(ArrayList<LMPosition> alPosition,
			ArrayList<String> types, ArrayList<Integer> nodes) {
		if (alPosition == null || alPosition.size() < 2 || m_bSuccess == false ) {
			Log.e("LMLOG", "Error!!, Position information is not enough!");
			return false;
		}
		
		// 모든 위치의 SCENE_ID가 유효한지 체크한다.
		if (isValidRouteData(alPosition) == false) {
			return false;
		}
		
        LMPosition newPos = new LMPosition();
        newPos.setPosHistory((ArrayList<LMPosition>)alPosition.clone());
        String strRoutePos = newPos.toJson();
        String unableNode = "";
        String unableType = "";
        if (types != null && types.size() > 0) {
    	    unableType = makeUnableType(types);
        }
        if (nodes != null && nodes.size() > 0) {
    	    unableNode = makeUnableNode(nodes);
        }
        NativeHelper.sendMessage(MessageHelper.MSG_NE_STUB_REQ_POS_SORT, 0, 0, strRoutePos , unableType , unableNode );
		
		return true;
	}

	/**
	 * Same validation and encoding as the via-route request, sent under the time-and-distance
	 * message.
	 */
	@Override
	public boolean requestRouteTimeAndDistance(
			ArrayList<LMPosition> alPosition, ArrayList<String> types,
			ArrayList<Integer> nodes) {
		if (alPosition == null || alPosition.size() < 2 || m_bSuccess == false ) {
			Log.e("LMLOG", "Error!!, Position information is not enough!");
			return false;
		}
		
		// 모든 위치의 SCENE_ID가 유효한지 체크한다.
		if (isValidRouteData(alPosition) == false) {
			return false;
		}
		
        LMPosition newPos = new LMPosition();
        newPos.setPosHistory((ArrayList<LMPosition>)alPosition.clone());
        String strRoutePos = newPos.toJson();
        String unableNode = "";
        String unableType = "";
         if (types != null && types.size() > 0) {
        	 unableType = makeUnableType(types);
         }
         if (nodes != null && nodes.size() > 0) {
        	 unableNode = makeUnableNode(nodes);
         }
        NativeHelper.sendMessage(MessageHelper.MSG_NE_STUB_REQ_TIME_DIST, 0, 0, strRoutePos , unableType , unableNode );
		
		return true;
	}

	/**
	 * Unlike the other list requests, a single position is enough here.
	 */
	@Override
	public boolean requestRouteShortestfromDepartureToArrivals(
			ArrayList<LMPosition> alPosition, ArrayList<String> types,
			ArrayList<Integer> nodes) {
		if (alPosition == null || alPosition.size() < 1 || m_bSuccess == false ) {
			Log.e("LMLOG", "Error!!, Position information is not enough!");
			return false;
		}
		
		// 모든 위치의 SCENE_ID가 유효한지 체크한다.
		if (isValidRouteData(alPosition) == false) {
			return false;
		}
		
        LMPosition newPos = new LMPosition();
        newPos.setPosHistory((ArrayList<LMPosition>)alPosition.clone());
        String strRoutePos = newPos.toJson();
        String unableNode = "";
        String unableType = "";
        if (types != null && types.size() > 0) {
     	   unableType = makeUnableType(types);
        }
        if (nodes != null && nodes.size() > 0) {
     	   unableNode = makeUnableNode(nodes);
        }
        NativeHelper.sendMessage(MessageHelper.MSG_NE_STUB_REQ_ROUTE_SHORTEST, 0, 0, strRoutePos , unableType , unableNode );

		return true;
	}	
	
	/**
	 * Not gated by m_bSuccess and sends no position data.
	 */
	@Override
	public boolean requestRoute() {
		NativeHelper.sendMessage(MessageHelper.MSG_NE_STUB_REQUESTROUTE_APX, 0, 0, "", "" , "" );
	
		return true;
	}	
	
	/**
	 * This and the setters below call native only while m_bSuccess is true and pass values on
	 * without range checks.
	 */
	@Override
	public boolean resumeSimulation() {
		if (m_bSuccess == true) {
			NavigationEngineJniHelper.resumeSimulation();
			
			return true;
		}
		
		return false;
	}

	@Override
	public boolean setArrivalDistance(double distance) {
		if (m_bSuccess == true) {
			NavigationEngineJniHelper.setArrivalDistance(distance);
			
			return true;
		}
		
		return false;
	}

	/**
	 * Not gated; it switches both the Java logger and native debug output.
	 */
	@Override
	public boolean setDebugMode(boolean enabled) {
		LMLog.setDebugMode(enabled);
		NavigationEngineJniHelper.setDebugMode(enabled);
		
		return true;
	}

	@Override
	public boolean setDeviationDistance(double distance) {
		if (m_bSuccess == true) {
			NavigationEngineJniHelper.setDeviationDistance(distance);
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean setGuideLimitDistance(int distance) {
		if (m_bSuccess == true) {
			NavigationEngineJniHelper.setGuideLimitDistance(distance);
			
			return true;
		}
		
		return false;
	}

	@Override
	public boolean setSimulationIntervalRate(long intervalRate) {
		if (m_bSuccess == true) {
			NavigationEngineJniHelper.setSimulationIntervalRate(intervalRate);
			
			return true;
		}
		
		return false;
	}

	@Override
	public boolean setStepGenerateDistance(double distance) {
		if (m_bSuccess == true) {
			NavigationEngineJniHelper.setStepGenerateDistance(distance);
			
			return true;
		}
		
		return false;
	}

	/**
	 * A stored value of "true" is reset to "false" before START is sent with param1 = 1, so the
	 * topology update is requested only once for each time the flag is set; any other value sends
	 * 0.
	 */
	@Override
	public boolean start() {
		LMLog.info(">> NavigationEngine::start()");
		Context context = LMConfigMgr.getInstance().getContext();
		String sUpdateValue = LMUtilFile.readSharedPreference(context, "update_topology");
		int nUpdate = UPDATE_FALSE;
		if (!TextUtils.isEmpty(sUpdateValue)) {
			if (sUpdateValue.equals("true")) {
				LMUtilFile.writeSharedPreference(context, "update_topology", "false");
				nUpdate = UPDATE_TRUE;
			}

		}

		NativeHelper.sendMessage(MessageHelper.MSG_NE_STUB_START, nUpdate, 0, "", "", "");
		return true;
	}

	/**
	 * Requires addPdrTracker to have been called first and init to have started.
	 */
	@Override
	public boolean startPdrTracker() {
		if (m_bPdrUse == true && m_bSuccess == true) {
			NativeHelper.sendMessage(MessageHelper.MSG_NE_WELBERA_START_PDRTRACKER, 0, 0, "", "", "");
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Starts the sensor manager only when init took the normal branch, since that branch alone
	 * creates it.
	 */
	@Override
	public boolean startSensor() {
		if (m_bSuccess == true) {
			if (m_naviSensorMgr != null) {
				m_naviSensorMgr.start();
				
				return true;
			}
		}
		
		return false;
	}
	/** NavigationEngine 중지 요청 */
	@Override
	public boolean stop() {
		LMLog.info(">> NavigationEngine::stop()");

		if (m_naviEngineSingleton != null) {
			NativeHelper.sendMessage(MessageHelper.MSG_NE_STUB_STOP, 0, 0, "", "", "");
		}

		return true;
	}
	
	@Override
	public boolean stopPdrTracker() {
		if (m_bPdrUse == true && m_bSuccess == true) {
			NativeHelper.sendMessage(MessageHelper.MSG_NE_WELBERA_STOP_PDRTRACKER, 0, 0, "", "", "");
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean stopSensor() {
		if (m_bSuccess == true) {
			if (m_naviSensorMgr != null) {
				m_naviSensorMgr.stop();
				
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Called from handleMessage on the Handler's thread with the guide parsed in onNativeReceive.
	 */
	private void handleRespGuide(LMGuide guide) {
		LMLog.info(">> handleRespGuide(");

		for (int i = 0; i < m_alListener.size(); i++) {
			INavigationEngineListener listener = m_alListener.get(i);
			
			if(listener != null) {
				listener.onGuide(guide);
			}
		} // end of for
	}

	/**
	 * Reached from handleMessage for native init results and from onResourceLoad for loader
	 * failures. On failure the engine unregisters from native, so later native callbacks stop
	 * coming here.
	 */
	private void handleRespInit(int result, String defaultScene) {
		LMLog.info(">> handleRespInit = " + result);

		m_nInitStatus = InitState.getInitState(result);
		if (InitState.SUCCESS_INIT == m_nInitStatus) {
			m_bSuccess = true;
		}
		else {
			m_bSuccess = false;
			NativeHelper.removeListener(this);
		}
			
		for (int i = 0; m_alListener != null && i < m_alListener.size(); i++) {
			INavigationEngineListener listener = m_alListener.get(i);
			
			if(listener != null) {
				listener.onInitStatus(m_nInitStatus, defaultScene);
			}
		} // end of for
				
		// After a fast init succeeds, topology and beacon resources are loaded in the background;
		// onResourceLoad then ignores the result because fast init is still set.
		if (m_nInitStatus == InitState.SUCCESS_INIT) {
			if (m_config != null && m_config.isFastInit() == true) {
				LMResourceLoaderMgr resLoaderMgr = LMResourceLoaderMgr.getInstance();
				resLoaderMgr.init();
				resLoaderMgr.loadResource(this, LMEnum.ResourceMode.MODE_TOPOLOGY_AND_BEACON);
			}
		}
	}

	/**
	 * Called from handleMessage on the Handler's thread, in listener registration order.
	 */
	private void handleRespRoute(LMRoute route) {
		for (int i = 0; i < m_alListener.size(); i++) {
			INavigationEngineListener listener = m_alListener.get(i);
			
			if(listener != null) {
				listener.onRoute(route);
			}
		} // end of for
	}
	
	/**
	description : request Route시 보낼 ArrayList<LMPosition>의 모든 위치의 SCENE_ID가 유효한데이터인지 체크해서 무효데이터면 false를, 유효한 데이터면 true를 리턴한다.
	params		: Parameters ArrayList<LMPosition> alPosition (경로 요청에 사용할 위치 ArrayList)
	return 		: boolean (true   : 유효한 request Route정보,
						   false : SCENE_ID가 NULL이거나 공백인 정보)
	 */
	private boolean isValidRouteData(ArrayList<LMPosition> alPosition) {
		// An empty list returns true; a scene ID of "  " trims to length 0 and fails the whole
		// request.
		boolean ret = true;
		int size = alPosition.size();
		for (int i = 0; i < size; i++) {
			LMPosition pos = alPosition.get(i); // 순차적으로 포지션을 가져오면서 SCENE_ID를 가져오자
			String strSceneID = pos.getSceneID();
			// NULL이거나 공백뿐인 SCENE_ID
			if(strSceneID == null || strSceneID.trim().length() < 1 ){ 
				ret = false;
				LMLog.error("-- sceneID is nil. inCorrect RouteData");
				break; // 1개라도 false인 데이터를 만나면 실패이니까 그냥 더이상 체크할 필요없지..
			}
			
		}
		return ret;
	}
	
	private void loopHandle() {
		// new Handler() binds to the Looper of the thread calling init, so that thread needs a
		// Looper and listener callbacks run on it.
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				int msg = message.what;
				
				int param1 = message.arg1;
				
				Object data = message.obj;
				LMLog.info(">> NaigationEngine::handleMessage() = " + msg);
				switch (msg) {
				case MessageHelper.MSG_NE_LISTENER_ONROUTE:
					// A wrong object type or an exception thrown by a listener is caught here, so
					// one failing listener stops the rest of that dispatch loop.
					try {
						handleRespRoute((LMRoute) data);
					} catch (Exception ex) {
					}
					break;
				case MessageHelper.MSG_NE_LISTENER_ONGUIDE:
					try {
						handleRespGuide((LMGuide) data);
					} catch (Exception ex) {
					}
					break;
				case MessageHelper.MSG_NE_LISTENER_INIT_RESULT:
					try {
						handleRespInit(param1, (String) data);
					} catch (Exception ex) {
					}
					
					break;
				}
			}
		};
		
		// Wakes any thread waiting on this engine's monitor once the Handler exists.
		synchronized (this) {
			notifyAll();
		}
	}
	
	/**
	 * Joins the node IDs with commas and no trailing comma, e.g. [3, 7] gives "3,7"; an empty list
	 * gives "".
	 */
	private String makeUnableNode(ArrayList<Integer> nodes) {
		LMLog.info(">> makeUnableNode()");
		
		String tmpNode = "";
		for (int i = 0; i < nodes.size(); i++) {
			tmpNode += nodes.get(i);
			if (i!=nodes.size()-1){
				tmpNode += ",";
			}
		}	
		return tmpNode;
	}
	
	/**
	 * Same join as makeUnableNode, e.g. ["A", "B"] gives "A,B".
	 */
	private String makeUnableType(ArrayList<String> types) {
		LMLog.info(">> makeUnableType()");
		
		String tmpType = "";
		for (int i = 0; i < types.size(); i++) {
			tmpType += types.get(i);
			if (i!=types.size()-1){
				tmpType += ",";
			}
		}	
		return tmpType;
	}
	
	/**
	description : init으로 넘어온 LMConfig의 필수 값이 유효한지 확인하는 함수
	params		: Parameters LMConfig config(init으로 넘어온 파라미터 값, 확인 대상)
	return 		: InitState (SUCCESS_INIT 	     : 유효한 설정값
								 FAIL_INVALID_LOG_SERVER : 체크인 로그 사용 시 logServerURL이 없는 케이스
								 FAIL_INVALID_PARAMETER : mapServerURL, bmsServerURL, projectID 중 빈 값이 있는 케이스
	 */
	private InitState checkValidConfig(LMConfig config){
			// The parameter check comes first, so a config missing both projectID and logServerURL
			// with check-in logging on reports FAIL_INVALID_PARAMETER. TextUtils.isEmpty rejects
			// null and "" but accepts whitespace.
			InitState currentState = InitState.SUCCESS_INIT;
			
			String mapServerURL = config.getMapServerUrl();
			String bmsServerURL = config.getBMSServerUrl();
			String logServerURL = config.getLogServerUrl();
			String projectID	= config.getProjectID();
			boolean checkInLog  = config.isEnableCheckInLog();
			
			if(TextUtils.isEmpty(mapServerURL) == true || TextUtils.isEmpty(bmsServerURL) == true  || TextUtils.isEmpty(projectID) == true ) {
				return InitState.FAIL_INVALID_PARAMETER ;
			}
			
			if(checkInLog == true && TextUtils.isEmpty(logServerURL) == true){
				return InitState.FAIL_INVALID_LOG_SERVER ;
			}
			
			currentState = InitState.SUCCESS_INIT ;
			return currentState;
		}
	
}
