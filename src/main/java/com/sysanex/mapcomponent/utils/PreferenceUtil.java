package com.sysanex.mapcomponent.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared Preferences
 */
public class PreferenceUtil {

    /**
     * Key names are stored on disk; renaming one loses the saved value.
     */
    private static final String CURRENT_LANGUAGE_MODE = "CURRENT_LANGUAGE_MODE";
    private static final String GUIDE_HIDE = "GUIDE_HIDE"; //가이드 노출 여부 체크
    private static final String POI_VISIBLE_STATUS = "POI_VISIBLE_STATUS"; // POI 노출 상태
    private static final String DOWNLOADED_MAP_EXIST = "DOWNLOADED_MAP_EXIST"; // 다운로드 맵 여부 체크
    private static final String MAP_UPDATE_NEED = "MAP_UPDATE_NEED"; // 맵 업데이트 필요 여부 체크
    private static final String SEARCH_HISTORY = "SEARCH_HISTORY"; // 검색 기록

    /**
     * Cached on first use from whatever context is passed and shared by all later calls.
     */
    private static SharedPreferences preferences;

    /**
     * Check the existence of the key
     *
     * @param key
     * @return boolean
     */
    public static boolean contains(Context context, String key) {
        return preferences(context).contains(key);
    }

    /**
     * Return the boolean of the key
     *
     * @param key
     * @return boolean
     */
    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false, so callers cannot tell unset from false without contains.
        return preferences(context).getBoolean(key, false);
    }

    public static int getCurrentLanguageMode(Context context) {
        // Missing language mode reads as 0, which matches neither 100 nor 101.
        return getInt(context, CURRENT_LANGUAGE_MODE);
    }

    public static boolean getDownloadedMapExist(Context context) {
        return getBoolean(context, DOWNLOADED_MAP_EXIST);
    }

    /**
     * Missing keys read as 0.0f.
     */
    public static float getFloat(Context context, String key) {
        return preferences(context).getFloat(key, 0.0f);
    }

    public static boolean getGuideHide(Context context) {
        return getBoolean(context, GUIDE_HIDE);
    }

    public static int getInt(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public static boolean getMapUpdateNeed(Context context) {
        return getBoolean(context, MAP_UPDATE_NEED);
    }

    public static String getPoiVisibleStatus(Context context) {
        return getString(context, POI_VISIBLE_STATUS);
    }

    public static String getSearchHistory(Context context) {
        return getString(context, SEARCH_HISTORY);
    }

    public static String getString(Context context, String key) {
        // Missing keys read as an empty string, never null.
        return preferences(context).getString(key, "");
    }

    private static SharedPreferences preferences(Context context) {
        if (preferences == null) {
            // The file name fixes where values persist; changing it orphans all saved settings.
            preferences = context.getSharedPreferences("mapViewerStd", Context.MODE_PRIVATE);
        }

        return preferences;
    }

    /**
     * Set the value
     *
     * @param context
     * @param key
     * @param value
     */
    public static void put(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = preferences(context).edit();
        edit.putBoolean(key, value);
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded, which is ignored here.
        edit.commit();
    }

    /**
     * Set current language
     *
     * @param context
     * @param value
     */
    public static void setCurrentLanguageMode(Context context, int value) {
        // Resolves to the int overload; reading this key with getString or getBoolean throws
        // ClassCastException.
        put(context, CURRENT_LANGUAGE_MODE, value);
    }

    /**
     * Set download map
     *
     * @param context
     * @param value
     */
    public static void setDownloadedMapExist(Context context, boolean value) {
        put(context, DOWNLOADED_MAP_EXIST, value);
    }

    public static void setGuideHide(Context context, boolean value) {
        put(context, GUIDE_HIDE, value);
    }

    /**
     * Set update map
     *
     * @param context
     * @param value
     */
    public static void setMapUpdateNeed(Context context, boolean value) {
        put(context, MAP_UPDATE_NEED, value);
    }

    /**
     * Set POI
     *
     * @param context
     * @param value
     */
    public static void setPoiVisibleStatus(Context context, String value) {
        put(context, POI_VISIBLE_STATUS, value);
    }

    /**
     * Set search history
     *
     * @param context
     * @param value
     */
    public static void setSearchHistory(Context context, String value) {
        // Stored as one string; any list structure is up to callers.
        put(context, SEARCH_HISTORY, value);
    }

    /**
     * Set the value
     *
     * @param context
     * @param key
     * @param value
     */
    public static void put(Context context, String key, int value) {
        SharedPreferences.Editor edit = preferences(context).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Set the value
     *
     * @param context
     * @param key
     * @param value
     */
    public static void put(Context context, String key, float value) {
        SharedPreferences.Editor edit = preferences(context).edit();
        edit.putFloat(key, value);
        edit.commit();
    }

    /**
     * Set the value
     *
     * @param context
     * @param key
     * @param value
     */
    public static void put(Context context, String key, String value) {
        SharedPreferences.Editor edit = preferences(context).edit();
        edit.putString(key, value);
        edit.commit();
    }
}
