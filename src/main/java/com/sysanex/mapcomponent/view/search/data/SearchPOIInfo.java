package com.sysanex.mapcomponent.view.search.data;

/**
 * 각 층의 poi 정보 관리용 data class
 */
public class SearchPOIInfo {

    public String strName = "";
    public String strFloor = "";
    public String strID = "";
    public String strType = "";

    //생성자
    public SearchPOIInfo(String name, String floor, String id, String type) {
        strName = name;
        strFloor = floor;
        strID = id;
        strType = type;
    }
}
