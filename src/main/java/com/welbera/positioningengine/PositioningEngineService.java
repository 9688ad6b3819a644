/*
 * Runs the positioning engine as a bound Android service that relays between client apps and a
 * native engine. Clients send Messenger messages that ServiceBindHandler dispatches to methods,
 * most of which forward a request to the native side through NativeHelper.sendMessage. Results
 * come back through onNativeReceive and are turned into broadcasts on one stub action, each sent
 * with the permission built in onCreate. Init has to come first: it builds the static beacon,
 * broadcast, watchdog, sensor and check-in log managers, registers the native listener and starts
 * native init. The init result is then either broadcast or used to start scanning directly, and
 * unbinding or stopService tears everything down again.
 */
package com.welbera.positioningengine;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.welbera.indoorcommon.consts.LMEnum;
import com.welbera.indoorcommon.jni.NativeHelper;
import com.welbera.indoorcommon.message.MessageHelper;
import com.welbera.indoorcommon.model.LMConfigMgr;
import com.welbera.indoorcommon.model.beaconMgr.LMBeacon;
import com.welbera.indoorcommon.model.configMgr.LMConfig;
import com.welbera.indoorcommon.model.positionMgr.LMPosition;
import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.positioningengine.consts.LMPositioningConsts;
import com.welbera.positioningengine.jni.PositioningEngineJniHelper;
import com.welbera.positioningengine.model.LMBeaconMgr;
import com.welbera.positioningengine.model.LMBroadcastReceiverMgr;
import com.welbera.positioningengine.model.LMCheckInLogMgr;
import com.welbera.positioningengine.model.LMSensorMgr;
import com.welbera.positioningengine.model.LMWatchDogMgr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The service is itself the native listener, so onNativeReceive is where every native result
 * enters. The manager fields and m_this are static, so other classes reach the running instance's
 * managers through the static getters.
 */
public class PositioningEngineService extends Service implements NativeHelper.INativeListener
{
    // Variables
    private final Messenger mMessenger = new Messenger(new ServiceBindHandler());
    /**
     * Permission that receivers must hold to get any broadcast sent here; it stays empty until
     * onCreate sets it.
     */
    private String m_broadcastPermission = "";

    /**
     * Read from the init message and stored before init runs, so it also decides what happens when
     * the native init result arrives later; when false, the result starts scanning instead of
     * being broadcast.
     */
    private boolean m_notifyInitCallback = false;

    /**
     * Lets repeated init messages be ignored while init is running and answered from the stored
     * result once it has finished.
     */
    private ServiceInitState m_serviceInitState = ServiceInitState.INIT_NONE;
    /**
     * Native init status and message from the last finished init, replayed to clients that send
     * init again; the status is -1 until a result arrives.
     */
    private int m_initState = -1;
    private String m_initMessage = "";

    /**
     * False when a simulation file path is set in preferences; handed to native together with the
     * values below.
     */
    private boolean m_realPosition = true;
    /**
     * These values are stored by init but applied only in onNativeReceive, through
     * setPositioningProperty, once the native init result arrives; -1 means the client sent none.
     */
    private int m_interval = -1;
    private int m_clearInterval = -1;
    private int m_reCheckInTime = -1;
    private boolean m_periodical = false;
    private boolean m_containAllBeacon = false;

    // Functions
    private enum ServiceInitState
    {
        /**
         * No init has started yet; in this state init always proceeds.
         */
        INIT_NONE,
        INIT_PROCESS,
        INIT_FINISH
    }

