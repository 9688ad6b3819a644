/*
 * On each timer run, posts a watchdog kick message to the current positioning engine, if one
 * exists, with a null payload. Nothing is sent when there is no engine instance.
 */
package com.welbera.positioningengine.model.watchDogMgr;

import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.positioningengine.PositioningEngine;
import com.welbera.positioningengine.consts.LMPositioningConsts;

import java.util.TimerTask;

/**
 * The type LM watch dog kicker.
 */
public class LMWatchDogKicker extends TimerTask {
    @Override
    public void run() {
        LMLog.warning( ">> LMWatchDogKicker::run() - "
                       + "send watchDogKick message" );
        PositioningEngine positioningEngine = PositioningEngine.getThis();
        if( positioningEngine != null ) {
            // 4: watch dog kick message
            positioningEngine.sendMessage(
                LMPositioningConsts.POSITIONING_MESSAGE_WATCHDOG_KICK,
                null );
        }
    }
}

// EOF
