/*
 * Declares the control surface of the navigation engine: lifecycle calls, listener registration,
 * position input, several shapes of route request, simulation and pedestrian dead-reckoning
 * controls, sensor switches and version queries. Nearly every operation answers with a boolean,
 * while routing outcomes are described by the numeric codes declared here. Clients register
 * INavigationEngineListener objects for status, guidance and routes, and
 * INavigationEngineSensorListener objects for headings.
 */
package com.welbera.navigationengine;

import android.content.Context;

import com.welbera.indoorcommon.consts.LMEnum;
import com.welbera.indoorcommon.model.configMgr.LMConfig;
import com.welbera.indoorcommon.model.positionMgr.LMPosition;

import java.util.ArrayList;

public interface INavigationEngineStub {
    /**
     * Init outcome codes: 0 for success, 1 for failure.
     */
    int INIT_SUCCESS = 0;
    int INIT_FAIL = 1;

    /**
     * Values for changeMode: 1 position, 2 navigation, 3 simulation.
     */
    int RUNNING_MODE_POSITION = 1;
    int RUNNING_MODE_NAVIGATION = 2;
    int RUNNING_MODE_SIMULRATION = 3;


    /**
     * Routing outcome codes: 0 is success, and 1 to 9 each name a distinct failure case, from
     * unavailable engine and bad parameters to topology decoding, search option, Dijkstra,
     * favorite and root path failures.
     */
    int ROUTING_RESULT_SUCCESS = 0;
    int ROUTING_RESULT_UNAVAILABLE_FAIL = 1;
    int ROUTING_RESULT_PARAMETER_FAIL = 2;
    int ROUTING_RESULT_TOPOLOGY_DECODEING_FAIL = 3;
    int ROUTING_RESULT_NOT_EXIST_NODE_SCENEID_TOPOLOGY_FAIL = 4;
    int ROUTING_RESULT_UNKNOWN_SEARCH_OPTION_FAIL = 5;
    int ROUTING_RESULT_DIJKSTRA_FAIL = 6;
    int ROUTING_RESULT_SORT_FAVORITE_LIST_FAIL = 7;
    int ROUTING_RESULT_NOT_SUPPORT_FAVORITE_ROUTE_FAIL = 8;
    int ROUTING_RESULT_ROOTPATH_FAIL = 9;

    /**
     * Takes the Android context, the engine configuration and the execution mode.
     */
    boolean init(Context context, LMConfig config, LMEnum.ExecutionMode executionMode);
    boolean initPath(String dbPath);
    boolean start();
    boolean stop();
    boolean quit();
    boolean setDebugMode(boolean debugMode);
    boolean changeMode(int runningMode);
    LMEnum.InitState getInitStatus();
    boolean requestCheckIn(String beaconID);
    boolean addListener(INavigationEngineListener listener);
    boolean removeListener(INavigationEngineListener listener);
    boolean addPdrListener(INavigationEngineSensorListener listener);
    boolean removePdrListener(INavigationEngineSensorListener listener);
    boolean onPosition(LMPosition pos);
    boolean requestRoute();
    /**
     * Single-trip form: one departure and one arrival, plus via POI IDs and level numbers.
     */
    boolean requestRoute(LMPosition departure, LMPosition arrival, ArrayList<String> viaPoiIDs, ArrayList<Integer> levelInfos);
    /**
     * The list-based requests share one shape: a list of positions, category strings and integer
     * search option codes.
     */
    boolean requestRoute(ArrayList<LMPosition> listPosition, ArrayList<String> listCategory, ArrayList<Integer> searchOptions);
    boolean requestRouteFavorites(ArrayList<LMPosition> listPosition, ArrayList<String> listCategory, ArrayList<Integer> searchOptions);
    boolean requestRoutePositionSort(ArrayList<LMPosition> listPosition, ArrayList<String> listCategory, ArrayList<Integer> searchOptions);
    boolean requestRouteTimeAndDistance(ArrayList<LMPosition> listPosition, ArrayList<String> listCategory, ArrayList<Integer> searchOptions);
    boolean requestRouteShortestfromDepartureToArrivals(ArrayList<LMPosition> listPosition, ArrayList<String> listCategory, ArrayList<Integer> searchOptions);
    boolean setGuideLimitDistance(int limitDistance);
    boolean startPdrTracker();
    boolean stopPdrTracker();
    boolean addPdrTracker();
    /**
     * Simulation tuning: interval rate as a long, and deviation, arrival and step generation
     * distances as doubles.
     */
    boolean setSimulationIntervalRate(long nRate);
    boolean setDeviationDistance(double devDistance);
    boolean setArrivalDistance(double arrDistance);
    boolean setStepGenerateDistance(double dGenDistance);
    boolean resumeSimulation();
    boolean pauseSimulation();
    boolean startSensor();
    boolean stopSensor();
    boolean isSupportBLE();
    boolean isBluetoothEnabled();
    String getStepFilePath();
    String getNavigationEngineVersion();
}
