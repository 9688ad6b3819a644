/*
 * Outcome of a positioning attempt, with conversions to and from the text LMPosition writes to
 * JSON; unrecognised text reads back as NONE.
 */
package com.welbera.indoorcommon.model.positionMgr;

public enum LMPositionResult {
	NONE,
	OUT_OF_AREA,
	SUCCESS,
	FAIL;

	/**
	 * NONE has no case and falls to the default, which keeps "NONE"; each of the four constants
	 * reads back as itself through getPositionResultType.
	 */
	public static String getPositionResult2String(LMPositionResult result){
		String ResultString="NONE";
		switch (result)
		{
			case OUT_OF_AREA:
				ResultString="OUT_OF_AREA";
				break;
			case SUCCESS:
				ResultString="SUCCESS";
				break;
			case FAIL:
				ResultString="FAIL";
				break;
			default:
				break;
		}
		return ResultString;
	}


	public static LMPositionResult getPositionResultType(String positionResultType){
		LMPositionResult result=LMPositionResult.NONE;
		if(positionResultType.equals("NONE")){
			result=LMPositionResult.NONE;
		}
		else if(positionResultType.equals("OUT_OF_AREA")){
			result=LMPositionResult.OUT_OF_AREA;
		}
		else if(positionResultType.equals("SUCCESS")){
			result=LMPositionResult.SUCCESS;
		}
		else if(positionResultType.equals("FAIL")){
			result=LMPositionResult.FAIL;
		}
		else{
			result=LMPositionResult.NONE;
		}
		return result;
	}
}
