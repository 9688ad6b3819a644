package com.sysanex.mapcomponent.view.search.data;

import java.util.ArrayList;

/**
 * 접속한 매장 POI의 층 및 poi 정보 관리용 data class
 */
public class SearchData {

    public String strTitle = "";
    public int nIndex = 0;
    /**
     * Stays null until the caller assigns a list, so callers must null-check before iterating.
     */
    public ArrayList<SearchPOIInfo> arrPoiData = null;

}
