/*
 * Runs up to three java.util.Timer schedules: a service checker and an engine checker every 5000
 * ms, and a kicker every 2000 ms. Each start method schedules its task at most once by checking
 * and then setting its flag. quit() cancels every timer and clears the flags, so the start methods
 * can schedule again afterwards. The two alive flags are plain fields that callers read and write
 * through the getters and setters.
 */
package com.welbera.positioningengine.model;

import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.positioningengine.model.watchDogMgr.LMEngineWatchDogChecker;
import com.welbera.positioningengine.model.watchDogMgr.LMServiceWatchDogChecker;
import com.welbera.positioningengine.model.watchDogMgr.LMWatchDogKicker;

import java.util.Timer;

public class LMWatchDogMgr {
	
	/* Watch Dog Timer Delay */
	private static final int KEEP_ALIVE_CHECK_DELAY = 5000;
	/**
	 * Kicker period; its first run comes after a fixed 1000 ms, then at 3 s, 5 s and so on.
	 */
	private static final int KEEP_ALIVE_SEND_DELAY = 2000;
	
	private boolean m_isServiceAlive = false;
	private boolean m_isEngineAlive = false;
	/**
	 * Flags that make repeated start calls do nothing until quit() clears them.
	 */
	private boolean m_isStartServiceTimer= false;
	private boolean m_isStartEngineTimer = false;
	private boolean m_isStartWatchDog = false;
	
	/* Service & Engine Watch Dog Checker */
	private LMServiceWatchDogChecker m_seriveWatchDogChecker = null;
	private LMEngineWatchDogChecker m_engineWatchDogChecker = null;
	private LMWatchDogKicker m_watchDogKicker = null;
	
	private Timer m_serviceTimer = null;
	private Timer m_engineTimer = null;
	private Timer m_watchDogKickTimer = null;
	
	/**
	 * Only logs; the timers are created by the start methods.
	 */
	public void init() {
		
		LMLog.warning(">> LMWatchDogMgr::init()");
	}
	
	public boolean isEngineAlive() {
		return m_isEngineAlive;
	}
	
	public boolean isServiceAlive() {
		return m_isServiceAlive;
	}
	
	public void quit() {
		
		LMLog.warning(">> LMWatchDogMgr::quit()");
		
		// Timer.cancel discards pending runs, and a cancelled Timer cannot be reused, hence the
		// null assignment and the flag reset.
		if(m_serviceTimer != null) {
			m_serviceTimer.cancel();
			m_serviceTimer = null;
			m_isStartServiceTimer = false;
		}
		
		if(m_engineTimer != null) {
			m_engineTimer.cancel();
			m_engineTimer = null;
			m_isStartEngineTimer = false;
		}
		
		if(m_watchDogKickTimer != null) {
			m_watchDogKickTimer.cancel();
			m_watchDogKickTimer = null;
			m_isStartWatchDog = false;
		}
	}
	
	public void setEngineAlive(boolean isAlive) {
		m_isEngineAlive = isAlive;
	}
	
	public void setServiceAlive(boolean isAlive) {
		m_isServiceAlive = isAlive;
	}
	
	public void startEngineWatchDogChecker() {
		
		LMLog.warning(">> LMWatchDogMgr::startEngineWatchDogChecker()");
		
		if(!m_isStartEngineTimer) {
			m_isStartEngineTimer = true;
			// A fresh Timer and a fresh task are created on each start, because neither a
			// cancelled Timer nor an already-scheduled TimerTask can be scheduled again.
			m_engineTimer = new Timer();
			m_engineWatchDogChecker = new LMEngineWatchDogChecker();
			m_engineTimer.schedule(m_engineWatchDogChecker, KEEP_ALIVE_CHECK_DELAY, KEEP_ALIVE_CHECK_DELAY);
		}
	}
	
	public void startServiceWatchDogChecker() {
		
		LMLog.warning(">> LMWatchDogMgr::startServiceWatchDogChecker()");
		
		if(!m_isStartServiceTimer) {
			m_isStartServiceTimer = true;
			m_serviceTimer = new Timer();
			m_seriveWatchDogChecker = new LMServiceWatchDogChecker();
			m_serviceTimer.schedule(m_seriveWatchDogChecker, KEEP_ALIVE_CHECK_DELAY, KEEP_ALIVE_CHECK_DELAY);
		}
	}
	
	public void startWatchDogKicker() {
		
		LMLog.warning(">> LMWatchDogMgr::startWatchDogKicker()");

		if(!m_isStartWatchDog) {
			m_isStartWatchDog = true;
			m_watchDogKickTimer = new Timer();
			m_watchDogKicker = new LMWatchDogKicker();
			m_watchDogKickTimer.schedule(m_watchDogKicker, 1000, KEEP_ALIVE_SEND_DELAY);
		}
	}
}
