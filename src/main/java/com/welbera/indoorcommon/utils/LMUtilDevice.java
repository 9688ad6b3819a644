package com.welbera.indoorcommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The <b>Device information and config</b> class provides constants and static helpers for common device info.
 * <p>
 */
public class LMUtilDevice {

	/**
	 * Get device name and model.
	 * 
	 * @return device name
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
    	
	}

	/**
	 * Get network type.
	 * 
	 * @param context
	 * @return network type
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo info = manager.getActiveNetworkInfo();
		
		// Any active network that is not Wi-Fi or mobile, such as Ethernet, falls through to
		// "ETC".
		if(info != null && info.isAvailable()) { // connected
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			}
			
			if(info.getType() == ConnectivityManager.TYPE_MOBILE){
				// Maps the mobile subtype to a generation label; subtypes not listed here,
				// including newer ones, give "ETC", and an explicit unknown subtype gives
				// "UNKNOWN".
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					return "2G";// ~ 50-100 kbps
				case TelephonyManager.NETWORK_TYPE_CDMA:
					return "2G";// ~ 14-64 kbps
				case TelephonyManager.NETWORK_TYPE_EDGE:
					return "2G";// ~ 50-100 kbps
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					return "3G";// ~ 600-1400 kbps
				case TelephonyManager.NETWORK_TYPE_GPRS:
					return "2G";// ~ 100 kbps
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					return "3G";// ~ 2-14 Mbps
				case TelephonyManager.NETWORK_TYPE_HSPA:
					return "3G";// ~ 700-1700 kbps
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					return "3G";// ~ 1-23 Mbps
				case TelephonyManager.NETWORK_TYPE_UMTS:
					return "3G";// ~ 400-7000 kbps
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					return "3G";// ~ 1-2 Mbps
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					return "3G";// ~ 5 Mbps
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return "3G";// ~ 10-20 Mbps
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return "2G";// ~25 kbps
				case TelephonyManager.NETWORK_TYPE_LTE:
					return "4G";// ~ 10+ Mbps
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					return "UNKNOWN";
				default:
					return "ETC";
				}
			}
			
			return "ETC";
			
		}else{ // nothing connected.
			return "no connected";
		}
	}

	/**
	 * Get a network operator name.
	 * 
	 * @param context
	 * @return operator name
	 */
	public static String getOperatorName(Context context){
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String strOperatorName = tel.getNetworkOperatorName();
		// The order matters: any name containing "LG" wins first; the others must match exactly,
		// ignoring case; anything else, including an empty name, gives "E".
		if(strOperatorName.matches(".*LG.*")){
			return "L";
		}else if(strOperatorName.equalsIgnoreCase("SKTelecom")){
			return "S";
		}else if(strOperatorName.equalsIgnoreCase("KT")||strOperatorName.equalsIgnoreCase("olleh")){
			return "K";
		}
		return "E";
	}

	/**
	 * Get a OS version.
	 * 
	 * @return OS version
	 */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Get a OS version name.
	 * 
	 * @return OS version name
	 */
	public static String getOSVersionName() {
        return "android_" + Build.VERSION.RELEASE;
    }

	/**
     * Check a WiFi is connected or connecting.
     *  
     * @param context
     * @return true, connected or connecting
     * 			false, disconnected
     */
    public static boolean isWifiConnectedOrConnecting(Context context) {
    	ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
    	int nSdkVer = Build.VERSION.SDK_INT;
    	// From API level 23 every network is checked, so Wi-Fi counts even when it is not the
    	// default network. Only CONNECTED passes, not CONNECTING, despite the method name.
    	if(nSdkVer >= 23){
    		for (Network net : manager.getAllNetworks()) {
                // getNetworkInfo may return null for a network that has just gone away.
                NetworkInfo info = manager.getNetworkInfo(net);
                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && 
                    info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    	return true;
                }
            }
    		return false;
    	}
    	
		// Before API level 23, a device without Wi-Fi may return null here.
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiInfo != null && wifiInfo.isConnected();		
		
    }
}
