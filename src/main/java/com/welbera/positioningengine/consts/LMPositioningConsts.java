/*
 * Defines the shared string keys for Bundle extras and the integer codes for positioning messages.
 * Code that puts a value in a message and code that reads it must use the same constant for the
 * two sides to match.
 */
package com.welbera.positioningengine.consts;

public class LMPositioningConsts
{
    /**
     * Each key is the lookup string for one Bundle extra. Changing a value breaks any reader that
     * still expects the old string.
     */
    public static final String BUNDLE_KEY_INIT = "bundle_key_init";
    public static final String BUNDLE_KEY_NOTI_INIT_CALLBACK = "bundle_key_noti_init_callback";
    public static final String BUNDLE_KEY_BEACON_LIST = "bundle_key_beacon_list";
    public static final String BUNDLE_KEY_CONFIG = "bundle_key_config";
    public static final String BUNDLE_KEY_INTERVAL = "bundle_key_interval";
    public static final String BUNDLE_KEY_DEBUG = "bundle_key_debug";
    public static final String BUNDLE_KEY_PERIODICAL = "bundle_key_periodical";
    public static final String BUNDLE_KEY_CONTAIN_ALL= "bundle_key_contain_all";
    public static final String BUNDLE_KEY_RE_CHECKIN_TIME= "bundle_key_recheckin";
    public static final String BUNDLE_KEY_NAVI_POSITION= "bundle_key_navi_position";
    public static final String BUNDLE_KEY_REQUEST_CHECKIN= "bundle_key_request_checkIn";
    public static final String BUNDLE_KEY_SCENE_ID_LIST= "bundle_key_scene_id_list";


    /**
     * The message codes run from 0 to 10 with no gaps. Each code must stay distinct, or two
     * message kinds could not be told apart.
     */
    public static final int POSITIONING_MESSAGE_INIT_SERVICE = 0;
    public static final int POSITIONING_MESSAGE_START_SCAN = 1;
    public static final int POSITIONING_MESSAGE_STOP_SCAN = 2;
    public static final int POSITIONING_MESSAGE_QUIT = 3;
    public static final int POSITIONING_MESSAGE_WATCHDOG_KICK = 4;
    public static final int POSITIONING_MESSAGE_DEBUG = 5;
    public static final int POSITIONING_MESSAGE_REQ_BEACON_LIST = 6;
    public static final int POSITIONING_MESSAGE_NOTI_INTERVAL = 7;
    public static final int POSITIONING_MESSAGE_NAVI_POSITION = 8;
    public static final int POSITIONING_MESSAGE_RE_CHECKIN_TIME = 9;
    public static final int POSITIONING_MESSAGE_REQUEST_CHECKIN = 10;
}
