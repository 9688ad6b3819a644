/*
 * Declares routing callbacks and the result states for route requests and guidance; RoutingManager
 * returns these states from its commands, covering engine availability, missing endpoints, route
 * errors, and the start, pause, resume and stop of routing or simulation.
 */
package com.sysanex.mapcomponent.interfaces;

public interface IRoutingListener {
    enum RoutingState {
        INIT_SUCCESS,
        INIT_FAIL,

        CANNOT_USE_ENGINE,
        PREPARED_ROUTING,
        ROUTING_SUCCESS,
        ROUTING_FAIL,

        EMPTY_DEPARTURE,
        EMPTY_DESTINATION,

        ERROR_EMPTY_RESULT,
        ERROR_INVALID_RESULT,
        ERROR_INVALID_GUIDE_LIST,
        ERROR_LEAVE_PATH,
        ERROR_CANNOT_FIND_POS,
        ERROR_SAME_TWO_PLACE,

        STOP_SIMULATION,
        PAUSE_SIMULATION,
        RESUME_SIMULATION,
        START_SIMULATION,
        STOP_ROUTING,
        START_ROUTING

    }
    void onRouting(double dis,String poiId);
    void onRoutingPrepared();
    void onRoutingState(RoutingState routingState, String msg);
}