    /**
     * Turns the native beacon JSON into LMBeacon objects and broadcasts them, split into several
     * intents when the list is long. Receivers learn how many intents to expect from the page
     * count extra on the first intent.
     */
    private void broadcastBeaconListToPositionningStub( String beaconJson )
    {
        LMLog.warning( ">> PositioningEngineService::broadcastBeaconListToPositionningStub()" );

        ArrayList<LMBeacon> beaconList = parseJsonToBeaconList( beaconJson );

        // Large lists are sent in pages to keep each broadcast small
        final int LIMITATION = 400;

        // Lists of up to 400 go out in a single intent with page count 1, including the empty list
        // produced when parsing fails; only larger lists are paged.
        if ( beaconList.size() > LIMITATION )
        {
            int pageSize = 300;
            int pageIndex = 0;
            // Ceiling division: 1000 beacons give 1000 / 300 = 3 full pages plus 1 for the
            // remainder, so 4 pages.
            int pageCount = beaconList.size() / pageSize + ( beaconList.size() % pageSize == 0 ? 0 : 1 );

            int startIndex = 0;
            int realPageSize = 0;

            while ( pageIndex < pageCount )
            {
                // The last page takes whatever remains, so 1000 beacons become pages of 300, 300,
                // 300 and 100, and 401 become 300 and 101.
                realPageSize = pageIndex == pageCount - 1 ? beaconList.size() - startIndex : pageSize;

                int endIndex = startIndex + realPageSize;

                // subList only returns a view of beaconList, so each page is copied into its own
                // ArrayList before it is put into the intent as a serializable extra.
                ArrayList<LMBeacon> pageBeaconList = new ArrayList<LMBeacon>( beaconList.subList( startIndex, endIndex ) );

                Intent intent = new Intent( "com.welbera.solution.engine.positioning.stub" );
                intent.putExtra( "extra_key_protocol_type", LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_RES_BEACON_LIST );

                // Only the first page carries the total and later pages send 0, so a receiver must
                // keep the first page's count to know when it has them all.
                if ( pageIndex == 0 )
                {
                    intent.putExtra( "extra_key_page_count", pageCount );
                }
                else
                {
                    intent.putExtra( "extra_key_page_count", 0 );
                }

                intent.putExtra( "extra_key_beacon_list", pageBeaconList );

                sendBroadcast( intent, m_broadcastPermission );

                startIndex = startIndex + realPageSize;
                pageIndex++;
            }
        }
        else
        {
            Intent intent = new Intent( "com.welbera.solution.engine.positioning.stub" );
            intent.putExtra( "extra_key_protocol_type", LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_RES_BEACON_LIST );
            intent.putExtra( "extra_key_page_count", 1 );
            intent.putExtra( "extra_key_beacon_list", beaconList );

            sendBroadcast( intent, m_broadcastPermission );
        }
    }

    /**
     * The same beacon extra is sent either way; only the protocol type tells receivers whether it
     * is a check-in or a check-out.
     */
    private void broadcastCheckInToPositionningStub( LMBeacon beacon, boolean checkIn )
    {
        LMLog.warning( ">> PositioningEngineService::broadcastCheckInToPositionningStub()" );

        Intent intent = new Intent( "com.welbera.solution.engine.positioning.stub" );

        if ( checkIn )
        {
            intent.putExtra( "extra_key_protocol_type", LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_CHECK_IN );
        }
        else
        {
            intent.putExtra( "extra_key_protocol_type", LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_CHECK_OUT );
        }

        intent.putExtra( "extra_key_beacon", beacon );

        sendBroadcast( intent, m_broadcastPermission );
    }

    /**
     * Stores the native init result and marks init finished before deciding what to do next, so a
     * later init message can replay this result.
     */
    private void broadcastInitResultToPositionningStub( int initState, String initMessage )
    {
        LMLog.warning( ">> PositioningEngineService::broadcastInitResultToPositionningStub()" );

        // Save init result for response to engine stub init
        m_initState = initState;
        m_initMessage = initMessage;

        m_serviceInitState = ServiceInitState.INIT_FINISH;

        if ( m_notifyInitCallback )
        {
            LMLog.warning( "++ broadcast init result" );

            Intent intent = new Intent( "com.welbera.solution.engine.positioning.stub" );
            intent.putExtra( "extra_key_protocol_type", LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_INIT_RESULT );
            intent.putExtra( "extra_key_init_status", initState );
            intent.putExtra( "extra_key_init_message", initMessage );

            sendBroadcast( intent, m_broadcastPermission );
        }
        else
        {
            // No client asked for the init callback, so the service starts sensors, scanning and
            // the native engine itself rather than waiting for a start message.
            LMLog.warning( "++ Start engine instead of broadcast ( service restart )" );

            startEngine();
        }
    }

    /**
     * Passes the nearby JSON string through as received, unlike the beacon list, which is parsed
     * and paged.
     */
    private void broadcastNearByToPositionningStub( String nearByJson )
    {
        LMLog.warning( ">> PositioningEngineService::broadcastNearByToPositionningStub()" );

        Intent intent = new Intent( "com.welbera.solution.engine.positioning.stub" );
        intent.putExtra( "extra_key_protocol_type", LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_NEAR_BY );
        intent.putExtra( "extra_key_nearby_list", nearByJson );

        sendBroadcast( intent, m_broadcastPermission );
    }

