/*
 * Holds one search entry as four mutable strings with plain getters and setters and no validation.
 * Each field stays null until set, and toString quotes all four in order, so an unset one prints
 * as 'null'.
 */
package com.sysanex.mapcomponent.view.search.data;

/**
 * 출입구 관련 검색어 및 누적 검색어 관리용 data class
 */
public class SearchPoiData {

    private String poiID;
    private String PoiName;
    private String sceneName;
    private String section;

    public String getPoiID() {
        return poiID;
    }

    public String getPoiName() {
        return PoiName;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getSection() {
        return section;
    }

    /*
   출입구 검색용 setter
    */
    public void setPoiID(String poiID) {
        this.poiID = poiID;
    }

    /**
     * The field is PoiName with a capital P, so the parameter poiName does not shadow it and no
     * this qualifier is needed.
     */
    public void setPoiName(String poiName) {
        PoiName = poiName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setSection(String section) {
        this.section = section;
    }

    @Override
    public String toString() {
        return "SearchPoiData{" +
                "poiID='" + poiID + '\'' +
                ", PoiName='" + PoiName + '\'' +
                ", sceneName='" + sceneName + '\'' +
                ", section='" + section + '\'' +
                '}';
    }
}
