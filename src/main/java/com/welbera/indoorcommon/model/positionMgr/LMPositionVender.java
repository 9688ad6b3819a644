/*
 * Lists the position sensor vendors and converts each constant to and from its exact name string.
 */
package com.welbera.indoorcommon.model.positionMgr;

public enum LMPositionVender {

	//위치 Sense Vender 정보
	VENDER_NONE,			// VENDER 일치하는 정보 없음
	WELBERA,					// 리미 VENDOR
	CELIZION;				// Celizion VENDOR
	
	
	/**
	 * A null argument throws NullPointerException at the switch instead of reaching the default
	 * branch.
	 */
	public static String getPositionVender2String(LMPositionVender emVender){
		String strResult = "NONE";
		
		switch(emVender){
			case VENDER_NONE:
				strResult = "VENDER_NONE";
				break;
			case WELBERA:
				strResult = "WELBERA";
				break;
			case CELIZION:
				strResult = "CELIZION";
				break;
			default:
				strResult = "NONE";
				break;
		
		}
		
		return strResult;
	}
	
	/**
	 * Matching is exact and case-sensitive, so text such as "welbera" falls back to VENDER_NONE; a
	 * null argument throws NullPointerException from equals.
	 */
	public static LMPositionVender getPositionVenderType(String strPositionVender){

		LMPositionVender emPositionVender = VENDER_NONE;
		
		if ( strPositionVender.equals("VENDER_NONE")) {
			emPositionVender = VENDER_NONE;
		} else if ( strPositionVender.equals("WELBERA")) {
			emPositionVender = WELBERA;
		} else if ( strPositionVender.equals("CELIZION")) {
			emPositionVender = CELIZION ;
		} 
			
		
		return emPositionVender;
	}
}
