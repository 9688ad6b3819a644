/*
 * Wraps the shared navigation engine to hold a route request (a departure, ordered via points and
 * a destination) plus the last three reported positions, and to issue route and mode commands.
 * setConfig and setDebugMode must be called before initEngine, which reads them and creates the
 * via list, and the via methods need initEngine to have run first. Route and mode commands return
 * CANNOT_USE_ENGINE until setInitSuccess(true) is called; after that they return a RoutingState
 * describing the outcome.
 */
package com.sysanex.mapcomponent.manager;

import android.content.Context;

import com.welbera.indoorcommon.consts.LMEnum;
import com.welbera.indoorcommon.model.configMgr.LMConfig;
import com.welbera.indoorcommon.model.positionMgr.LMPosition;
import com.welbera.navigationengine.INavigationEngineListener;
import com.welbera.navigationengine.INavigationEngineStub;
import com.welbera.navigationengine.NavigationEngine;
import com.sysanex.mapcomponent.interfaces.IRoutingListener.RoutingState;
import com.sysanex.wizcartoviewer.data.PoiInfo;

import java.util.ArrayList;

public class RoutingManager {
    private INavigationEngineStub navigationStub;
    private INavigationEngineListener listener;
	private LMConfig config;
	private boolean debugMode;

	private PoiInfo departurePoi;
	private PoiInfo destinationPoi;
	
	private LMPosition beforePrevPosition;
	private LMPosition prevPosition;
	private LMPosition currentPosition;
	private int mode;


	/**
	 * Created in initEngine; getViaPoiList hands out this same list, so changes callers make to it
	 * affect the next requestRoute.
	 */
	private ArrayList<PoiInfo> viaPoiList;
	private boolean initSuccess = false;

	/**
	 * Returns true only when both scene ids belong to the same fixed set of eight ids; a null id
	 * matches none of them and gives false.
	 */
	private boolean checkRequestMode(String start_scene_id, String end_scene_id) {
		if( !("SCN000001".equals(start_scene_id) || "SCN000002".equals(start_scene_id) ||
				"SCN000003".equals(start_scene_id) || "SCN000004".equals(start_scene_id) ||
				"SCN000005".equals(start_scene_id) || "SCN000007".equals(start_scene_id) ||
				"SCN000008".equals(start_scene_id) || "SCN000009".equals(start_scene_id) ) ) return false;
		if( !("SCN000001".equals(end_scene_id) || "SCN000002".equals(end_scene_id) ||
				"SCN000003".equals(end_scene_id) || "SCN000004".equals(end_scene_id) ||
				"SCN000005".equals(end_scene_id) || "SCN000007".equals(end_scene_id) ||
				"SCN000008".equals(end_scene_id) || "SCN000009".equals(end_scene_id) ) ) return false;

		return true;
	}

	/**
	 * Only the destination is required; a missing departure is filled in later from the current
	 * position in requestRoute.
	 */
	private RoutingState isValidInfo() {
		if(destinationPoi == null)
			return RoutingState.EMPTY_DESTINATION;
		return RoutingState.PREPARED_ROUTING;
	}


	public void addVia(PoiInfo poiInfo) {
		viaPoiList.add(poiInfo);
	}

	public void changeMode(int nMode) {
		mode = nMode;
		navigationStub.changeMode(nMode);
	}

	public void clearRoute(){
		setDeparture(null);
		setDestination(null);
		clearVia();
	}
	public void clearVia() {
		viaPoiList.clear();
	}


	/**
	 * Stops the engine, detaches the listener given to initEngine, then quits; the stub is set to
	 * null even when it was already null.
	 */
	public void destroy() {
        if( navigationStub != null ) {
            navigationStub.stop();
            navigationStub.removeListener(listener);
            navigationStub.quit();
        }
        navigationStub = null;
    }

	public LMPosition getBeforePrevPosition() {
		return beforePrevPosition;
	}

	public LMPosition getCurrentPosition() {
		return currentPosition;
	}

	public PoiInfo getDeparture() {
		return departurePoi;
	}


	public PoiInfo getDestination() {
		return destinationPoi;
	}

	public int getMode() {
		return mode;
	}

	public LMPosition getPrevPosition() {
		return prevPosition;
	}

	public ArrayList<PoiInfo> getViaPoiList() {
		return viaPoiList;
	}

	public void initEngine(Context ctContext, INavigationEngineListener inelistener, LMEnum.ExecutionMode executionMode) {
		navigationStub = NavigationEngine.getInstance();
		navigationStub.addListener(inelistener);
        navigationStub.setDebugMode(debugMode);
        navigationStub.init(ctContext, config, executionMode);

        viaPoiList = new ArrayList<>();
        listener = inelistener;

	}

	public boolean isContainVia(String id) {
		for ( PoiInfo poiInfo : viaPoiList) {
			if (id.equals(poiInfo.getPoiID()))
				return true;
		}
		return false;
	}

	public RoutingState pauseSimulation() {
		if(!initSuccess) return RoutingState.CANNOT_USE_ENGINE;

		navigationStub.pauseSimulation();
		return RoutingState.PAUSE_SIMULATION;
	}

