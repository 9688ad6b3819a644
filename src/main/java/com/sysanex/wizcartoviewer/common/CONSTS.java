/*
 * App-wide constants: the default language code, a map data folder under external storage, the
 * server API URL and the resource list path.
 */
package com.sysanex.wizcartoviewer.common;

import android.os.Environment;

public class CONSTS {
    public static final String DEFAULT_LANGUAGE_CODE = "EN";

    // STORAGE DIRECTORY
    public static final String MAP_DATA_STORAGE = Environment.getExternalStorageDirectory().toString() + "/MapData";

    // API URL
    public static final String MAP_SERVER_API_URL = "";
    public static final String API_GET_RESOURCE = "/wlbmaps/resource/list";

}
