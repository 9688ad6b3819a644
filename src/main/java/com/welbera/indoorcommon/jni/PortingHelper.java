/*
 * Supplies platform services for the native bridge: the current time as a string, reading raw
 * resources and assets into strings, listing the engine asset folder, resolving storage paths and
 * forwarding HTTP requests. Every file and path helper takes its Context from the LMConfigMgr
 * singleton, so that context must be set before any of them runs. In the readers, a caught failure
 * returns an empty string instead of propagating.
 */
package com.welbera.indoorcommon.jni;

import android.content.Context;
import android.os.Environment;

import com.welbera.indoorcommon.model.LMConfigMgr;
import com.welbera.indoorcommon.trace.LMLog;
import com.welbera.indoorcommon.utils.LMUtilHttp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PortingHelper {
	public static final String ASSETS_FOLDER_NAME = "engine";
	private static String m_strBeaconMapPath = Environment.getExternalStorageDirectory() + File.separator + "WelbeRa"
			+ File.separator;

	public static String currentTimeMillis() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String readLocalResource(String strFileName) {
		LMLog.verbose(">> PortingHelper::readLocalResource()");
		LMLog.verbose("++ strFileName = " + strFileName);

		String strFile = "";

		// Android raw resource names are lowercase, so a request for "Map" is looked up as "map".
		strFileName = strFileName.toLowerCase();

		Context context = LMConfigMgr.getInstance().getContext();
		int resId;
		try {
			// getIdentifier returns 0 for an unknown name. openRawResource then throws, and the
			// catch below leaves strFile empty.
			resId = context.getResources().getIdentifier(strFileName, "raw", context.getPackageName());
			InputStream rawResourceInputStream = context.getResources().openRawResource(resId);
			int size = rawResourceInputStream.available();
			byte[] buffer = new byte[size];
			rawResourceInputStream.read(buffer);
			rawResourceInputStream.close();
			strFile = new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strFile;
	}

	public static String readFileFromAssets(String filePath) {
		LMLog.verbose(">> PortingHelper::readFileFromAssets()");
		LMLog.verbose("++ filePath = " + filePath);

		String file = "";
		Context context = LMConfigMgr.getInstance().getContext();

		try {
			InputStream is = context.getAssets().open(filePath);
			int size = is.available();

			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();

			// Convert the buffer into a string.
			file = new String(buffer);

		} catch (IOException e) {
			LMLog.error(e);
		}
		return file;
	}

	public static String getInternalPath() {
		LMLog.verbose(">> PortingHelper::getInternalPath()");
		String strInternalPath = "";
		Context context = LMConfigMgr.getInstance().getContext();
		strInternalPath = context.getFilesDir().getAbsolutePath();
		return strInternalPath;
	}

	public static String getRootPath() {
		LMLog.verbose(">> PortingHelper::getRootPath()");
		return LMConfigMgr.getInstance().getRootPath();
	}

	public static String[] getFileListInAssets() {
		LMLog.verbose(">> PortingHelper::getFileListInAssets()");
		ArrayList<String> arrayFileList = new ArrayList<String>();

		try {
			// AssetManager.list returns bare names inside the engine folder, not full asset paths.
			// On IOException the loop is skipped and an empty array is returned.
			String[] arrayAssetsFileList = LMConfigMgr.getInstance().getContext().getAssets().list(ASSETS_FOLDER_NAME);
			for (int i = 0; i < arrayAssetsFileList.length; i++) {
				arrayFileList.add(arrayAssetsFileList[i]);
			}
		} catch (IOException e) {
			LMLog.error(e);
		}

		return arrayFileList.toArray(new String[] {});
	}

	/**
	 * Reads an asset the same way as readFileFromAssets but decodes it as UTF-8. Any exception is
	 * swallowed without logging, which leaves the empty string.
	 */
	public static String getFileInAssets(String filePath) {
		LMLog.verbose(">> PortingHelper::getFileInAssets()");

		String strFile = "";
		InputStream inputstream = null;
		try {
			Context context = LMConfigMgr.getInstance().getContext();
			inputstream = context.getAssets().open(filePath);
			int size = inputstream.available();
			byte[] buffer = new byte[size];
			inputstream.read(buffer);
			inputstream.close();
			strFile = new String(buffer, "UTF-8");
		} catch (Exception e) {
		}

		return strFile;
	}

	/**
	 * The array from LMUtilHttp is returned unchanged, and only a verbose log is added here.
	 */
	public static String[] requestHttp(String strUrl, String strBody, String strContentType) {
		LMLog.verbose(">> PortingHelper::requestHttp()");
		return LMUtilHttp.requestHttp(strUrl, strBody, strContentType);
	}
}