    /**
     * Receives a position that onNativeReceive has already parsed from native JSON.
     */
    private void broadcastPositionToPositionningStub( LMPosition position )
    {
        LMLog.warning( ">> PositioningEngineService::broadcastPositionToPositionningStub()" );

        Intent intent = new Intent( "com.welbera.solution.engine.positioning.stub" );
        intent.putExtra( "extra_key_protocol_type", LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_POSITION );
        intent.putExtra( "extra_key_position", position );

        sendBroadcast( intent, m_broadcastPermission );
    }

    /**
     * Public, unlike the other broadcast methods, so code outside this class can report Bluetooth
     * state through the same action and permission.
     */
    public void broadcastBluetoothStatusToPositionningStub( IPositioningInfoListener.BluetoothState status )
    {
        LMLog.warning( ">> PositioningEngineService::broadcastBluetoothStatusToPositionningStub()" );

        Intent intent = new Intent( "com.welbera.solution.engine.positioning.stub" );
        intent.putExtra( "extra_key_protocol_type", LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_BLE_STATUS );
        intent.putExtra( "extra_key_ble_status", status );

        sendBroadcast( intent, m_broadcastPermission );
    }

    /**
     * Handler behind mMessenger, created in a field initializer when the service is constructed,
     * so it uses that thread's looper and handles client messages one at a time.
     */
    class ServiceBindHandler extends Handler
    {
        // On received message from client
        @Override
        public void handleMessage( Message msg )
        {
            LMLog.warning( ">> ServiceBindHandler::handleMessage()" );

            // Each case reads its own keys from the Bundle in msg.obj; missing numbers default to
            // -1 and missing flags to false.
            switch ( msg.what )
            {
                case LMPositioningConsts.POSITIONING_MESSAGE_INIT_SERVICE:
                {
                    Bundle bundle = (Bundle) msg.obj;

                    String configJson = bundle.getString( "bundle_key_config" );

                    LMConfig config = LMConfig.readJson( configJson );

                    boolean debugMode = bundle.getBoolean( "bundle_key_debug", false );

                    LMLog.setDebugMode( debugMode );

                    int interval = bundle.getInt( "bundle_key_interval", -1 );

                    int reCheckInTime = bundle.getInt( "bundle_key_recheckin", -1 );

                    boolean periodical = bundle.getBoolean( "bundle_key_periodical", false );

                    boolean containAllBeacon = bundle.getBoolean( "bundle_key_contain_all", false );

                    m_notifyInitCallback = bundle.getBoolean( "bundle_key_noti_init_callback", false );

                    LMLog.warning( "++ msg.what = POSITIONING_MESSAGE_INIT_SERVICE" );

                    // The clear interval is never read from the bundle; -1 is passed on every
                    // call.
                    init( config, debugMode, interval, -1, periodical, containAllBeacon, reCheckInTime );

                    break;
                }
                case LMPositioningConsts.POSITIONING_MESSAGE_START_SCAN:
                {
                    LMLog.warning( "++ msg.what = POSITIONING_MESSAGE_START_SCAN" );

                    startEngine();

                    break;
                }
                case LMPositioningConsts.POSITIONING_MESSAGE_STOP_SCAN:
                {
                    LMLog.warning( "++ msg.what = POSITIONING_MESSAGE_STOP_SCAN" );

                    stopEngine();

                    break;
                }
                case LMPositioningConsts.POSITIONING_MESSAGE_QUIT:
                {
                    LMLog.warning( "++ msg.what = POSITIONING_MESSAGE_QUIT" );

                    quitEngine();

                    break;
                }
                case LMPositioningConsts.POSITIONING_MESSAGE_DEBUG:
                {
                    LMLog.warning( "++ msg.what = POSITIONING_MESSAGE_DEBUG" );

                    Bundle bundle = (Bundle) msg.obj;

                    boolean debugMode = bundle.getBoolean( "bundle_key_debug", false );

                    setDebugMode( debugMode );

                    break;
                }
                case LMPositioningConsts.POSITIONING_MESSAGE_REQ_BEACON_LIST:
                {
                    LMLog.warning( "++ msg.what = POSITIONING_MESSAGE_REQ_BEACON_LIST" );

                    Bundle bundle = (Bundle) msg.obj;

                    ArrayList<String> sceneIdList = bundle.getStringArrayList( "bundle_key_scene_id_list" );

                    requestBeaconList( sceneIdList );

                    break;
                }
                case LMPositioningConsts.POSITIONING_MESSAGE_NOTI_INTERVAL:
                {
                    LMLog.warning( "++ msg.what = POSITIONING_MESSAGE_NOTI_INTERVAL" );

                    Bundle bundle = (Bundle) msg.obj;

                    int interval = bundle.getInt( "bundle_key_interval", -1 );

                    setPositionNotifyInterval( interval );

                    break;
                }

                case LMPositioningConsts.POSITIONING_MESSAGE_NAVI_POSITION:
                {
                    LMLog.warning( "++ msg.what = POSITIONING_MESSAGE_NAVI_POSITION" );

                    Bundle bundle = (Bundle) msg.obj;

                    LMPosition position = (LMPosition) bundle.getSerializable( "bundle_key_navi_position" );

                    // m_this is set in onCreate and cleared in quit, so navigation positions that
                    // arrive after quit are dropped here.
                    if ( m_this != null )
                    {
                        setNavigationPosition( position );
                    }

                    break;
                }

                case LMPositioningConsts.POSITIONING_MESSAGE_RE_CHECKIN_TIME:
                {
                    LMLog.warning( "++ msg.what = POSITIONING_MESSAGE_RE_CHECKIN_TIME" );

                    Bundle bundle = (Bundle) msg.obj;

                    int reCheckInTime = bundle.getInt( "bundle_key_recheckin", -1 );

                    setReCheckInTime( reCheckInTime );

                    break;
                }
                case LMPositioningConsts.POSITIONING_MESSAGE_REQUEST_CHECKIN:
                {
                    LMLog.warning( "++ msg.what = POSITIONING_MESSAGE_REQUEST_CHECKIN" );

                    Bundle bundle = (Bundle) msg.obj;

                    String request = bundle.getString( "bundle_key_request_checkIn" );

                    requestCheckIn( request );

                    break;
                }
                case LMPositioningConsts.POSITIONING_MESSAGE_WATCHDOG_KICK:
                {
                    LMLog.warning( "++ msg.what = POSITIONING_MESSAGE_WATCHDOG_KICK" );

                    watchDogKick();

                    break;
                }
                default:
                {
                    // Unknown message codes are passed to the base Handler.
                    super.handleMessage( msg );

                    break;
                }
            }
        }
    }

