/*
 * Holds one step of route guidance: its index, text, voice line, distance, icon resource,
 * position, rotation toward the next step, scene index and the route node ids it covers. The
 * constructor fixes the index, sets viaIndex to -1 and creates an empty node list. Position-based
 * getters read through the stored LMPosition, so a position must be set before they are called.
 */
package com.sysanex.mapcomponent.data;

import android.text.SpannableStringBuilder;

import com.welbera.indoorcommon.model.positionMgr.LMPosition;

import java.io.Serializable;
import java.util.ArrayList;

public class Guidance implements Serializable {
    private SpannableStringBuilder description;
    private int                    distance;
    private int                    imageResId;
    private int                    index;
    private boolean                isOnlyStraight;
    /**
     * Stays -1 until setViaIndex is called.
     */
    private int                    viaIndex;
    /**
     * Created by the constructor; addNodeId appends to it and setNodeId replaces its contents.
     */
    private ArrayList<String>      nodeIds;
    private LMPosition position;
    private SpannableStringBuilder prefix;
    private double                 rotationToNext;
    private int                    sceneIndex;
    private String                 title;
    private String                 voice;

    public Guidance(int index) {
        this.index = index;
        this.viaIndex = -1;
        nodeIds = new ArrayList<>();
    }

    public void addNodeId(String nodeId) {
        // The list is created here if it is null, so adding never fails on a missing list.
        if (nodeIds == null) {
            nodeIds = new ArrayList<>();
        }
        nodeIds.add(nodeId);
    }

    public SpannableStringBuilder getDescription() {
        return description;
    }

    public int getDistance() {
        return distance;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this step.
     */
    public ArrayList<String> getNodeIds() {
        return nodeIds;
    }

    public LMPosition getPosition() {
        return position;
    }

    public SpannableStringBuilder getPrefix() {
        return prefix;
    }

    public double getRotationToNext() {
        return rotationToNext;
    }

    /**
     * Reads through the position, so it throws NullPointerException if no position has been set;
     * getX, getY and getZ behave the same way.
     */
    public String getSceneId() {
        return position.getSceneID();
    }

    public int getSceneIndex() {
        return sceneIndex;
    }

    public String getTitle() {
        return title;
    }

    public int getViaIndex() {
        return viaIndex;
    }

    public String getVoice() {
        return voice;
    }

    public float getX() {
        // The double coordinate is narrowed to float.
        return (float) position.getX();
    }

    public float getY() {
        return (float) position.getY();
    }

    public float getZ() {
        return (float) position.getZ();
    }

    public boolean isOnlyStraight() {
        return isOnlyStraight;
    }

    public void setDescription(SpannableStringBuilder description) {
        this.description = description;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Clears the list before adding, so after addNodeId("A"), addNodeId("B") and setNodeId("C")
     * the list is [C].
     */
    public void setNodeId(String nodeId) {
        if (nodeIds == null) {
            nodeIds = new ArrayList<>();
        }
        nodeIds.clear();
        nodeIds.add(nodeId);
    }

    public void setOnlyStraight(boolean isOnlyStraight) {
        this.isOnlyStraight = isOnlyStraight;
    }

    public void setPosition(LMPosition position) {
        this.position = position;
    }

    public void setPosition(String sceneId, float x, float y, float z) {
        // Replaces the position with a new object; the scene id goes in as the last constructor
        // argument.
        position = new LMPosition(x,y,z,sceneId);
    }

    public void setPrefix(SpannableStringBuilder prefix) {
        this.prefix = prefix;
    }

    public void setRotationToNext(double rotationToNext) {
        this.rotationToNext = rotationToNext;
    }

    public void setSceneIndex(int sceneIndex) {
        this.sceneIndex = sceneIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViaIndex(int viaIndex) {
        this.viaIndex = viaIndex;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}
