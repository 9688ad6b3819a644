/*
 * Holds one pedestrian dead-reckoning sample: motion and heading states, acceleration and
 * direction statistics, a timestamp and validity flags. readJson and toJson map the sample to and
 * from JSON, converting the enums through their name-string helpers. isValid decides whether the
 * sample can still be used: it must be absolute, or recent with a known motion state. Most doubles
 * start at a sentinel value.
 */
package com.welbera.indoorcommon.model.pdrMgr;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LMPdr implements Serializable {
	private static final long serialVersionUID = -4731053159662435878L;
	
	private static final String LMPDR_MOTIONSTATUS  = "motionStatus";
	private static final String LMPDR_HEADINGSTATUS = "headingStatus";
	private static final String LMPDR_ACCMEAN  = "accMean";
	private static final String LMPDR_ACCSTDDEV  = "accStdDev";
	private static final String LMPDR_DIRMEAN  = "dirMean";
	private static final String LMPDR_DIRSTDDEV  = "dirStdDev";
	private static final String LMPDR_DIRVALID  = "dirValid";
	private static final String LMPDR_TIMESTAMP  = "timeStamp";
	private static final String LMPDR_ABSOLUTVALID  = "absolutValid";
	private static final String LMPDR_STEPDIRMEAN = "stepDirMean";
	
	// 未初始化的双精度值
	private static final long LMPDR_DOUBLE_MIN = -1000000;
	// PDR调度周期（单位：毫秒）
	private static final long PDR_SCHEDULE_PERIOD_TIME = 500;
	
	private LMMotionStatus m_motionStatus = LMMotionStatus.MOTION_NONE;		// 运动状态
	private LMHeadingStatus m_headingStatus = LMHeadingStatus.HEADING_NONE;	// 行走方向状态
	/**
	 * The four statistics start at LMPDR_DOUBLE_MIN, -1000000, so readers need to compare against
	 * that value before treating one as a real measurement.
	 */
	double m_dAccMean = LMPDR_DOUBLE_MIN;		// 加速度均值
	double m_dAccStdDev = LMPDR_DOUBLE_MIN;		// 加速度标准差
	double m_dDirMean = LMPDR_DOUBLE_MIN;		// 运动方向均值
	double m_dDirStdDev = LMPDR_DOUBLE_MIN;	    // 运动方向标准差
	boolean m_bDirValid = false;				// 运动方向是否准确
	/**
	 * Milliseconds on the System.currentTimeMillis clock, because isValid subtracts it from that
	 * clock. The initial -1 makes a fresh object fail isValid unless it is absolute.
	 */
	private long m_lTimeStamp = -1;				// 时间戳
	boolean m_bAbsolutValid = false;			// 是否为绝对坐标
	/**
	 * Starts at -1, not at the sentinel used by the other doubles.
	 */
	private double m_dStepDirMean = -1;				// 步行方向的均值
	
	/**
	 * Reads keys in a fixed order with strict getters. The first missing or mistyped key throws;
	 * the exception is printed, and that field and every later one keep their defaults. So
	 * dirValid, read last, is lost if any key before it fails.
	 */
	public static LMPdr readJson(String jsonString) {
		LMPdr newInfo = new LMPdr();
		
		try {
			JSONObject dataObj = new JSONObject(jsonString);
			
			newInfo.setMotionStatus(LMMotionStatus.getMotionStatusType(dataObj.getString(LMPDR_MOTIONSTATUS)));
			newInfo.setHeadingStatus(LMHeadingStatus.getHeadingStatusType(dataObj.getString(LMPDR_HEADINGSTATUS)));
			// A stored sentinel stays the sentinel, so an unset statistic is still unset after a
			// toJson and readJson round trip.
			if (LMPDR_DOUBLE_MIN == dataObj.getDouble(LMPDR_ACCMEAN)) {
				newInfo.setAccMean(LMPDR_DOUBLE_MIN);
			} else {
				newInfo.setAccMean(dataObj.getDouble(LMPDR_ACCMEAN));
			}
			if (LMPDR_DOUBLE_MIN == dataObj.getDouble(LMPDR_ACCSTDDEV)) {
				newInfo.setAccStdDev(LMPDR_DOUBLE_MIN);
			} else {
				newInfo.setAccStdDev(dataObj.getDouble(LMPDR_ACCSTDDEV));
			}
			if (LMPDR_DOUBLE_MIN == dataObj.getDouble(LMPDR_DIRMEAN)) {
				newInfo.setDirMean(LMPDR_DOUBLE_MIN);
			} else {
				newInfo.setDirMean(dataObj.getDouble(LMPDR_DIRMEAN));
			}
			if (LMPDR_DOUBLE_MIN == dataObj.getDouble(LMPDR_DIRSTDDEV)) {
				newInfo.setDirStdDev(LMPDR_DOUBLE_MIN);
			} else {
				newInfo.setDirStdDev(dataObj.getDouble(LMPDR_DIRSTDDEV));
			}

			newInfo.setTimeStamp(dataObj.getLong(LMPDR_TIMESTAMP));
			newInfo.setAbosoluteValid(dataObj.getBoolean(LMPDR_ABSOLUTVALID));
			newInfo.setStepDirMean(dataObj.getDouble(LMPDR_STEPDIRMEAN));
			newInfo.setDirValid(dataObj.getBoolean(LMPDR_DIRVALID));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return newInfo;
	}

	public double getAccMean() {
		return m_dAccMean;
	}
	
	public double getAccStdDev() {
		return m_dAccStdDev;
	}

	public double getDirMean() {
		return m_dDirMean;
	}
	
	public double getDirStdDev() {
		return m_dDirStdDev;
	}
	
	public LMHeadingStatus getHeadingStatus() {
		return m_headingStatus;
	}
	
	public LMMotionStatus getMotionStatus() {
		return m_motionStatus;
	}

	/**
	 * 获取步行方向的均值
	 * 
	 * @return 步行方向的均值
	 */
	public double getStepDirMean() {
		return m_dStepDirMean;
	}
	
	public long getTimeStamp() {
		return m_lTimeStamp;
	}
	
	public boolean isAbosoluteValid() {
		return m_bAbsolutValid;
	}
	
	public boolean isDirValid() {
		return m_bDirValid;
	}

	/**
	 * 标识当前PDR数据是否有效
	 * 
	 * @return 有效返回true，无效返回false
	 */
	public boolean isValid() {
		// Absolute samples never expire. Any other sample is valid only if it is younger than 700
		// ms (the 500 ms schedule period plus 200 ms) and its motion state is not MOTION_NONE.
		if (m_bAbsolutValid) {
			// 绝对位置下有效
			return true;
		} else {
			// 相对位置下需要满足时间间隔和运动状态要求
			boolean bValid = true;
			
			long currentTime = System.currentTimeMillis();
			// Example: a timestamp of 10000 read at 10650 gives a gap of 650, which is under 700,
			// so the sample is still valid. Read at 10700, the gap equals 700 and the sample
			// fails. A timestamp in the future gives a negative gap and passes.
			if (currentTime - m_lTimeStamp >= PDR_SCHEDULE_PERIOD_TIME + 200.0) {
				// 大于PDR调度周期
				bValid = false;
			}
			// Checked separately from the age test. MOTION_UNKNOWN is not rejected here.
			if (m_motionStatus == LMMotionStatus.MOTION_NONE) {
				// 未知MOTION状态
				bValid = false;
			}
			
			return bValid;
		}
	}
	
	public void setAbosoluteValid(boolean bAbsolutValid) {
		m_bAbsolutValid = bAbsolutValid;
	}
	
	public void setAccMean(double dAccMean) {
		m_dAccMean = dAccMean;
	}
	
	public void setAccStdDev(double dAccStdDev) {
		m_dAccStdDev = dAccStdDev;
	}

	public void setDirMean(double dDirMean) {
		m_dDirMean = dDirMean;
	}
	
	public void setDirStdDev(double dDirStdDev) {
		m_dDirStdDev = dDirStdDev;
	}
	
	public void setDirValid(boolean bDirValid) {
		m_bDirValid = bDirValid;
	}

	public void setHeadingStatus(LMHeadingStatus headingStatus) {
		m_headingStatus = headingStatus;
	}
	
	public void setMotionStatus(LMMotionStatus motionStatus) {
		m_motionStatus = motionStatus;
	}
	
	/**
	 * 设置步行方向的均值
	 * 
	 * @param dStepDirMean 步行方向的均值
	 */
	public void setStepDirMean(double dStepDirMean) {
		m_dStepDirMean = dStepDirMean;
	}
	
	public void setTimeStamp(long lTimeStamp) {
		m_lTimeStamp = lTimeStamp;
	}
	
	/**
	 * Writes the enums as names so readJson can map them back. In org.json, putting a NaN or
	 * infinite double throws JSONException; the exception is printed and the keys written before
	 * it are still returned.
	 */
	public String toJson() {
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put(LMPDR_MOTIONSTATUS, LMMotionStatus.getMotionStatus2String(m_motionStatus));
			dataObj.put(LMPDR_HEADINGSTATUS, LMHeadingStatus.getHeadingStatus2String(m_headingStatus));
			dataObj.put(LMPDR_ACCMEAN, m_dAccMean);
			dataObj.put(LMPDR_ACCSTDDEV, m_dAccStdDev);
			dataObj.put(LMPDR_DIRMEAN, m_dDirMean);
			dataObj.put(LMPDR_DIRSTDDEV, m_dDirStdDev);
			dataObj.put(LMPDR_TIMESTAMP, m_lTimeStamp);
			dataObj.put(LMPDR_ABSOLUTVALID, m_bAbsolutValid);
			dataObj.put(LMPDR_STEPDIRMEAN, m_dStepDirMean);
			dataObj.put(LMPDR_DIRVALID, m_bDirValid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return dataObj.toString();
	}
	
	/**
	 * Uses the JSON key names as labels, in the same order as toJson, for logging.
	 */
	public String toString() {		
		String sMotionStatus = "motionStatus = " + LMMotionStatus.getMotionStatus2String(m_motionStatus);
		String sHeadingStatus = "headingStatus = " + LMHeadingStatus.getHeadingStatus2String(m_headingStatus);
		String sAccMean = "accMean = " + m_dAccMean;
		String sAccStdDev = "accStdDev = " + m_dAccStdDev;
		String sDirMean = "dirMean = " + m_dDirMean;
		String sDirStdDev = "dirStdDev = " + m_dDirStdDev;
		String sTimeStamp = "timeStamp = " + m_lTimeStamp;
		String sAbsolutValid = "absolutValid = " + String.valueOf(m_bAbsolutValid);
		String sStepDirMean = "stepDirMean = " + m_dStepDirMean;
		String sDirValid = "dirValid = " + m_bDirValid;

		String strTemp =  sMotionStatus + ", " + sHeadingStatus + ", " + sAccMean + ", " +
				sAccStdDev + ", " + sDirMean + ", " + sDirStdDev + ", " + 
				sTimeStamp + ", " + sAbsolutValid + ", " + sStepDirMean + ", " + sDirValid;

		return strTemp;		
	}
}
