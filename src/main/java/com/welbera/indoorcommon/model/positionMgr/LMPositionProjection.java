/*
 * Lists the ways a fix's coordinates can be placed, and converts each constant to and from the
 * text that LMPosition stores in JSON. Both conversions use the constant's exact name, so writing
 * any constant and reading it back, UNKNOWN included, gives the same constant.
 */
package com.welbera.indoorcommon.model.positionMgr;

public enum LMPositionProjection {
	PROJECTION_NONE,
	RAW,
    TOPOLOGY_NODE,
    TOPOLOGY_LINK,
    TOPOLOGY_STEP,
    ROUTE_LINK,
    ROUTE_STEP,
    PDR_STEP,
    SPACE_CELL,
    CELL_STEP,
    DEBUG_VECTOR,
    UNKNOWN;

    /**
     * Maps each constant to its own name. UNKNOWN has no case, so it falls to the default and
     * keeps the initial "UNKNOWN". A null argument throws NullPointerException from the switch.
     */
    public static String getPositionProjection2String(LMPositionProjection Pro){
        String ProString="UNKNOWN";
        switch (Pro)
        {
            case PROJECTION_NONE:
                ProString="PROJECTION_NONE";
                break;
            case RAW:
                ProString="RAW";
                break;
            case TOPOLOGY_NODE:
                ProString="TOPOLOGY_NODE";
                break;
            case TOPOLOGY_LINK:
                ProString="TOPOLOGY_LINK";
                break;
            case TOPOLOGY_STEP:
                ProString="TOPOLOGY_STEP";
                break;
            case ROUTE_LINK:
                ProString="ROUTE_LINK";
                break;
            case ROUTE_STEP:
                ProString="ROUTE_STEP";
                break;
            case PDR_STEP:
                ProString="PDR_STEP";
                break;
            case SPACE_CELL:
                ProString="SPACE_CELL";
                break;
            case CELL_STEP:
                ProString="CELL_STEP";
                break;
            case DEBUG_VECTOR:
                ProString="DEBUG_VECTOR";
                break;
            default:
                break;
        }

        return ProString;
    }

	/**
	 * Case-sensitive exact match against the constant names. Any other text, such as "raw" or an
	 * empty string, gives UNKNOWN instead of the exception Enum.valueOf would throw. A null
	 * argument throws NullPointerException at the first equals call.
	 */
	public static LMPositionProjection getPositionProjectionType(String positionProjectionType){
        LMPositionProjection Pro=LMPositionProjection.UNKNOWN;
        if (positionProjectionType.equals("PROJECTION_NONE"))
        {
            Pro=LMPositionProjection.PROJECTION_NONE;
        }
        else if (positionProjectionType.equals("RAW"))
        {
            Pro=LMPositionProjection.RAW;
        }
        else if (positionProjectionType.equals("TOPOLOGY_NODE"))
        {
            Pro=LMPositionProjection.TOPOLOGY_NODE;
        }
        else if (positionProjectionType.equals("TOPOLOGY_LINK"))
        {
            Pro=LMPositionProjection.TOPOLOGY_LINK;
        }
        else if (positionProjectionType.equals("TOPOLOGY_STEP"))
        {
            Pro=LMPositionProjection.TOPOLOGY_STEP;
        }
        else if (positionProjectionType.equals("ROUTE_LINK"))
        {
            Pro=LMPositionProjection.ROUTE_LINK;
        }
        else if (positionProjectionType.equals("ROUTE_STEP"))
        {
            Pro=LMPositionProjection.ROUTE_STEP;
        }
        else if (positionProjectionType.equals("PDR_STEP"))
        {
            Pro=LMPositionProjection.PDR_STEP;
        }
        else if (positionProjectionType.equals("SPACE_CELL"))
        {
            Pro=LMPositionProjection.SPACE_CELL;
        }
        else if (positionProjectionType.equals("CELL_STEP"))
        {
            Pro=LMPositionProjection.CELL_STEP;
        }
        else if (positionProjectionType.equals("DEBUG_VECTOR"))
        {
            Pro=LMPositionProjection.DEBUG_VECTOR;
        }
        else
        {
            Pro=LMPositionProjection.UNKNOWN;
        }

        return  Pro;
    }

}