    /**
     * Builds the managers and starts native init, guarded by m_serviceInitState. A first call
     * proceeds, a call during a running init is ignored, and a call after a successful init
     * rebroadcasts the stored result. A call after a failed init runs everything again from
     * scratch. The native result arrives later in onNativeReceive.
     */
    private void init( LMConfig config, boolean debugMode, int interval, int clearInterval, boolean periodical, boolean containAllBeacon, int reCheckInTime )
    {
        LMLog.warning( ">> PositioningEngineService::init()" );
        LMLog.warning( String.format( "++ debugMode = %s", ( debugMode ? "true" : "false" ) ) );
        LMLog.warning( "++ config = " + config.toString() );
        LMLog.warning( "++ notify interval = " + interval );
        LMLog.warning( "++ periodical = " + periodical );
        LMLog.warning( "++ containAllBeacon = " + containAllBeacon );

        // CHECK SERVICE ALREADY INIT
        boolean readyInit = true;

        if ( m_serviceInitState != ServiceInitState.INIT_NONE )
        {
            // Init still running, or finished successfully ( a failed init is retried )
            if ( m_serviceInitState != ServiceInitState.INIT_FINISH || LMEnum.InitState.getInitState( m_initState ) == LMEnum.InitState.SUCCESS_INIT )
            {
                // Finished successfully: this caller gets the saved status and message instead of
                // a second init.
                if ( m_serviceInitState == ServiceInitState.INIT_FINISH )
                {
                    LMLog.warning( "++ service init already finish ( notify init result )" );

                    Intent intent = new Intent( "com.welbera.solution.engine.positioning.stub" );
                    intent.putExtra( "extra_key_protocol_type", LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_INIT_RESULT );
                    intent.putExtra( "extra_key_init_status", m_initState );
                    intent.putExtra( "extra_key_init_message", m_initMessage );

                    sendBroadcast( intent, m_broadcastPermission );
                }
                else
                {
                    LMLog.warning( "-- return ( init is running wait finish init process )" );
                }

                readyInit = false;
            }
        }

        if ( readyInit )
        {
            LMLog.warning( "++ service not init ( start init process )" );

            // Set before any manager is built, so another init message that arrives during the
            // work below is turned away.
            m_serviceInitState = ServiceInitState.INIT_PROCESS;
        }
        else
        {
            return;
        }

        // INIT CONFIG MANAGER
        LMConfigMgr.getInstance().setConfig( config );

        // Config and context go into the LMConfigMgr singleton before any manager is created; quit
        // later reads the config back from it.
        LMConfigMgr.getInstance().setContext( this );

        // RELEASE MANAGERS LEFT FROM AN EARLIER FAILED INIT
        if ( m_beaconMgr != null )
        {
            // Managers from an earlier quit are also still referenced, because quit leaves the
            // static fields set, so they are quit again here before being replaced.
            m_beaconMgr.quit();
        }

        if ( m_broadcastMgr != null )
        {
            m_broadcastMgr.quit();
        }

        if ( m_watchDogMgr != null )
        {
            m_watchDogMgr.quit();
        }

        if ( m_sensorMgr != null )
        {
            m_sensorMgr.quit();
        }

        if ( m_checkInLogMgr != null )
        {
            m_checkInLogMgr.quit();
        }

        // The listener is added again only after all the new managers exist.
        NativeHelper.removeListener( this );

        // INIT BEACON MANAGER
        m_beaconMgr = new LMBeaconMgr();

        // DEBUG SETTING FILE PATH
        SharedPreferences preferences = getSharedPreferences( "setting", MODE_MULTI_PROCESS );

        // Reads the shared "setting" preferences in multi-process mode. An empty path means live
        // BLE scanning, and any other value replays beacons from that file and marks positions as
        // not real.
        String beaconFilePath = preferences.getString( PREFERENCE_KEY_SIMULATION_FILE_PATH, "" );

        if ( TextUtils.isEmpty( beaconFilePath ) )
        {
            m_beaconMgr.setSimulation( false );

            m_realPosition = true;
        }
        else
        {
            m_beaconMgr.setSimulation( true );

            m_beaconMgr.setSimulationFilePath( beaconFilePath );

            m_realPosition = false;
        }

        // Called only after the simulation mode and file path have been set.
        m_beaconMgr.init();

        // INIT BROADCAST
        m_broadcastMgr = new LMBroadcastReceiverMgr();

        m_broadcastMgr.init();

        // INIT WATCHDOG
        m_watchDogMgr = new LMWatchDogMgr();

        m_watchDogMgr.init();
        // The service watchdog checker starts during init, and watchDogKick later marks the engine
        // alive on this manager.
        m_watchDogMgr.startServiceWatchDogChecker();

        // INIT SENSOR HELPER
        m_sensorMgr = LMSensorMgr.getInstance();

        LMLog.warning( "++ m_beaconMgr.isSimulation() = " + m_beaconMgr.isSimulation() );

        // Sensor simulation paths are set only when beacon simulation is on, and they come from
        // the same preferences.
        if ( m_beaconMgr.isSimulation() )
        {
            String fileAccPath = preferences.getString( PREFERENCE_KEY_SIMULATION_ACC_FILE_PATH, "" );
            String fileDirPath = preferences.getString( PREFERENCE_KEY_SIMULATION_DIR_FILE_PATH, "" );

            m_sensorMgr.setAccSimulationFilePath( fileAccPath );
            m_sensorMgr.setDirSimulationFilePath( fileDirPath );

            LMLog.warning( "++ fileAccPath = " + fileAccPath );
            LMLog.warning( "++ fileDirPath = " + fileDirPath );
        }

        m_sensorMgr.init();

        // INIT CHECK IN LOG
        m_checkInLogMgr = new LMCheckInLogMgr();

        m_checkInLogMgr.init( this );

        // ADD NATIVE LISTENER
        NativeHelper.addListener( this );

        // JNI MANUAL SETTING
        m_interval = interval;
        m_clearInterval = clearInterval;
        m_periodical = periodical;
        m_containAllBeacon = containAllBeacon;
        m_reCheckInTime = reCheckInTime;

        // The result comes back as MSG_PE_INIT_RESULT in onNativeReceive, which is why the native
        // listener is added before this call.
        initEngine( config, debugMode );
    }

