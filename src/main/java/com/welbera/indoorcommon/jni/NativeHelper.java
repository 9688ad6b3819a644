package com.welbera.indoorcommon.jni;

import android.content.Context;

import com.welbera.indoorcommon.trace.LMLog;

import java.util.ArrayList;

/**
 * Bridge between Java and the native engine. Messages reach the native side through sendMessage,
 * and onReceive fans messages out to the registered listeners.
 */
public class NativeHelper {

	public interface INativeListener {
		/**
		 * 메시지를 수신한다.
		 * @param msg 메시지
		 * @param param1 param1
		 * @param param2 param2
		 * @param str1 str1
		 * @param str2 str2
		 * @param str3 str3
		 */
		public int onNativeReceive(int msg, int param1, int param2, String str1, String str2, String str3);
	}

	/**
	 * One static list is shared by every caller. Access is synchronised on the list, and onReceive
	 * iterates over a copy so listeners may be added or removed during delivery.
	 */
	private static ArrayList<INativeListener>	m_Listeners	= new ArrayList<INativeListener>();

	/**
	 * native 에서 수신한 메시지를 등록된 listener 들에게 전달한다.
	 */
	public static int onReceive(int msg, int param1, int param2, String str1, String str2, String str3) {
		LMLog.verbose(">> NativeHelper::onReceive()");
		
		// Return values from listeners are ignored, and an exception thrown by one listener stops
		// delivery to the listeners after it.
		ArrayList<INativeListener> listeners;
		synchronized (m_Listeners) {
			listeners = new ArrayList<INativeListener>(m_Listeners);
		}
		for (INativeListener listener : listeners) {
			listener.onNativeReceive(msg, param1, param2, str1, str2, str3);
		}
		// The result is always 0, whatever the listeners return.
		return 0;
	}

	/**
	 * JNI 호출을 하기위해 아래 형식으로 함수를 호출한다. 
	 * @param msg
	 *        이벤트
	 * @param param1
	 *        param1
	 * @param param2
	 *        param2
	 * @param strParam1
	 *        strParam1
	 * @param strParam2
	 *        strParam2
	 * @param strParam3
	 *        strParam3
	 * @return
	 */
	private static native int sendNativeMessage(int msg, int param1, int param2, String strParam1, String strParam2, String strParam3);
	
	/**
	 * native 엔진으로 메시지를 전달한다.
	 */
	public static int sendMessage(int msg, int param1, int param2, String strParam1, String strParam2,
			String strParam3) {
		// This public wrapper keeps callers away from the private native declaration.
		return sendNativeMessage(msg, param1, param2, strParam1, strParam2, strParam3);
	}

	/**
	 * USING JAA GML INTEGRATION
	 * 
	 * @param context
	 *        context
	 * @param workspacePath
	 *        workspacePath
	 * @param outputPath
	 *        outputPath
	 * @param mapName
	 *        mapName(.gml)
	 * @return
	 */
	public native static int integrateGml(Context context, String workspacePath, String outputPath, String mapName);

	/**
	 * add listener to listen to native engine result
	 * 
	 * @param listener
	 *        listener
	 */
	public static void addListener(INativeListener listener) {
		// contains() compares with equals, so a listener is registered at most once and repeated
		// adds are ignored.
		synchronized (m_Listeners) {
			if (!m_Listeners.contains(listener)) {
				m_Listeners.add(listener);
			}
		}
	}

	/**
	 * remove listener
	 * 
	 * @param listener
	 *        listener
	 */
	public static void removeListener(INativeListener listener) {
		// Removing a listener that was never added leaves the list unchanged.
		synchronized (m_Listeners) {
			m_Listeners.remove(listener);
		}
	}

	public static String[] requestHttp(String strUrl, String strBody, String strContentType) {
		return PortingHelper.requestHttp(strUrl, strBody, strContentType);
	}

	/**
	 * @return current time millis (String 형식)
	 */
	public static String currentTimeMillis() {
		return PortingHelper.currentTimeMillis();
	}

	/**
	 * read file from res / raw
	 * 
	 * @param strFileName
	 *        strFileName
	 * @return file string
	 */
	public static String readLocalResource(String strFileName) {
		return PortingHelper.readLocalResource(strFileName);
	}

	/**
	 * read file from assets (file)
	 * 
	 * @param filePath
	 *        filePath
	 * @return file string
	 */
	public static String readFileFromAssets(String filePath) {
		return PortingHelper.readFileFromAssets(filePath);
	}

	/**
	 * get internal path
	 * 
	 * @return internal path
	 */
	public static String getInternalPath() {
		return PortingHelper.getInternalPath();
	}

	/**
	 * @return root path
	 */
	public static String getRootPath() {
		return PortingHelper.getRootPath();
	}

	/**
	 * read file list from assets
	 * 
	 * @return file list
	 */
	public static String[] getFileListInAssets() {
		return PortingHelper.getFileListInAssets();
	}

	/**
	 * read file from assets (file)
	 * 
	 * @param filePath
	 *        filePath
	 * @return file string
	 */
	public static String getFileInAssets(String filePath) {
		return PortingHelper.getFileInAssets(filePath);
	}
}
