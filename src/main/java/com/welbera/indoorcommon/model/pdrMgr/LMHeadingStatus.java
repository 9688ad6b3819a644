/*
 * Lists a walker's compass heading as eight directions plus NONE and UNKNOWN. Two helpers turn a
 * value into its constant name and back, and LMPdr uses them to write headings to JSON and read
 * them again.
 */
package com.welbera.indoorcommon.model.pdrMgr;

/**
 * 人行走方向
 *
 */
public enum LMHeadingStatus {
    HEADING_NONE,       /*!< 无方向 */
    HEADING_N,          /*!< 北 */
    HEADING_NE,         /*!< 东北 */
    HEADING_E,          /*!< 东 */
    HEADING_SE,         /*!< 东南 */
    HEADING_S,          /*!< 南 */
    HEADING_SW,         /*!< 西南 */
    HEADING_W,          /*!< 西 */
    HEADING_NW,         /*!< 西北 */
    HEADING_UNKNOWN;    /*!< 未知方向 */
    
    /**
     * 根据Heading枚举获得对应的字符串
     * 
     * @param headingStatus Heading枚举值
     * @return String
     */
    public static String getHeadingStatus2String(LMHeadingStatus headingStatus) {
    	// Each case returns the constant's own name, so the result matches name(). HEADING_NONE
    	// reaches the default branch. A null argument throws NullPointerException at the switch.
    	String result = "HEADING_NONE";
    	switch(headingStatus) {
    	case HEADING_N:
    		result = "HEADING_N";
    		break;
    	case HEADING_NE:
    		result = "HEADING_NE";
    		break;
    	case HEADING_E:
    		result = "HEADING_E";
    		break;
    	case HEADING_SE:
    		result = "HEADING_SE";
    		break;
    	case HEADING_S:
    		result = "HEADING_S";
    		break;
    	case HEADING_SW:
    		result = "HEADING_SW";
    		break;
    	case HEADING_W:
    		result = "HEADING_W";
    		break;
    	case HEADING_NW:
    		result = "HEADING_NW";
    		break;
    	case HEADING_UNKNOWN:
    		result = "HEADING_UNKNOWN";
    		break;
		default:
			result = "HEADING_NONE";
			break;
    	}
    	
    	return result;
    }
    
    /**
     * 根据Heading枚举的字符串获取Heading枚举值
     * 
     * @param strHeadingType Heading枚举字符串
     * @return Heading枚举值
     */
    public static LMHeadingStatus getHeadingStatusType(String strHeadingType) {
    	// The match is exact and case-sensitive on the constant names, and null throws
    	// NullPointerException on the first equals.
    	if (strHeadingType.equals("HEADING_NONE")) {
    		return HEADING_NONE;
    	} else if (strHeadingType.equals("HEADING_N")) {
    		return HEADING_N;
    	} else if (strHeadingType.equals("HEADING_NE")) {
    		return HEADING_NE;
    	} else if (strHeadingType.equals("HEADING_E")) {
    		return HEADING_E;
    	} else if (strHeadingType.equals("HEADING_SE")) {
    		return HEADING_SE;
    	} else if (strHeadingType.equals("HEADING_S")) {
    		return HEADING_S;
    	} else if (strHeadingType.equals("HEADING_SW")) {
    		return HEADING_SW;
    	} else if (strHeadingType.equals("HEADING_W")) {
    		return HEADING_W;
    	} else if (strHeadingType.equals("HEADING_NW")) {
    		return HEADING_NW;
    	} else if (strHeadingType.equals("HEADING_UNKNOWN")) {
    		return HEADING_UNKNOWN;
    	} else {
    		// Any unrecognized text, including a lowercase name such as "heading_n", maps to
    		// HEADING_NONE instead of failing.
    		return HEADING_NONE;
    	}  	
    }
}