    /**
     * Tears down the managers and the native listener. When the stored config enables check-in
     * logs, their upload first starts on its own thread so the caller is not blocked. The static
     * manager fields keep their references.
     */
    private void quit()
    {
        LMLog.warning( ">> PositioningEngineService::quit()" );

        LMConfig config = LMConfigMgr.getInstance().getConfig();

        if ( config != null && config.isEnableCheckInLog() )
        {
            Runnable checkInLogRunnable = new Runnable()
            {
                @Override
                public void run() {
                    LMCheckInLogMgr.sendCheckInLog( PositioningEngineService.this );
                }
            };

            Thread checkInLogThread = new Thread( checkInLogRunnable );

            checkInLogThread.start();
        }

        if ( m_beaconMgr != null )
        {
            m_beaconMgr.quit();
        }

        if ( m_broadcastMgr != null )
        {
            m_broadcastMgr.quit();
        }

        if ( m_watchDogMgr != null )
        {
            m_watchDogMgr.quit();
        }

        if ( m_sensorMgr != null )
        {
            m_sensorMgr.quit();
        }

        if ( m_checkInLogMgr != null )
        {
            m_checkInLogMgr.quit();
        }

        NativeHelper.removeListener( this );

        m_this = null;
    }

    private void requestBeaconList( ArrayList<String> sceneIdList )
    {
        LMLog.warning( ">> PositioningEngineService::requestBeaconList()" );

        String sceneIdListStr = "";

        // Joins scene ids with "/", so [A, B, C] becomes "A/B/C"; a null or empty list sends an
        // empty string.
        if ( sceneIdList != null && sceneIdList.size() > 0 )
        {
            for ( int index = 0; index < sceneIdList.size(); ++index )
            {
                String sceneId = sceneIdList.get( index );

                if ( index != 0 )
                {
                    sceneIdListStr = sceneIdListStr + "/";
                }

                sceneIdListStr = sceneIdListStr + sceneId;
            }
        }

        NativeHelper.sendMessage( MessageHelper.MSG_PE_REQ_ALL_BEACON, 0, 0, sceneIdListStr, "", "" );
    }

