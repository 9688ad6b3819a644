/*
 * Mirrors the engine-side check from the service side. Each run reads the engine-alive flag from
 * the service's watchdog manager. It clears the flag when the flag is set. When the flag is clear,
 * meaning no report arrived since the last run, it stops the running service instance, if there is
 * one.
 */
package com.welbera.positioningengine.model.watchDogMgr;

import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.positioningengine.PositioningEngineService;
import com.welbera.positioningengine.model.LMWatchDogMgr;

import java.util.TimerTask;

/**
 * The type LM service watch dog checker.
 */
public class LMServiceWatchDogChecker extends TimerTask {
    @Override
    public void run() {
        LMLog.warning( ">> LMServiceWatchDogChecker::run()" );
        LMWatchDogMgr watchDogMgr =
            PositioningEngineService.getWatchDogMgr();
        if( watchDogMgr != null ) {
            if( watchDogMgr.isEngineAlive() ) {
                LMLog.warning( "++ PositioningEngine is alive" );
                // After this reset, the engine must set the flag again before the next run, or the
                // service stops.
                watchDogMgr.setEngineAlive( false );
            }
            else {
                LMLog.warning( "++ PositioningEngine is dead "
                               + "(finish service)" );
                PositioningEngineService service =
                    PositioningEngineService.getThis();
                if( service != null ) {
                    service.stopService();
                }
            }
        }
    }
}

// EOF
