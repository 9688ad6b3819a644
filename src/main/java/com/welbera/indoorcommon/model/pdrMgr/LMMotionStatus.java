/*
 * Lists the motion states reported for a walker and converts each to and from its constant name,
 * in the same way as the heading helpers.
 */
package com.welbera.indoorcommon.model.pdrMgr;

public enum LMMotionStatus {
	MOTION_NONE,	// 无状态
	MOTION_STOP,	// 停止
	MOTION_WALKING,	// 行走	
	MOTION_SHAKING, // 抖动	
	MOTION_UNKNOWN; // 未知状态
	
    /**
     * 根据运动状态枚举获得对应的字符串
     * 
     * @param motionStatus 运动状态枚举
     * @return String
     */
	public static String getMotionStatus2String(LMMotionStatus motionStatus) {
    	// MOTION_NONE is produced by the default branch, and a null argument throws
    	// NullPointerException at the switch.
    	String result = "MOTION_NONE";
    	switch(motionStatus) {
    	case MOTION_STOP:
    		result = "MOTION_STOP";
    		break;
    	case MOTION_WALKING:
    		result = "MOTION_WALKING";
    		break;
    	case MOTION_SHAKING:
    		result = "MOTION_SHAKING";
    		break;    	
    	case MOTION_UNKNOWN:
    		result = "MOTION_UNKNOWN";
    		break;    	
		default:
			result = "MOTION_NONE";
			break;
    	}
    	
    	return result;
    }
	
    /**
     * 根据运动状态枚举的字符串获取运动状态枚举值
     * 
     * @param strMotionType 运动状态枚举字符串
     * @return 运动状态枚举值
     */
    public static LMMotionStatus getMotionStatusType(String strMotionType) {
    	// Case-sensitive; any unrecognized string falls back to MOTION_NONE, which LMPdr.isValid
    	// rejects for samples that are not absolute.
    	if (strMotionType.equals("MOTION_NONE")) {
    		return MOTION_NONE;
    	} else if (strMotionType.equals("MOTION_STOP")) {
    		return MOTION_STOP;
    	} else if (strMotionType.equals("MOTION_WALKING")) {
    		return MOTION_WALKING;
    	} else if (strMotionType.equals("MOTION_SHAKING")) {
    		return MOTION_SHAKING;
    	} else if (strMotionType.equals("MOTION_UNKNOWN")) {
    		return MOTION_UNKNOWN;
    	} else {
    		return MOTION_NONE;
    	}  	
    }	
}
