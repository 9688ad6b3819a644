/*
 * Holds the app-wide language mode and a Context in one shared instance, and resolves string
 * resources by name so that Korean-prefixed ids map to English ones in English mode.
 * initialManager must run before any string lookup, because both lookups read the stored Context.
 */
package com.sysanex.mapcomponent.manager;

import android.content.Context;

import com.sysanex.mapcomponent.data.IMapCommand;

public class LanguageManager {
    private static final LanguageManager m_instance = new LanguageManager();

    private Context m_ctContext = null;
    private int m_nLanguageMode = IMapCommand.LANGUAGE_TYPE_KOREA;
    private long m_nBackPressTime = 0;

    public static LanguageManager getInstance() {
        return m_instance;
    }

    public String getAtlasName(){
        return m_nLanguageMode == IMapCommand.LANGUAGE_TYPE_KOREA ? "map_atl_pin_kor.png" : "map_atl_pin_eng.png";
    }
    public long getBackTime()
    {
        return m_nBackPressTime;
    }
    public int getLanguageMode() {
        return m_nLanguageMode;
    }
    public String getLanguageString(int nResId) {
        // Ids below 1 give an empty string without touching resources; otherwise the entry name is
        // fetched and resolved again by name, so English mode can swap its prefix.
        if(nResId < 1)
            return "";
        String strLanguageId = m_ctContext.getResources().getResourceEntryName(nResId);
        return getLanguageString(strLanguageId);
    }
    public void initialManager(Context context, int nLanguageMode) {
        m_ctContext = context;
        m_nLanguageMode = nLanguageMode;
    }
    public void setBackTime(long nTime)
    {
        m_nBackPressTime = nTime;
    }
    public String getLanguageString(String strId) {
        String strOutput = "";

        if (strId == null || strId.length() < 1)
            return strOutput;

        String strResourceName = "";
        // Every "kr_" in the id is replaced, so "kr_menu_title" becomes "en_menu_title"; any other
        // mode keeps the id unchanged.
        if (m_nLanguageMode == IMapCommand.LANGUAGE_TYPE_ENGLISH) {
            strResourceName = strId.replace("kr_", "en_");
        } else {
            strResourceName = strId;
        }

        int nResIdString = m_ctContext.getResources().getIdentifier(
                strResourceName, "string", m_ctContext.getPackageName());
        // getIdentifier returns 0 when no string has that name, and getString then throws
        // Resources.NotFoundException.
        strOutput = m_ctContext.getResources().getString(nResIdString);

        return strOutput;
    }
}