	public void removeVia(String id) {
		for ( PoiInfo poiInfo : viaPoiList) {
			// Removes only the first via with that id; the break also ends iteration right after
			// the removal, since continuing a for-each loop over a modified ArrayList throws
			// ConcurrentModificationException.
			if (id.equals(poiInfo.getPoiID())) {
				viaPoiList.remove(poiInfo);
				break;
			}
		}
	}

	public RoutingState requestRoute() {
		return requestRoute(0);
	}

	public RoutingState requestRoute(int nWalkable) {
		if(!initSuccess) return RoutingState.CANNOT_USE_ENGINE;

		RoutingState result = isValidInfo();
		if(result != RoutingState.PREPARED_ROUTING)
			return result;

		// A null departure becomes a new PoiInfo at currentPosition, so setCurrentPosition must
		// have been called before routing without a departure.
		if(departurePoi == null)
			settingCurrentPostion();

		// With vias, the engine gets one ordered list of departure, each via in insertion order,
		// then destination; for example, two vias give four positions.
		if(viaPoiList.size() > 0) {
			ArrayList<LMPosition> list = new ArrayList<LMPosition>();
			list.add(toPosition(departurePoi));
			for (PoiInfo poiInfo : viaPoiList)
				list.add(toPosition(poiInfo));
			list.add(toPosition(destinationPoi));
			if(!navigationStub.requestRoute(list, null, null)) {
				return RoutingState.ROUTING_FAIL;
			}
		} else {
			if(!navigationStub.requestRoute(toPosition(departurePoi), toPosition(destinationPoi), null, null)) {
				return RoutingState.ROUTING_FAIL;
			}
		}

		return RoutingState.ROUTING_SUCCESS;
	}

	public RoutingState resumeSimulation() {
		if(!initSuccess) return RoutingState.CANNOT_USE_ENGINE;

		navigationStub.resumeSimulation();
		return RoutingState.RESUME_SIMULATION;
	}

	public void setAmulateSpeed(boolean isSpeed) {
		if(isSpeed){
			// Only true changes the settings, giving an interval rate of 1200 against the 1000 set
			// by startEngine; false leaves the current values in place.
			navigationStub.setStepGenerateDistance(3);
			navigationStub.setDeviationDistance(20);
			navigationStub.setSimulationIntervalRate(1200);
		}
	}
    public void setConfig(LMConfig config) {
		this.config = config;
	}

	public void setCurrentPosition(LMPosition currentPosition) {
		// Shifts the history by one: after positions A, B, C and D, current is D, prev is C and
		// beforePrev is B, while A is dropped.
		this.beforePrevPosition = this.prevPosition;
		this.prevPosition = this.currentPosition;
		this.currentPosition = currentPosition;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}


	public void setDeparture(PoiInfo poiInfo) {
		this.departurePoi = poiInfo;
	}

	public void setDestination(PoiInfo poiInfo) {
		this.destinationPoi = poiInfo;
	}

	public void setInitSuccess(boolean success) {
		initSuccess = success;
	}

	/**
	 * An existing departure is reused and its coordinates and scene are overwritten, with each
	 * coordinate narrowed to float.
	 */
	public void settingCurrentPostion() {
		if(departurePoi == null)
			departurePoi = new PoiInfo();

		departurePoi.setPosX((float)currentPosition.getX());
		departurePoi.setPosY((float)currentPosition.getY());
		departurePoi.setPosZ((float)currentPosition.getZ());
		departurePoi.setSceneID(currentPosition.getSceneID());
	}

	public void startEngine() {
		navigationStub.setStepGenerateDistance(3.0);
		navigationStub.setSimulationIntervalRate(1000);
		navigationStub.setDeviationDistance(20.0);
		navigationStub.start();
	}

	public RoutingState startRouting() {
		if(!initSuccess) return RoutingState.CANNOT_USE_ENGINE;

		// Records mode 2 and passes it to the engine through changeMode; stopRouting and
		// stopSimulation both set mode 1.
		changeMode(2);
		return RoutingState.START_ROUTING;
	}

	public RoutingState startSimulation() {
		if(!initSuccess) return RoutingState.CANNOT_USE_ENGINE;

		changeMode(3);
		return RoutingState.START_SIMULATION;
	}

	public RoutingState stopRouting() {
		if(!initSuccess) return RoutingState.CANNOT_USE_ENGINE;

		changeMode(1);
		return RoutingState.STOP_ROUTING;
	}

	public RoutingState stopSimulation() {
		if(!initSuccess) return RoutingState.CANNOT_USE_ENGINE;

		changeMode(1);
		return RoutingState.STOP_SIMULATION;

	}

	public LMPosition toPosition(double x, double y, double z, String sceneId) {
		return new LMPosition(x, y, z, sceneId);
	}

	public LMPosition toPosition(PoiInfo poiInfo) {
		// Each coordinate passes through float before widening back to double, so its precision is
		// limited to that of a float.
		return toPosition(poiInfo.getPosX().floatValue(), poiInfo.getPosY().floatValue(), poiInfo.getPosZ().floatValue(), poiInfo.getSceneID());
	}
}