    private void requestCheckIn( String request )
    {
        LMLog.warning( ">> PositioningEngineService::requestCheckIn()" );

        // Null or empty requests are dropped without reaching native.
        if ( !TextUtils.isEmpty( request ) )
        {
            NativeHelper.sendMessage( MessageHelper.MSG_PE_REQUEST_CHECKIN, 0, 0, request, "", "" );
        }
    }

    private void setDebugMode( boolean debugMode )
    {
        LMLog.warning( ">> PositioningEngineService::setDebugMode()" );

        LMLog.setDebugMode( debugMode );

        // Native receives the flag as the text "true" or "false".
        NativeHelper.sendMessage( MessageHelper.MSG_PE_SET_DEBUG_MODE, 0, 0, String.valueOf( debugMode ), "", "" );
    }

    private void setNavigationPosition( LMPosition position )
    {
        LMLog.warning( ">> PositioningEngineService::setNavigationPosition()" );

        // Precondition: position must not be null, because toJson is called on it directly.
        String positionJson = position.toJson();

        NativeHelper.sendMessage( MessageHelper.MSG_PE_NAVI_POSITION, 0, 0, positionJson, "", "" );
    }

    private void setPositionNotifyInterval( int interval )
    {
        LMLog.warning( ">> PositioningEngineService::setPositionNotifyInterval()" );

        // The interval travels in the first integer argument of the native message, with no string
        // payload; setReCheckInTime passes its time the same way.
        NativeHelper.sendMessage( MessageHelper.MSG_PE_CHANGE_NOTI_INTERVAL, interval, 0, "", "", "" );
    }

    private void setReCheckInTime( int time )
    {
        LMLog.warning( ">> PositioningEngineService::setReCheckInTime()" );

        NativeHelper.sendMessage( MessageHelper.MSG_PE_SET_RE_CHECKIN_TIME, time, 0, "", "", "" );
    }

    /**
     * Answers a client's watchdog kick: marks the engine alive if the watchdog exists, and always
     * broadcasts a watchdog response.
     */
    private void watchDogKick()
    {
        LMLog.warning( ">> PositioningEngineService::watchDogKick()" );

        if ( m_watchDogMgr != null )
        {
            m_watchDogMgr.setEngineAlive( true );
        }

        Intent intent = new Intent( "com.welbera.solution.engine.positioning.stub" );
        intent.putExtra( "extra_key_protocol_type", LMBroadcastReceiverMgr.INTENT_PROTOCOL_TYPE_WATCHDOG_RESPONSE );

        sendBroadcast( intent, m_broadcastPermission );
    }

