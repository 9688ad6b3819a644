/*
 * Kind of space a fix lies in, one of ten named kinds or SPACE_NONE, with the string conversions
 * LMPosition uses for JSON. Each constant is written as its exact name and reads back as itself.
 */
package com.welbera.indoorcommon.model.positionMgr;

public enum LMPositionSpace {
	SPACE_NONE,
	INDOOR_PASSAGE,
	INDOOR_CROSS,
	INDOOR_OPEN,
	INDOOR_SPOT,
	INDOOR_ROOM,
	OUTDOOR_PASSAGE,
	OUTDOOR_CROSS,
	OUTDOOR_OPEN,
	OUTDOOR_SPOT,
	ELEVATOR;

	/**
	 * SPACE_NONE has no case, so it falls to the default and keeps the initial "SPACE_NONE". A
	 * null argument throws NullPointerException from the switch.
	 */
	public static String getPositionSpace2String(LMPositionSpace space){
		String SpaceString="SPACE_NONE";
		switch (space)
		{
			case INDOOR_PASSAGE:
				SpaceString="INDOOR_PASSAGE";
				break;
			case INDOOR_CROSS:
				SpaceString="INDOOR_CROSS";
				break;
			case INDOOR_OPEN:
				SpaceString="INDOOR_OPEN";
				break;
			case INDOOR_SPOT:
				SpaceString="INDOOR_SPOT";
				break;
			case INDOOR_ROOM:
				SpaceString="INDOOR_ROOM";
				break;
			case OUTDOOR_PASSAGE:
				SpaceString="OUTDOOR_PASSAGE";
				break;
			case OUTDOOR_CROSS:
				SpaceString="OUTDOOR_CROSS";
				break;
			case OUTDOOR_OPEN:
				SpaceString="OUTDOOR_OPEN";
				break;
			case OUTDOOR_SPOT:
				SpaceString="OUTDOOR_SPOT";
				break;
			case ELEVATOR:
				SpaceString="ELEVATOR";
				break;
			default:
				break;
		}
		return SpaceString;
	}


	/**
	 * Exact, case-sensitive match on the names. Any other text, including an empty string, gives
	 * SPACE_NONE, so it cannot be told apart from a stored SPACE_NONE. A null argument throws
	 * NullPointerException at the first equals call.
	 */
	public static LMPositionSpace getPositionSpaceType(String positionSpaceType){
		LMPositionSpace space=LMPositionSpace.SPACE_NONE;

		if(positionSpaceType.equals("SPACE_NONE")){
			space=LMPositionSpace.SPACE_NONE;
		}
		else if(positionSpaceType.equals("INDOOR_PASSAGE")){
			space=LMPositionSpace.INDOOR_PASSAGE;
		}
		else if(positionSpaceType.equals("INDOOR_CROSS")){
			space=LMPositionSpace.INDOOR_CROSS;
		}
		else if(positionSpaceType.equals("INDOOR_OPEN")){
			space=LMPositionSpace.INDOOR_OPEN;
		}
		else if(positionSpaceType.equals("INDOOR_SPOT")){
			space=LMPositionSpace.INDOOR_SPOT;
		}
		else if(positionSpaceType.equals("INDOOR_ROOM")){
			space=LMPositionSpace.INDOOR_ROOM;
		}
		else if(positionSpaceType.equals("OUTDOOR_PASSAGE")){
			space=LMPositionSpace.OUTDOOR_PASSAGE;
		}
		else if(positionSpaceType.equals("OUTDOOR_CROSS")){
			space=LMPositionSpace.OUTDOOR_CROSS;
		}
		else if(positionSpaceType.equals("OUTDOOR_OPEN")){
			space=LMPositionSpace.OUTDOOR_OPEN;
		}
		else if(positionSpaceType.equals("OUTDOOR_SPOT")){
			space=LMPositionSpace.OUTDOOR_SPOT;
		}
		else if(positionSpaceType.equals("ELEVATOR")){
			space=LMPositionSpace.ELEVATOR;
		}
		else{
			space=LMPositionSpace.SPACE_NONE;
		}
		return space;
	}
}
