package com.welbera.indoorcommon.utils;

import com.welbera.indoorcommon.trace.LMLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A class for scheduling {@link TimerTask}.
 * <p>
 */
public class LMScheduler extends TimerTask {

	public static final long DEFAULT_PERIOD_TIME = 500;

	private Timer m_timer = null;
	private long m_lLastScheduleTime = -1;

	private IScheduler m_iScheduler = null;
	private int m_nCount = 0;

	private String m_strName = "noname";
	
	private long m_lPeriod = DEFAULT_PERIOD_TIME;

	/**
	 * Get a name of the scheduler.
	 * @return a name string of the sheduler
	 */
	public String getName() {
		return m_strName;
	}

	/**
	 * Get the period of the scheduler.
	 * @return a delayed time period(milliseconds)
	 */
	public long getPeriod() {
		return m_lPeriod;
	}

	/**
	 * Initialize and start the scheduler.
	 * @param iScheduler {@link IScheduler} object for callback a event of scheduling.
	 */
	public void init(IScheduler iScheduler) {
		LMLog.debug(">> LMScheduler::init()");

		// A non-daemon timer thread, so it keeps the process alive until quit cancels it.
		m_timer = new Timer(false);
		// The first run comes DEFAULT_PERIOD_TIME after init, while repeats use m_lPeriod, so
		// setPeriod only takes effect when called before init. A TimerTask can be scheduled once
		// only, so a second init on the same object throws.
		m_timer.schedule(this, DEFAULT_PERIOD_TIME, m_lPeriod);

		m_iScheduler = iScheduler;
	}

	/**
	 * Quit and stop the scheduler.
	 */
	public void quit() {
		LMLog.debug(">> LMScheduler::quit()");

		// Cleared before cancelling, so a run already under way skips the callback once it reads
		// the null.
		m_iScheduler = null;
		cancel();
		Timer timer = m_timer;
		if (null != timer) {
			timer.cancel();
			m_timer = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run() {
		// -1 marks "not yet run"; the first run logs no interval.
		if (m_lLastScheduleTime != -1) {
			long lScanInterval = System.currentTimeMillis() - m_lLastScheduleTime;
			LMLog.debug("++ lScanInterval = " + lScanInterval);
		}

		m_lLastScheduleTime = System.currentTimeMillis(); // update

		// Read into a local once, so quit nulling the field cannot cause a null call between the
		// check and the call.
		IScheduler iScheduler = m_iScheduler;
		if (null != iScheduler) {
			// Counting starts at 0 and is never reset; past Integer.MAX_VALUE it wraps to
			// negative.
			iScheduler.onSchedule(m_nCount++);
		}
	}
	
	/**
	 * Set a name of the scheduler.
	 * @param strName a name string of the sheduler
	 */
	public void setName(String strName) {
		m_strName = strName;
	}

	/**
	 * Set the period of the scheduler.
	 * @param lPeriod a delayed time period(milliseconds)
	 */
	public void setPeriod(long lPeriod) {
		m_lPeriod = lPeriod;
	}

	/**
	 * <b>IScheduler</b>, an interface for scheduler event.
	 * <p>
	 */
	public interface IScheduler {
		/**
		 * An event which is emitted when this scheduler is invoked.
		 * @param nCount a counter of schedule (start count is 0)
		 */
		public void onSchedule(int nCount);
	}
}