    private ArrayList<LMBeacon> parseJsonToBeaconList( String jsonStr )
    {
        LMLog.warning( ">> PositioningEngineService::parseJsonToBeaconList()" );

        ArrayList<LMBeacon> list = new ArrayList<LMBeacon>();

        // Null or empty input gives an empty list. A JSONException prints its stack trace and
        // returns whatever was parsed so far, which is nothing for a malformed array.
        if ( !TextUtils.isEmpty( jsonStr ) )
        {
            try
            {
                JSONArray jsonArray = new JSONArray( jsonStr );

                for ( int index = 0; index < jsonArray.length(); ++index )
                {
                    // Each element is turned back into a string and parsed by LMBeacon.readJson.
                    LMBeacon beacon = LMBeacon.readJson( jsonArray.get( index ).toString() );

                    list.add( beacon );
                }
            }
            catch ( JSONException e )
            {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Picks one of the two JNI initializers: with useBeaconList set, the config's beacon list is
     * passed as an array along with the config JSON.
     */
    public void initEngine( LMConfig config, boolean debugMode )
    {
        LMLog.warning( ">> PositioningEngineService::initEngine()" );

        // SETTING
        boolean useBeaconList = config.getUseBeaconList();

        if ( useBeaconList )
        {
            PositioningEngineJniHelper.initializeWithBeaconList( this.getApplicationContext(), config.toJson(), debugMode, config.getBeaconList().toArray() );
        }
        else
        {
            PositioningEngineJniHelper.initialize( this.getApplicationContext(), config.toJson(), debugMode );
        }
    }

    /**
     * Starts the sensors, then BLE scanning and recording, then sends the native start. Managers
     * that are still null are skipped, but the native start is sent regardless.
     */
    public void startEngine()
    {
        LMLog.warning( ">> PositioningEngineService::startEngine()" );

        // Start sensor engine
        if ( m_sensorMgr != null )
        {
            m_sensorMgr.start();
        }

        // Start ble engine
        if ( m_beaconMgr != null )
        {
            m_beaconMgr.startLEScan();
            m_beaconMgr.startRecording();
        }

        // Start CS engine
        NativeHelper.sendMessage( MessageHelper.MSG_PE_START, 0, 0, "", "", "" );
    }

    /**
     * Mirror of startEngine that stops the same parts in the same order, and likewise sends the
     * native stop even when no managers exist.
     */
    public void stopEngine()
    {
        LMLog.warning( ">> PositioningEngineService::stopEngine()" );

        // Stop sensor engine
        if ( m_sensorMgr != null )
        {
            m_sensorMgr.stop();
        }

        // Stop ble engine
        if ( m_beaconMgr != null )
        {
            m_beaconMgr.stopLEScan();
            m_beaconMgr.stopRecording();
        }

        // Stop CS engine
        NativeHelper.sendMessage( MessageHelper.MSG_PE_STOP, 0, 0, "", "", "" );
    }

    /**
     * Sends only the native quit; the Java managers stay alive until quit runs.
     */
    public void quitEngine()
    {
        LMLog.warning( ">> PositioningEngineService::quitEngine()" );

        // Quit CS engine
        NativeHelper.sendMessage( MessageHelper.MSG_PE_QUIT, 0, 0, "", "", "" );
    }

    /**
     * Full shutdown: native quit, Java teardown, then stopSelf. Unlike onUnbind, no stopEngine
     * call comes first.
     */
    public void stopService()
    {
        LMLog.warning( ">> PositioningEngineService::stopService()" );

        quitEngine();

        quit();

        stopSelf();
    }

    // -----------------------------------------------------------------------------------------------------------------

    private static PositioningEngineService m_this = null;

    /**
     * Returns the instance set in onCreate, or null before onCreate and after quit.
     */
    public static PositioningEngineService getThis()
    {
        return m_this;
    }

    // -----------------------------------------------------------------------------------------------------------------

    private static LMBeaconMgr          m_beaconMgr         = null;
    /**
     * Replaced on every init and never set back to null, so after quit the getters still return
     * the managers that were quit.
     */
    private static LMBroadcastReceiverMgr  m_broadcastMgr      = null;
    private static LMWatchDogMgr        m_watchDogMgr       = null;
    private static LMSensorMgr          m_sensorMgr         = null;
    private static LMCheckInLogMgr      m_checkInLogMgr     = null;

    public static LMBeaconMgr getBeaconMgr()
    {
        return m_beaconMgr;
    }

    public static LMBroadcastReceiverMgr getBroadcastMgr()
    {
        return m_broadcastMgr;
    }

    public static LMWatchDogMgr getWatchDogMgr()
    {
        return m_watchDogMgr;
    }


    public static LMSensorMgr getSensorMgr()
    {
        return m_sensorMgr;
    }

    public static LMCheckInLogMgr getCheckInLogMgr()
    {
        return m_checkInLogMgr;
    }

    // ----------------------------------------------------------------------------------------------------------------

    public static final String PREFERENCE_KEY_SIMULATION_FILE_PATH      = "positioning_simulator_file_path";
    /**
     * Keys in the "setting" preferences that init reads for the beacon simulation file and the
     * sensor acc and dir simulation files.
     */
    public static final String PREFERENCE_KEY_SIMULATION_ACC_FILE_PATH  = "sensor_simulator_acc_file_path";
    public static final String PREFERENCE_KEY_SIMULATION_DIR_FILE_PATH  = "sensor_simulator_dir_file_path";

    // ----------------------------------------------------------------------------------------------------------------

    static
    {
        // Loads the native library when the class is first loaded, before any JNI call from this
        // service.
        System.loadLibrary("LimeIndoorSdk");
    }

    @Override
    public IBinder onBind( Intent intent )
    {
        LMLog.warning( ">> PositioningEngineService::onBind()" );

        // Clients reach the service only through this Messenger, whose handler is
        // ServiceBindHandler.
        return mMessenger.getBinder();
    }

    @Override
    public void onCreate()
    {
        LMLog.warning( ">> PositioningEngineService::onCreate()" );

        // Publishes this instance for getThis and for the navigation-position check in the
        // handler.
        m_this = this;

        // Every broadcast uses this permission, so receivers need the package name plus
        // ".WELBERA_POSITIONING_PERMISSION" to get them.
        m_broadcastPermission = getApplicationContext().getPackageName() + ".WELBERA_POSITIONING_PERMISSION";
    }

    @Override
    public void onDestroy()
    {
        LMLog.warning( ">> PositioningEngineService::onDestroy()" );

        // Does no teardown of its own; cleanup happens in onUnbind or stopService.
        super.onDestroy();
    }

    /**
     * Entry point for every native message. Known types become broadcasts, other types are
     * ignored, and 0 is returned in every case.
     */
    @Override
    public int onNativeReceive( int type, int level, int srcModuleId, String content,
                                String extra1, String extra2 )
    {
        LMLog.warning( ">> PositioningEngineService::onNativeReceive()" );

        int error = 0;

        LMLog.warning( String.format( "++ msg = %d", type ) );

        switch ( type )
        {
            // Pushes the values saved by init into native before handling the result, so they are
            // already set if startEngine runs for a restart; level carries the init status and
            // content its message.
            case MessageHelper.MSG_PE_INIT_RESULT:
            {
                // broadcast intent
                PositioningEngineJniHelper.setPositioningProperty( m_realPosition,
                        m_interval, m_clearInterval, m_periodical, m_containAllBeacon, m_reCheckInTime );

                broadcastInitResultToPositionningStub( level, content );

                break;
            }
            case MessageHelper.MSG_PE_INIT_RESPONSE:
            {
                LMLog.warning( "++ PositioningEngine init resoponse" );

                break;
            }
            case MessageHelper.MSG_PE_SEND_POSITION:
            {
                // Position, check-in and check-out payloads arrive as JSON in content and are
                // parsed before they are broadcast.
                LMPosition position = LMPosition.readJson( content );

                broadcastPositionToPositionningStub( position );

                break;
            }
            case MessageHelper.MSG_PE_SEND_CHECKIN_BEACON:
            {
                LMBeacon checkInBeacon = LMBeacon.readJson( content );

                broadcastCheckInToPositionningStub( checkInBeacon, true );

                break;
            }
            case MessageHelper.MSG_PE_SEND_CHECKOUT_BEACON:
            {
                LMBeacon checkOutBeacon = LMBeacon.readJson( content );

                broadcastCheckInToPositionningStub( checkOutBeacon, false );

                break;
            }
            case MessageHelper.MSG_PE_SEND_NEAR_BY:
            {
                broadcastNearByToPositionningStub( content );

                break;
            }

            // PROTOCOL_BEACON_LIST
            case MessageHelper.MSG_PE_SEND_ALL_BEACON:
            {
                // The beacon list JSON is parsed and paged in
                // broadcastBeaconListToPositionningStub.
                broadcastBeaconListToPositionningStub( content );

                break;
            }
            default:
            {
                break;
            }
        }

        return error;
    }

    @Override
    public int onStartCommand( Intent intent, int flag, int startId )
    {
        LMLog.warning( ">> PositioningEngineService::onStartCommand()" );

        // Returns the base Service result, so the service keeps the default start mode.
        return super.onStartCommand( intent, flag, startId );
    }

    @Override
    public boolean onUnbind( Intent intent )
    {
        LMLog.warning( ">> PositioningEngineService::onUnbind()" );

        // Runs stop, native quit and Java teardown when the client unbinds; any exception is
        // logged and swallowed so the base onUnbind still runs.
        try
        {
            stopEngine();

            quitEngine();

            quit();
        }
        catch ( Exception e )
        {
            LMLog.error( "-- [ERROR] onUnbind()" );
        }

        return super.onUnbind( intent );
    }
}
