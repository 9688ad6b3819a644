/*
 * Provides a process-wide positioning engine that checks the device and configuration, loads map
 * and beacon resources, binds to PositioningEngineService and relays what the service broadcasts
 * back to registered listeners. init runs BLE and config checks and registers the stub broadcast
 * receiver. It then either binds the service at once (assets, or fast init with cached files) or
 * downloads resources first, with onResourceLoad binding on success. Once bound,
 * onServiceConnected pushes every stored setting to the service through a Messenger, and the
 * service answers by broadcast: its init result sets m_initState, which start requires before it
 * sends the scan command. Listener lists, m_initState and m_Bound are shared across these paths,
 * and quit tears everything down only after every listener has been removed.
 */
package com.welbera.positioningengine;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.welbera.indoorcommon.consts.LMEnum.InitState;
import com.welbera.indoorcommon.consts.LMEnum.ResourceMode;
import com.welbera.indoorcommon.model.LMConfigMgr;
import com.welbera.indoorcommon.model.LMResourceLoaderMgr;
import com.welbera.indoorcommon.model.beaconMgr.LMBeacon;
import com.welbera.indoorcommon.model.configMgr.LMConfig;
import com.welbera.indoorcommon.model.positionMgr.LMPosition;
import com.welbera.indoorcommon.model.resourceLoaderMgr.IResourceListener;
import com.welbera.indoorcommon.model.resourceLoaderMgr.LMResourceLoader;
import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.indoorcommon.utils.LMUtilBLE;
import com.welbera.indoorcommon.utils.LMUtilFile;
import com.welbera.positioningengine.consts.LMPositioningConsts;
import com.welbera.positioningengine.model.LMBroadcastReceiverMgr;
import com.welbera.positioningengine.model.LMCheckInLogMgr;
import com.welbera.positioningengine.model.LMWatchDogMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Both the stub API and the resource-loader callback land on this object, because init passes
 * `this` to loadResource and onResourceLoad then decides whether to bind the service.
 */
public class PositioningEngine extends Application implements IPositioningEngineStub, IResourceListener
{
	public static final String PREFERENCE_KEY_SERVICE_STARTED = "service_started";
	public static final String SHARED_PREFERENCE_NAME = "setting";
	public static final String TOPOLOGY_PATH = "/WELBERA";
	
	/**
	 * Singleton set by getInstance and cleared only by a successful quit; init, start, stop and
	 * quit all test it before doing any work.
	 */
	private static PositioningEngine m_this;
	
	/**
	 * True between onServiceConnected and onServiceDisconnected or quit; sendMessage drops every
	 * message while it is false, so settings changed earlier reach the service only through the
	 * bundle built on connect.
	 */
	private boolean m_Bound;
	private boolean m_debugMode;
	private boolean m_isPeriodical;
	private boolean m_isContainAllBeacon;
	/**
	 * Set once init passes its checks; only while it is true does sendInitResult forward the
	 * service's init result to info listeners, and a successful result clears it again.
	 */
	private boolean m_notifyInitCallback;
	
	/**
	 * Starts at FAIL_UNKNOWN and is changed only by sendInitResult; init skips its setup and start
	 * agrees to scan only when this equals SUCCESS_INIT.
	 */
	private InitState m_initState;
	/**
	 * Accumulates the pages of a beacon-list response; requestBeaconList clears it, and this same
	 * list object is handed to listeners.
	 */
	private ArrayList<LMBeacon> m_alBeacon;
	private ArrayList<IPositionListener> m_alPositionListener;
	private ArrayList<ICheckInListener> m_alCheckInListener;
	private ArrayList<IPositioningInfoListener> m_alInfoListener;
	
	/**
	 * Bound to the main looper so every listener notification posted through it runs on the main
	 * thread.
	 */
	private Handler m_handler;
	private Context m_context;
	private Messenger m_serviceMessenger;
	private ServiceConnection m_connection;
	/**
	 * Permission the stub broadcast's sender must hold, built in init from the package name, e.g.
	 * package "com.example.app" gives "com.example.app.WELBERA_POSITIONING_PERMISSION".
	 */
	private String m_broadcastPermission;
	private LMWatchDogMgr m_watchDogMgr;
	private LMCheckInLogMgr m_checkInLogMgr;
	private LMStubBroadcastReceiver m_stubReceiver;

	/**
	 * -1 means no value was set; this and m_reCheckInTime are sent as they stand in the bundle
	 * built on connect.
	 */
	private int m_positionNotifyInterval;
	private int m_beaconPoolClearInterval;
	private int m_reCheckInTime;
	/**
	 * Expected page count of the pending beacon-list response; sendBeaconList notifies listeners
	 * once m_beaconListReceiveCount reaches it.
	 */
	private int m_beaconListPageCount;
	private int m_beaconListReceiveCount;

	/**
	 * The native library loads when the class is first used, so a missing library fails with
	 * UnsatisfiedLinkError before any engine exists.
	 */
	static
	{
		System.loadLibrary("LimeIndoorSdk");
	}

