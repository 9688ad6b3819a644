/*
 * Defines the int message codes passed between handler services, grouped into numeric blocks. The
 * 1000s cover the stub interface and its listener callbacks, the 1200s and 1300s cover two
 * position engines, and 1401 is a separate route request. The 2000s hold position-engine commands,
 * with sub-blocks at 2100, 2200, 2300, 2400 and 2500. Every code in the class is distinct, so a
 * receiver can tell messages apart by number alone.
 */
package com.welbera.indoorcommon.message;

/**
 * Handler 서비스 간 공통으로 사용하는 메시지를 정의한다.
 */
public class MessageHelper {
	
	// common (1000)
	// main interface 
	public static final int MSG_NE_STUB_INIT = 1000;
	/**
	 * Stub codes run without gaps from 1000 to 1014.
	 */
	public static final int MSG_NE_STUB_START = 1001;
	public static final int MSG_NE_STUB_STOP = 1002;
	public static final int MSG_NE_STUB_QUIT = 1003;
	public static final int MSG_NE_STUB_ADDLISTENER = 1004;
	public static final int MSG_NE_STUB_REMOVELISTNER = 1005;
	public static final int MSG_NE_STUB_REQUESTROUTE = 1006;
	public static final int MSG_NE_STUB_CHANGEMODE = 1007;
	public static final int MSG_NE_STUB_NAVIGATIONENGINEVERSION = 1008;
	public static final int MSG_NE_SUCEESS_INITIALIZE = 1009;
	public static final int MSG_NE_STUB_REQUESTROUTE_VIA = 1010;
	public static final int MSG_NE_STUB_REQ_ROUTE_FAV = 1011;
	public static final int MSG_NE_STUB_REQ_POS_SORT = 1012;
	public static final int MSG_NE_STUB_REQ_TIME_DIST = 1013;
	public static final int MSG_NE_STUB_REQ_ROUTE_SHORTEST = 1014;
	
	// listener
	public static final int MSG_NE_LISTENER_ONROUTE = 1100;
	public static final int MSG_NE_LISTENER_ONGUIDE = 1101;
	public static final int MSG_NE_LISTENER_INIT_RESULT = 1102;
	
	// welbera position engine (1200)
	public static final int MSG_NE_WELBERA_POS_STUB_INIT = 1200;
	public static final int MSG_NE_WELBERA_POS_STUB_START = 1201;
	public static final int MSG_NE_WELBERA_POS_STUB_STOP = 1202;
	public static final int MSG_NE_WELBERA_POS_STUB_QUIT = 1203;
	public static final int MSG_NE_WELBERA_POS_LISTENER_POS = 1204;
	public static final int MSG_NE_WELBERA_START_PDRTRACKER = 1205;
	public static final int MSG_NE_WELBERA_STOP_PDRTRACKER = 1206;
	public static final int MSG_NE_WELBERA_ADD_PDRTRACKER = 1207;
	
	// celizion position engine (1300)
	public static final int MSG_NE_CELIZION_POS_STUB_INIT = 1300;
	public static final int MSG_NE_CELIZION_POS_STUB_START = 1301;
	public static final int MSG_NE_CELIZION_POS_STUB_STOP = 1302;
	public static final int MSG_NE_CELIZION_POS_STUB_QUIT = 1303;
	public static final int MSG_NE_CELIZION_POS_LISTENER_POS = 1304;
	
	// apex navigation engine (1400)
	public static final int MSG_NE_STUB_REQUESTROUTE_APX = 1401;

	// position engine (2000)
	public static final int MSG_PE_INIT = 2000;
	public static final int MSG_PE_START = 2001;
	public static final int MSG_PE_STOP = 2002;
	public static final int MSG_PE_QUIT = 2003;
	
	public static final int MSG_PE_START_LESCAN = 2004;
	public static final int MSG_PE_STOP_LESCAN = 2005;
	public static final int MSG_PE_BEACON_RECEIVE = 2006;
	public static final int MSG_PE_SEND_POSITION = 2007;
	public static final int MSG_PE_SEND_CHECKIN_BEACON = 2008;
	public static final int MSG_PE_SEND_CHECKOUT_BEACON = 2009;
	public static final int MSG_PE_SEND_NEAR_BY = 2010;
	/**
	 * The numbering jumps from 2010 to 2013. Code 2012 belongs to MSG_PE_SET_DEBUG_MODE at the end
	 * of the class and 2011 is unused, so a new code here must avoid 2012.
	 */
	public static final int MSG_PE_REQ_ALL_BEACON = 2013;
	public static final int MSG_PE_SEND_ALL_BEACON = 2014;
	public static final int MSG_PE_CHANGE_NOTI_INTERVAL = 2015;
	public static final int MSG_PE_CHANGE_CLEAR_INTERVAL = 2016;
	public static final int MSG_PE_NAVI_POSITION = 2017;
	public static final int MSG_PE_SET_RE_CHECKIN_TIME = 2018;
	
	/**
	 * Initialisation result and response codes sit at 2100 and 2200, apart from the 2000 to 2018
	 * command range.
	 */
	public static final int MSG_PE_INIT_RESULT = 2100;
	public static final int MSG_PE_INIT_RESPONSE = 2200;
	
	// PDR (2300)
	public static final int MSG_PE_PDR_ACCELEROMETER = 2300;
	public static final int MSG_PE_PDR_GYROSCCOPE = 2301;
	public static final int MSG_PE_PDR_DIRECTION = 2302;
	
	// checkin 관리 (2400)
	public static final int MSG_PE_REQUEST_CHECKIN = 2400;
	
	// 상태 friendly message
	public static final int MSG_PE_DEVICE_SCAN_TYPE = 2500;
	
	// dynamic debug mode
	public static final int MSG_PE_SET_DEBUG_MODE = 2012;
}
