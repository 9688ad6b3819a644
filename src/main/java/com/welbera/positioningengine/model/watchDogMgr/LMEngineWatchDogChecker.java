/*
 * Acts as a watchdog check on the engine side when run by a Timer. Each run reads the
 * service-alive flag from the engine's watchdog manager. If the flag is set, it clears it, so the
 * next run can see whether the service set it again in the meantime. If the flag is still clear,
 * the engine restarts the service.
 */
package com.welbera.positioningengine.model.watchDogMgr;

import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.positioningengine.PositioningEngine;
import com.welbera.positioningengine.model.LMWatchDogMgr;

import java.util.TimerTask;

/**
 * The type LM engine watch dog checker.
 */
public class LMEngineWatchDogChecker extends TimerTask {
    @Override
    public void run() {
        LMLog.warning( ">> LMWatchDogChecker::run()" );
        PositioningEngine positioningEngine =
            PositioningEngine.getThis();

        if( positioningEngine != null ) {
            LMWatchDogMgr watchDogMgr =
                positioningEngine.getWatchDogMgr();
            if( watchDogMgr != null ) {
                if( watchDogMgr.isServiceAlive() ) {
                    LMLog.warning( "++ service is alive" );
                    // Clearing the flag means a missed report before the next run is read as a
                    // dead service.
                    watchDogMgr.setServiceAlive( false );
                }
                else {
                    LMLog.warning( "++ service is dead "
                                   + "( restart service )" );
                    positioningEngine.startService();
                }
            }
        }
    }
}

// EOF