	/**
	 * Only prepares empty state; no context exists until init stores one, so nothing is registered
	 * or bound here.
	 */
	public PositioningEngine()
	{
		m_serviceMessenger = null;
		m_stubReceiver = null;
		m_alPositionListener = new ArrayList<>();
		m_alCheckInListener = new ArrayList<>();
		m_alInfoListener = new ArrayList<>();

		m_watchDogMgr = null;
		m_checkInLogMgr = null;

		m_Bound = false;
		m_debugMode = false;
		m_isPeriodical = false;
		m_isContainAllBeacon = false;
		m_notifyInitCallback = false;

		m_context = null;
		m_initState = InitState.FAIL_UNKNOWN;

		m_positionNotifyInterval = -1;
		m_beaconPoolClearInterval = -1;
		m_reCheckInTime = -1;

		m_beaconListPageCount = 0;
		m_beaconListReceiveCount = 0;

		m_broadcastPermission = "";

		LMLog.warning(">> PositioningEngine", "PositioningEngine version = 0.2.8.5");
		LMLog.warning(">> PositioningEngine::PositioningEngine()");

		m_alBeacon = new ArrayList<>();
		m_handler = new Handler(Looper.getMainLooper());

		// Receives the asynchronous result of the bindService call in startService.
		m_connection = new ServiceConnection()
		{

			@Override
			public void onServiceConnected(ComponentName className, IBinder service)
			{
				// Bound flag and messenger are set before sendMessage, which returns early while
				// unbound.
				m_Bound = true;
				m_serviceMessenger = new Messenger(service);

				/* hand the current settings over to the service */
				Bundle bundle = new Bundle();
				// The full config travels as JSON together with every setting stored so far, so
				// setters called before binding finished still take effect in the service.
				bundle.putString("bundle_key_config", LMConfigMgr.getInstance().getConfig().toJson());
				bundle.putBoolean("bundle_key_debug", m_debugMode);
				bundle.putInt("bundle_key_interval", m_positionNotifyInterval);
				bundle.putInt("bundle_key_recheckin", m_reCheckInTime);
				bundle.putBoolean("bundle_key_periodical", m_isPeriodical);
				bundle.putBoolean("bundle_key_contain_all", m_isContainAllBeacon);
				bundle.putBoolean("bundle_key_noti_init_callback", m_notifyInitCallback);
				sendMessage(LMPositioningConsts.POSITIONING_MESSAGE_INIT_SERVICE, bundle);

				// The watchdog exists only after init; its kicker and checker start once the
				// service link is up.
				if (m_watchDogMgr != null)
				{
					m_watchDogMgr.startWatchDogKicker();
					m_watchDogMgr.startEngineWatchDogChecker();
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName className)
			{
				// After a disconnect sendMessage silently drops messages until the service
				// connects again.
				m_Bound = false;
				m_serviceMessenger = null;
			}
		};
	}

	/**
	 * Returns false when the device lacks BLE and reports FAIL_NOT_SUPPORT_BLE to every non-null
	 * info listener directly on the calling thread, not through the handler; whether Bluetooth is
	 * switched on is not checked here.
	 */
	private boolean checkBLEState(Context context)
	{
		LMLog.warning(">> PositioningEngine::checkBLEState()");
		InitState executeState = InitState.SUCCESS_INIT;

		boolean isSupportBle = isSupportBLE();
		if (!isSupportBle)
		{
			LMLog.warning("-- return ( false - FAIL_NOT_SUPPORT_BLE)");
			executeState = InitState.FAIL_NOT_SUPPORT_BLE;
		}

		if (executeState != InitState.SUCCESS_INIT)
		{
			if (m_alInfoListener != null && m_alInfoListener.size() > 0)
			{
				Iterator iterator = m_alInfoListener.iterator();
				while (iterator.hasNext())
				{
					IPositioningInfoListener tempListener = (IPositioningInfoListener) iterator.next();
					if (tempListener != null)
					{
						tempListener.onInitResult(executeState, executeState.toString());
					}
				}
			}

			return false;
		}

		return true;
	}

	/**
	 * Each check may overwrite executeState, so the last failure wins: with an empty project ID
	 * and check-in logging enabled but no log server, listeners receive FAIL_INVALID_LOG_SERVER.
	 * Server URLs are required only when assets are not used, and a failure is reported once,
	 * synchronously.
	 */
	private boolean checkValidConfig(LMConfig config)
	{
		LMLog.warning(">> PositioningEngine::checkValidConfig()");
		InitState executeState = InitState.SUCCESS_INIT;

		//projectID
		if (TextUtils.isEmpty(config.getProjectID()))
		{
			executeState = InitState.FAIL_INVALID_PARAMETER;
		}

		if (!config.getUseAssets())
		{
			String mapServerUrl = config.getMapServerUrl();
			String bmsServerUrl = config.getBMSServerUrl();

			if (TextUtils.isEmpty(mapServerUrl) || TextUtils.isEmpty(bmsServerUrl))
			{
				executeState = InitState.FAIL_INVALID_PARAMETER;
			}
		}

		boolean isEnableCheckInLog = config.isEnableCheckInLog();
		String logServerUrl = config.getLogServerUrl();

		if (isEnableCheckInLog)
		{
			if (TextUtils.isEmpty(logServerUrl))
			{
				executeState = InitState.FAIL_INVALID_LOG_SERVER;
			}
		}

		if (executeState != InitState.SUCCESS_INIT)
		{
			if (m_alInfoListener != null && m_alInfoListener.size() > 0)
			{
				Iterator iterator = m_alInfoListener.iterator();
				while (iterator.hasNext())
				{
					IPositioningInfoListener tempListener = (IPositioningInfoListener) iterator.next();
					if (tempListener != null)
					{
						tempListener.onInitResult(executeState, executeState.toString());
					}
				}
			}

			return false;
		}

		return true;
	}

	/**
	 * Synchronized lazy creation; after quit clears m_this, the next call builds a fresh engine
	 * with empty listener lists and state FAIL_UNKNOWN.
	 */
	public static synchronized IPositioningEngineStub getInstance()
	{
		LMLog.warning(">> PositioningEngine::getInstance()");

		if (m_this == null)
		{
			m_this = new PositioningEngine();
		}

		return m_this;
	}

	/**
	 * Never creates an engine, so it returns null before getInstance and after a successful quit.
	 */
	public static PositioningEngine getThis()
	{
		return m_this;
	}

	/**
	 * Parses a JSON array, turning each element into an LMBeacon; empty or null input gives an
	 * empty list, and on JSONException the beacons parsed before the bad element are kept.
	 */
	private ArrayList<LMBeacon> parseJsonToBeaconList(String json)
	{
		ArrayList<LMBeacon> tempBeaonList = new ArrayList<>();

		if (!TextUtils.isEmpty(json))
		{
			try
			{
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					tempBeaonList.add(LMBeacon.readJson(jsonArray.get(i).toString()));
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return tempBeaonList;
	}

	/**
	 * Counts each response page and adopts any nonzero page count it carries. Example: after
	 * requestBeaconList resets both counts to 0, a first page reporting 3 gives page count 3 and
	 * receive count 1; if the next two pages report 0, listeners fire only after the third.
	 */
	private void sendBeaconList(final int beaconListPageCount, final ArrayList<LMBeacon> beaconList)
	{
		LMLog.warning(">> PositioningEngine::sendBeaconList()");
		LMLog.warning("++ beaconList size = " + beaconList.size());

		++m_beaconListReceiveCount;

		if (beaconListPageCount != 0)
		{
			m_beaconListPageCount = beaconListPageCount;
		}

		// Pages are appended before the count comparison so the posted runnable sees every beacon.
		m_alBeacon.addAll(beaconList);

		/* notify only once every page has arrived */
		if (m_beaconListPageCount == m_beaconListReceiveCount)
		{
			m_handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (m_alInfoListener != null && m_alInfoListener.size() > 0)
					{
						Iterator iterator = m_alInfoListener.iterator();
						while (iterator.hasNext())
						{
							IPositioningInfoListener tempListener = (IPositioningInfoListener) iterator.next();
							if (tempListener != null)
							{
								tempListener.onBeaconList(m_alBeacon);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Forwards a service Bluetooth state change to info listeners on the main thread.
	 */
	private void sendBluetoothStatus(final IPositioningInfoListener.BluetoothState state)
	{
		LMLog.warning(">> PositioningEngine::sendBluetoothStatus()");
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (m_alInfoListener != null && m_alInfoListener.size() > 0)
				{
					Iterator iterator = m_alInfoListener.iterator();
					while (iterator.hasNext())
					{
						IPositioningInfoListener tempListener = (IPositioningInfoListener) iterator.next();
						if (tempListener != null)
						{
							tempListener.onBluetoothStateChanged(state);
						}
					}
				}
			}
		});
	}

	/**
	 * The check-in log is written inside the listener loop, so once for each non-null listener,
	 * and only when logging is enabled and a log manager exists; with no listeners nothing is
	 * logged.
	 */
	private void sendCheckInBeacon(final LMBeacon beacon)
	{
		LMLog.warning(">> PositioningEngine::sendCheckInBeacon()");
		Log.d("PositioningEngine", "sendCheckInBeacon()");
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (m_alCheckInListener == null || m_alCheckInListener.size() <= 0)
				{
					Log.d("PositioningEngine", "m_alCheckInListener is empty");
				}
				else
				{
					if (beacon != null)
					{
						LMLog.warning("++ Beacon = " + beacon.toString());
					}

					Iterator iterator = m_alCheckInListener.iterator();
					while (iterator.hasNext())
					{
						ICheckInListener tempListener = (ICheckInListener) iterator.next();
						if (tempListener != null)
						{
							LMConfig config = LMConfigMgr.getInstance().getConfig();
							if ((config != null) && (config.isEnableCheckInLog()))
							{
								if (m_checkInLogMgr != null)
								{
									m_checkInLogMgr.writeCheckInLog(beacon);
								}
							}

							tempListener.onCheckIn(beacon);
						}
					}
				}
			}
		});
	}

	/**
	 * Same dispatch as check-in but to onCheckOut, and no log is written.
	 */
	private void sendCheckOutBeacon(final LMBeacon beacon)
	{
		LMLog.warning(">> PositioningEngine::sendCheckOutBeacon()");
		Log.d("PositioningEngine", "sendCheckOutBeacon()");
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (m_alCheckInListener == null || m_alCheckInListener.size() <= 0)
				{
					Log.d("PositioningEngine", "m_alCheckInListener is empty");
				}
				else
				{
					if (beacon != null)
					{
						LMLog.warning("++ Beacon = " + beacon.toString());
					}

					Iterator iterator = m_alCheckInListener.iterator();
					while (iterator.hasNext())
					{
						ICheckInListener tempListener = (ICheckInListener) iterator.next();
						if (tempListener != null)
						{
							tempListener.onCheckOut(beacon);
						}
					}
				}
			}
		});
	}

	/**
	 * Maps the service's integer to an InitState and records it at once on the calling thread,
	 * while the listener notification is posted to the main thread.
	 */
	private void sendInitResult(int stateValue, final String message)
	{
		LMLog.warning(">> PositioningEngine::sendInitResult()");
		m_initState = InitState.getInitState(stateValue);

		if (m_notifyInitCallback)
		{
			m_handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (m_alInfoListener == null || m_alInfoListener.size() <= 0)
					{
						Log.d("PositioningEngine", "m_alInfoListener is empty");
					}
					else
					{
						Iterator iterator = m_alInfoListener.iterator();
						while (iterator.hasNext())
						{
							IPositioningInfoListener tempListener = (IPositioningInfoListener) iterator.next();
							if (tempListener != null)
							{
								tempListener.onInitResult(m_initState, message);
								// With fast init, init bound the service from cached files, so a
								// successful result also starts a topology and beacon reload;
								// onResourceLoad ignores that load's result while fast init stays
								// on.
								if (m_initState == InitState.SUCCESS_INIT && LMConfigMgr.getInstance().getConfig().isFastInit())
								{
									LMResourceLoaderMgr loaderMgr = LMResourceLoaderMgr.getInstance();
									loaderMgr.init();
									loaderMgr.loadResource(PositioningEngine.this, ResourceMode.MODE_TOPOLOGY_AND_BEACON);
								}
							}
						}
					}
				}
			});
		}

		// Clearing the flag only on success means a failed result keeps it set, so the result of a
		// later init attempt is still announced.
		if (m_initState == InitState.SUCCESS_INIT)
		{
			m_notifyInitCallback = false;
		}
	}

	/**
	 * The JSON is parsed inside the posted runnable, and only when a check-in listener exists.
	 */
	private void sendNearByList(final String json)
	{
		LMLog.warning(">> PositioningEngine::sendNearByList()");
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (m_alCheckInListener == null || m_alCheckInListener.size() <= 0)
				{
					Log.d("PositioningEngine", "m_alCheckInListener is empty");
				}
				else
				{
					ArrayList<LMBeacon> tempBeaonList = parseJsonToBeaconList(json);
					Iterator iterator = m_alCheckInListener.iterator();
					while (iterator.hasNext())
					{
						ICheckInListener tempListener = (ICheckInListener) iterator.next();
						if (tempListener != null)
						{
							tempListener.onNearBy(tempBeaonList);
						}
					}
				}
			}
		});
	}

	/**
	 * Forwards a position from the service to position listeners on the main thread; a null
	 * position is still delivered.
	 */
	private void sendPosition(final LMPosition position)
	{
		LMLog.warning(">> PositioningEngine::sendPosition()");
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (m_alPositionListener != null && m_alPositionListener.size() > 0)
				{
					if (position != null)
					{
						LMLog.warning("++ Position = " + position.toString());
					}

					Iterator iterator = m_alPositionListener.iterator();
					while (iterator.hasNext())
					{
						IPositionListener tempListener = (IPositionListener) iterator.next();
						if (tempListener != null)
						{
							tempListener.onPosition(position);
						}
					}
				}
			}
		});
	}

	/**
	 * Null listeners and listeners already present by equals are ignored; the same rule holds for
	 * the other two add methods.
	 */
	@Override
	public void addCheckInListener(ICheckInListener listener)
	{
		LMLog.warning(">> PositioningEngine::addCheckInListener()");
		if (listener != null)
		{
			if (!m_alCheckInListener.contains(listener))
			{
				m_alCheckInListener.add(listener);
			}
		}
	}

	@Override
	public void addInfoListener(IPositioningInfoListener listener)
	{
		LMLog.warning(">> PositioningEngine::addInfoListener()");
		if (listener != null)
		{
			if (!m_alInfoListener.contains(listener))
			{
				m_alInfoListener.add(listener);
			}
		}
	}

	@Override
	public void addPositionListener(IPositionListener listener)
	{
		LMLog.warning(">> PositioningEngine::addPositionListener()");
		if (listener != null)
		{
			if (!m_alPositionListener.contains(listener))
			{
				m_alPositionListener.add(listener);
			}
		}
	}

	/**
	 * Only stores the values; they reach the service in the bundle built by onServiceConnected,
	 * and no message is sent here.
	 */
	@Override
	public void changeNearByAction(boolean isPeriodical, boolean isContainAllBeacon)
	{
		LMLog.warning(">> PositioningEngine::changeNearByAction()");
		m_isPeriodical = isPeriodical;
		m_isContainAllBeacon = isContainAllBeacon;
	}

	/**
	 * Looks only at the top level of internal storage for fileName plus ".gml", e.g. "P1" finds
	 * "P1.gml" and returns its full path; null when no context is set, the directory cannot be
	 * listed or no file matches.
	 */
	@Override
	public String getTopologyPath(String fileName)
	{
		LMLog.warning(">> PositioningEngine::getTopologyPath()");
		if (m_context != null)
		{
			String internalPath = LMUtilFile.getInternalPath(m_context);
			File file = new File(internalPath);
			File[] files = file.listFiles();

			if (files != null)
			{
				String targetName = fileName + ".gml";
				for (File tempFile : files)
				{
					String name = tempFile.getName();
					// getName holds no '/', so lastIndexOf gives -1 and the whole name is
					// compared.
					String actualName = name.substring(name.lastIndexOf('/') + 1);  /* check proper name is contain */
					if (actualName.equals(targetName))
					{
						return tempFile.getPath();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Null before init and after quit.
	 */
	public LMWatchDogMgr getWatchDogMgr()
	{
		return m_watchDogMgr;
	}

	@Override
	public boolean init(Context context, LMConfig config)
	{
		LMLog.warning(">> PositioningEngine::init()");
		LMLog.warning("++ config:%s", config.toString());
		LMLog.warning("++ initState:%s", m_initState.toString());

		// Once quit has cleared m_this, init on that old instance returns false; callers must go
		// through getInstance again.
		if ((m_this != null))
		{
			if (m_initState != InitState.SUCCESS_INIT)
			{
				/* ble check */
				if (!checkBLEState(context))
				{
					return false;
				}
				else
				{
					/* config check */
					if (!checkValidConfig(config))
					{
						return false;
					}
					else
					{
						/* notify init callback */
						m_notifyInitCallback = true;
					}
				}

				// The context is stored only after both checks pass, so a failed init leaves
				// start, stop and startService without a context.
				m_context = context;
				m_broadcastPermission = m_context.getApplicationContext().getPackageName() + ".WELBERA_POSITIONING_PERMISSION";

				// Registered once per engine with no handler, so onReceive runs on the main
				// thread, and only senders holding m_broadcastPermission are delivered.
				if (m_stubReceiver == null)
				{
					m_stubReceiver = new LMStubBroadcastReceiver();
					IntentFilter intentFilter = new IntentFilter("com.welbera.solution.engine.positioning.stub");
					m_context.registerReceiver(m_stubReceiver, intentFilter, m_broadcastPermission, null);
				}

				m_checkInLogMgr = new LMCheckInLogMgr();
				m_checkInLogMgr.init(m_context);

				m_watchDogMgr = new LMWatchDogMgr();
				m_watchDogMgr.init();

				// The config must be stored before binding or loading, because onServiceConnected,
				// onResourceLoad and sendInitResult read it back from LMConfigMgr.
				LMConfigMgr.getInstance().setContext(context);
				LMConfigMgr.getInstance().setConfig(config);

				// Resources bundled in assets need no download, so the service is bound right
				// away.
				if (config.getUseAssets())
				{
					startService();
				}
				else
				{
					/* fast init */
					if (config.isFastInit() == false)
					{
						LMLog.warning("++ PositioningEngine::isFastInit = " + config.isFastInit());
						/* download resource & parsing */
						LMResourceLoaderMgr loaderMgr = LMResourceLoaderMgr.getInstance();
						loaderMgr.init();
						loaderMgr.loadResource(this, ResourceMode.MODE_TOPOLOGY_AND_BEACON);

					}
					else
					{
						LMLog.warning("++ PositioningEngine::isFastInit = " + config.isFastInit());
						/* check whether the resource files are already stored */
						String beaconFile = config.getProjectID();
						String topoFile = config.getProjectID() + ".gml";
						boolean isResourceExist = false;
						// The beacon file is the one the loader stores: _BEACON.xml from the map server
						// (beaconFromLBS), else _BEACON.json.
						boolean checkBeaconFile = LMUtilFile.isExistFileAtInternalStorage(LMConfigMgr.getInstance().getContext(), beaconFile + (config.isBeaconFromLBS() ? LMResourceLoader.BEACONLIST_FILE_XML : LMResourceLoader.BEACONLIST_FILE_JSON));
						// The topology file is checked only when the beacon file exists. Example:
						// project "P1" with beacons from LBS needs both "P1" plus the XML suffix
						// and "P1.gml".
						boolean checkTopoFile = checkBeaconFile && LMUtilFile.isExistFileAtInternalStorage(LMConfigMgr.getInstance().getContext(), topoFile);
						if (checkBeaconFile && checkTopoFile)
						{
							isResourceExist = true;
						}

						if (isResourceExist)
						{
							startService();
						}
						else
						{
							// Turning fast init off on the shared config makes onResourceLoad act
							// on this download's result and keeps sendInitResult from starting a
							// second reload.
							config.setFastInit(false);
							LMLog.warning("++ PositioningEngine::isFastInit = true --> false");
							/* download resource & parsing */
							LMResourceLoaderMgr loaderMgr = LMResourceLoaderMgr.getInstance();
							loaderMgr.init();
							loaderMgr.loadResource(this, ResourceMode.MODE_TOPOLOGY_AND_BEACON);
						}

					}
				}
			}
			else
			{
				// Already initialised: re-arms the callback and reports success again without
				// rebinding or reloading.
				m_notifyInitCallback = true;
				sendInitResult(InitState.SUCCESS_INIT.value(), InitState.SUCCESS_INIT.toString());
			}

			// True only means setup began; binding and resource loading finish later and the
			// outcome arrives through onInitResult.
			return true;
		}

		return false;
	}

	@Override
	public boolean isBluetoothEnabled()
	{
		LMLog.warning(">> PositioningEngine::isBluetoothEnabled()");
		return LMUtilBLE.isBluetoothEnabled();
	}

	@Override
	public boolean isSupportBLE()
	{
		LMLog.warning(">> PositioningEngine::isSupportBLE()");
		return LMUtilBLE.isSupportBLE();
	}

	/**
	 * Acts only when fast init is off: success binds the service, while failure goes through
	 * sendInitResult, which reaches listeners only if init set m_notifyInitCallback.
	 */
	@Override
	public void onResourceLoad(final InitState initState, final String message)
	{
		LMLog.warning(">> PositioningEngine::onResourceLoad()");
		LMLog.warning(">> InitState = %d", initState);
		if (LMConfigMgr.getInstance().getConfig().isFastInit() == false)
		{
			if (initState == InitState.SUCCESS_INIT)
			{
				startService();
			}
			else
			{
				sendInitResult(initState.value(), message);
			}
		}
	}

	/**
	 * 해당 엔진을 종료한다.
	 *
	 * @return
	 * <p> `true` : 엔진 종료 가능
	 * <p> `false` : 엔진 종료 불가능 (listener를 모두 해제해주세요.)
	 */
	@Override
	public boolean quit()
	{
		LMLog.warning(">> PositioningEngine::quit()");
		boolean rtValue = true;

		// Returns true without work when no engine instance is set.
		if (m_this != null)
		{
			if ((m_alPositionListener == null) || (m_alPositionListener.size() <= 0))
			{
				if ((m_alCheckInListener == null) || (m_alCheckInListener.size() <= 0))
				{
					if ((m_alInfoListener == null) || (m_alInfoListener.size() <= 0))
					{
						// Teardown runs only when all three listener lists are empty.
						LMResourceLoaderMgr.getInstance().quit();

						if (m_alPositionListener != null)
						{
							m_alPositionListener.clear();
						}

						if (m_alCheckInListener != null)
						{
							m_alCheckInListener.clear();
						}

						if(m_alInfoListener != null)
						{
							m_alInfoListener.clear();
						}

						if (m_stubReceiver != null)
						{
							// Unregistered from the context stored by init, the same one it was
							// registered on.
							m_context.unregisterReceiver(m_stubReceiver);
							m_stubReceiver = null;
						}

						if (m_watchDogMgr != null)
						{
							m_watchDogMgr.quit();
							m_watchDogMgr = null;
						}

						if (m_checkInLogMgr != null)
						{
							m_checkInLogMgr.quit();
							m_checkInLogMgr = null;
						}

						if (m_handler != null)
						{
							m_handler = null;
						}

						// unbindService is called only while bound; afterwards sendMessage drops
						// everything.
						if (m_Bound)
						{
							m_context.unbindService(m_connection);
							m_Bound = false;
						}

						// Clearing the singleton makes the next getInstance build a new engine.
						m_this = null;
					}
					else
					{
						LMLog.warning("-- return ( Listener is not zero )");
						LMLog.warning("-- m_alPositionListener.size() = %d", (m_alPositionListener == null) ? "0" : m_alPositionListener.size());
						LMLog.warning("-- m_alCheckInListener.size() = %d", (m_alCheckInListener == null) ? "0" : m_alCheckInListener.size());
						LMLog.warning("-- m_alInfoListener.size() = %d", (m_alInfoListener == null) ? "0" : m_alInfoListener.size());

						rtValue = false;
					}
				}
				else
				{
					LMLog.warning("-- return ( Listener is not zero )");
					LMLog.warning("-- m_alPositionListener.size() = %d", (m_alPositionListener == null) ? "0" : m_alPositionListener.size());
					LMLog.warning("-- m_alCheckInListener.size() = %d", (m_alCheckInListener == null) ? "0" : m_alCheckInListener.size());
					LMLog.warning("-- m_alInfoListener.size() = %d", (m_alInfoListener == null) ? "0" : m_alInfoListener.size());

					rtValue = false;
				}
			}
			else
			{
				LMLog.warning("-- return ( Listener is not zero )");
				LMLog.warning("-- m_alPositionListener.size() = %d", (m_alPositionListener == null) ? "0" : m_alPositionListener.size());
				LMLog.warning("-- m_alCheckInListener.size() = %d", (m_alCheckInListener == null) ? "0" : m_alCheckInListener.size());
				LMLog.warning("-- m_alInfoListener.size() = %d", (m_alInfoListener == null) ? "0" : m_alInfoListener.size());

				rtValue = false;
			}
		}

		return rtValue;
	}

	/**
	 * Removal matches by equals; an absent or null listener changes nothing, as in the other two
	 * remove methods.
	 */
	@Override
	public void removeCheckInListener(ICheckInListener listener)
	{
		LMLog.warning(">> PositioningEngine::removeCheckInListener()");
		if (m_alCheckInListener != null)
		{
			m_alCheckInListener.remove(listener);
		}
	}

	@Override
	public void removeInfoListener(IPositioningInfoListener listener)
	{
		LMLog.warning(">> PositioningEngine::removeInfoListener()");
		if(m_alInfoListener != null)
		{
			m_alInfoListener.remove(listener);
		}
	}

	@Override
	public void removePositionListener(IPositionListener listener)
	{
		LMLog.warning(">> PositioningEngine::removePositionListener()");
		if (m_alPositionListener != null)
		{
			m_alPositionListener.remove(listener);
		}
	}

	/**
	 * Clears beacons and both counters before the request so pages from an earlier request cannot
	 * complete this one; does nothing before init stores a context.
	 */
	@Override
	public void requestBeaconList(ArrayList<String> sceneidList)
	{
		LMLog.warning(">> PositioningEngine::requestBeaconList()");
		if (m_context != null)
		{
			m_alBeacon.clear();
			m_beaconListReceiveCount = m_beaconListPageCount = 0;

			Bundle bundle = new Bundle();
			bundle.putStringArrayList("bundle_key_scene_id_list", sceneidList);
			sendMessage(LMPositioningConsts.POSITIONING_MESSAGE_REQ_BEACON_LIST, bundle);
		}
	}

	/**
	 * Null or empty data is ignored.
	 */
	@Override
	public void requestCheckIn(String data)
	{
		if (TextUtils.isEmpty(data) == false)
		{
			Bundle bundle = new Bundle();
			bundle.putString("bundle_key_request_checkIn", data);
			sendMessage(LMPositioningConsts.POSITIONING_MESSAGE_REQUEST_CHECKIN, bundle);
		}
	}

	/**
	 * Each call starts a new thread for the upload, and only when logging is enabled and init has
	 * stored a context.
	 */
	@Override
	public void sendCheckInLog()
	{
		LMLog.warning(">> PositioningEngine::sendCheckInLog()");
		LMConfig config = LMConfigMgr.getInstance().getConfig();
		if (m_context != null && config != null)
		{
			if (config.isEnableCheckInLog())
			{
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						LMCheckInLogMgr.sendCheckInLog(m_context);
					}
				}).start();
			}
		}
	}

	/**
	 * Sends nothing while unbound. The bundle is set on obj rather than via setData, so the
	 * service reads it from obj; a RemoteException is logged and the message lost.
	 */
	public void sendMessage(int msg, Bundle bundle)
	{
		LMLog.warning(">> PositioningEngine::sendMessage()");
		if (m_Bound == false)
		{
			LMLog.warning("-- return ( service not bound )");
			return;
		}

		Message message = Message.obtain(null, msg);
		if (bundle != null)
		{
			message.obj = bundle;
		}

		try
		{
			m_serviceMessenger.send(message);
		} catch (RemoteException e)
		{
			LMLog.error(e);
		}
	}

	@Override
	public void setBeaconList(ArrayList<LMBeacon> beaconList)
	{
		/* not use */
	}

	@Override
	public void setBeaconPoolClearInterval(int interval)
	{
		LMLog.warning(">> PositioningEngine::setBeaconPoolClearInterval()");
		m_beaconPoolClearInterval = interval;
	}

	/**
	 * Applies at once to local logging and, if bound, to the service; otherwise the stored value
	 * reaches the service in the bundle built on connect.
	 */
	@Override
	public void setDebugMode(boolean isDebug)
	{
		LMLog.warning(">> PositioningEngine::setDebugMode() = %s", (isDebug ? "true" : "false"));
		m_debugMode = isDebug;
		LMLog.setDebugMode(isDebug);

		Bundle bundle = new Bundle();
		bundle.putBoolean("bundle_key_debug", isDebug);
		sendMessage(LMPositioningConsts.POSITIONING_MESSAGE_DEBUG, bundle);
	}

	/**
	 * A null position is ignored; the position travels as a Serializable.
	 */
	@Override
	public void setNavigationPosition(LMPosition position)
	{
		LMLog.warning(">> PositioningEngine::setNavigationPosition()");
		if (position != null)
		{
			Bundle bundle = new Bundle();
			bundle.putSerializable("bundle_key_navi_position", position);
			sendMessage(LMPositioningConsts.POSITIONING_MESSAGE_NAVI_POSITION, bundle);
		}
	}

	/**
	 * Stored for the bundle built on connect and also sent now when bound; no range check is made.
	 */
	@Override
	public void setPositionNotifyInterval(int interval)
	{
		LMLog.warning(">> PositioningEngine::setPositionNotifyInterval()");
		m_positionNotifyInterval = interval;
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_key_interval", interval);
		sendMessage(LMPositioningConsts.POSITIONING_MESSAGE_NOTI_INTERVAL, bundle);
	}

	@Override
	public void setReCheckInTime(int time)
	{
		LMLog.warning(">> PositioningEngine::setReCheckInTime()");
		// Zero or negative times are ignored and never stored, so onServiceConnected still sends
		// the last valid time, or -1 if none was set.
		if (time > 0)
		{
			m_reCheckInTime = time;
			Bundle bundle = new Bundle();
			bundle.putInt("bundle_key_recheckin", time);
			sendMessage(LMPositioningConsts.POSITIONING_MESSAGE_RE_CHECKIN_TIME, bundle);
		}
	}

	/**
	 * Refuses to scan unless init succeeded and at least one listener of any kind exists; the scan
	 * command itself is dropped if the service is not bound.
	 */
	@Override
	public boolean start()
	{
		LMLog.warning(">> PositioningEngine::start()");
		if ((m_this != null) && (m_context != null))
		{
			if (m_initState != InitState.SUCCESS_INIT)
			{
				LMLog.warning("-- return ( false - status is %s )", m_initState.toString());
				return false;
			}
			else
			{
				if (m_alPositionListener.size() <= 0 && m_alCheckInListener.size() <= 0 && m_alInfoListener.size() <= 0)
				{
					LMLog.warning("-- return ( false - listener size is zero. )");
					return false;
				}
				else
				{
					sendMessage(LMPositioningConsts.POSITIONING_MESSAGE_START_SCAN, null);
					LMLog.warning("++ success start engine");
				}
			}
		}

		return true;
	}

	/**
	 * BIND_AUTO_CREATE creates the service if needed; the link arrives later in m_connection, and
	 * without a context nothing happens.
	 */
	public void startService()
	{
		LMLog.warning(">> PositioningEngine::startService()");
		if (m_context != null)
		{
			Intent intent = new Intent(m_context, PositioningEngineService.class);
			m_context.bindService(intent, m_connection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Only position and check-in listeners block stopping; info listeners do not.
	 */
	@Override
	public boolean stop()
	{
		LMLog.warning(">> PositioningEngine::stop()");
		if ((m_this != null) && (m_context != null))
		{
			if ((m_alPositionListener != null) && (m_alPositionListener.size() != 0))
			{
				LMLog.warning("-- return ( Listener is not zero )");
				LMLog.warning("-- m_alPositionListener.size() = %d", (m_alPositionListener == null) ? "0" : m_alPositionListener.size());
				LMLog.warning("-- m_alCheckInListener.size() = %d", (m_alCheckInListener == null) ? "0" : m_alCheckInListener.size());
				return false;
			}
			else if ((m_alCheckInListener != null) && (m_alCheckInListener.size() != 0))
			{
				LMLog.warning("-- return ( Listener is not zero )");
				LMLog.warning("-- m_alPositionListener.size() = %d", (m_alPositionListener == null) ? "0" : m_alPositionListener.size());
				LMLog.warning("-- m_alCheckInListener.size() = %d", (m_alCheckInListener == null) ? "0" : m_alCheckInListener.size());
				return false;
			}
			else
			{
				sendMessage(LMPositioningConsts.POSITIONING_MESSAGE_STOP_SCAN, null);
			}
		}

		return true;
	}

	/**
	 * Turns each stub broadcast into a listener dispatch by protocol type; a missing type defaults
	 * to -1, and types not listed are ignored.
	 */
	public class LMStubBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			LMLog.warning(">> LMStubBroadcastReceiver::onReceive()");
			final String action = intent.getAction();
			if (action.equals("com.welbera.solution.engine.positioning.stub"))
			{
				int protocalType = intent.getIntExtra("extra_key_protocol_type", -1);
				switch (protocalType)
				{
					case LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_POSITION:
					{
						LMLog.warning("++ INTENT_PROTOCOL_TYPE_POSITION");
						LMPosition position = (LMPosition) intent.getSerializableExtra("extra_key_position");
						sendPosition(position);
					}
					break;

					case LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_CHECK_IN:
					{
						LMLog.warning("++ INTENT_PROTOCOL_TYPE_CHECK_IN");
						LMBeacon beacon = (LMBeacon) intent.getSerializableExtra("extra_key_beacon");
						sendCheckInBeacon(beacon);
					}
					break;

					case LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_CHECK_OUT:
					{
						LMLog.warning("++ INTENT_PROTOCOL_TYPE_CHECK_OUT");
						LMBeacon beacon = (LMBeacon) intent.getSerializableExtra("extra_key_beacon");
						sendCheckOutBeacon(beacon);
					}
					break;

					case LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_NEAR_BY:
					{
						LMLog.warning("++ INTENT_PROTOCOL_TYPE_NEAR_BY");
						String json = intent.getStringExtra("extra_key_nearby_list");
						sendNearByList(json);
					}
					break;

					case LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_RES_BEACON_LIST:
					{
						LMLog.warning("++ INTENT_PROTOCOL_TYPE_RES_BEACON_LIST");
						// A missing page count defaults to 0, which sendBeaconList treats as
						// keeping the previous page count.
						int pageCnt = intent.getIntExtra("extra_key_page_count", 0);
						ArrayList<LMBeacon> alBeacon = (ArrayList<LMBeacon>) intent.getSerializableExtra("extra_key_beacon_list");
						sendBeaconList(pageCnt, alBeacon);
					}
					break;

					case LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_INIT_RESULT:
					{
						LMLog.warning("++ INTENT_PROTOCOL_TYPE_INIT_RESULT");
						// A missing status defaults to 0, which InitState.getInitState then maps.
						int stateValue = intent.getIntExtra("extra_key_init_status", 0);
						String message = intent.getStringExtra("extra_key_init_message");
						sendInitResult(stateValue, message);
					}
					break;

					case LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_BLE_STATUS:
					{
						LMLog.warning("++ INTENT_PROTOCOL_TYPE_BLE_STATUS");
						IPositioningInfoListener.BluetoothState state = (IPositioningInfoListener.BluetoothState) intent.getSerializableExtra("extra_key_ble_status");
						sendBluetoothStatus(state);
					}
					break;

					case LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_WATCHDOG_RESPONSE:
					{
						LMLog.warning("++ INTENT_PROTOCOL_TYPE_WATCHDOG_RESPONSE");
						// Marks the service alive for the watchdog checker; ignored before init
						// and after quit.
						if (m_watchDogMgr != null)
						{
							m_watchDogMgr.setServiceAlive(true);
						}
					}
					break;
				}
			}
		}
	}


}
