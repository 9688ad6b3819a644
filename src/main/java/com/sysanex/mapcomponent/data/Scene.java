/*
 * Holds one map scene: its id, name, description, index, floor group name, visibility and
 * selection flags, the index of the next guidance step, its markers (AirTag) and its route paths
 * (RouteInfo). Both lists start as null and are created on the first add; a setter swaps in a
 * caller's list instead. Callers must therefore null-check getAirTags and getPaths when nothing
 * has been added or set.
 */
package com.sysanex.mapcomponent.data;

import com.sysanex.wizcartoviewer.data.RouteInfo;

import java.util.ArrayList;

public class Scene {
    private String id;
    private String name;
    private String description;
    private int index;
    private int guidanceIndex;      // 다음 안내의 인덱스를 저장한다(현 안내를 포함하지 않아야 한다).
    /**
     * A scene starts hidden until setVisible(true).
     */
    private boolean visible = false;
    /**
     * Null until the first addAirTag or setAirTags.
     */
    private ArrayList<AirTag> airTags;
    private String thumbnailUrl;
    private boolean isHere;         // 본인이 여기에 있다.
    private String groupName;       // 층명(ex: Floor 2)
    private boolean checked;        //CarView에 표시할 상태로 선택된 씬이다.
    private ArrayList<RouteInfo> paths;

    public void addAirTag(AirTag airTag) {
        // Created on first use, so a scene with no markers keeps a null list rather than an empty
        // one.
        if (airTags == null) {
            airTags = new ArrayList<>();
        }
        airTags.add(airTag);
    }

    public void addPath(RouteInfo path) {
        // Created on first use, in the same way as the marker list.
        if(paths == null) {
            paths = new ArrayList<>();
        }
        paths.add(path);
    }

    public ArrayList<AirTag> getAirTags() {
        return airTags;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGuidanceIndex() {
        return guidanceIndex;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public ArrayList<RouteInfo> getPaths() {
        return paths;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isHere() {
        return isHere;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Stores the caller's list object, so later addAirTag calls add to that same list.
     */
    public void setAirTags(ArrayList<AirTag> airTags) {
        this.airTags = airTags;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGuidanceIndex(int guidanceIndex) {
        this.guidanceIndex = guidanceIndex;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsHere(boolean isHere) {
        this.isHere = isHere;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the caller's list object, so addPath then appends into it; passing null makes the
     * next addPath start a new list.
     */
    public void setPaths(ArrayList<RouteInfo> paths) {
        this.paths = paths;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
