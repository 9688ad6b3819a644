/*
 * Compile-time switches for reading beacon maps from assets and saving check-in logs.
 */
package com.welbera.indoorcommon.consts;

public class LMFeature {
	public static final boolean READ_BEACON_MAP_FROM_ASSET = true;
	
	public static final boolean SAVE_CHECKIN_LOG = true; 

}
