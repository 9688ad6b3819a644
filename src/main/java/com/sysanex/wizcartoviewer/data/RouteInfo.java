/*
 * Holds one route node, an id and a 3D position stored as boxed Floats, and writes them out as a
 * JSONObject with the keys NodeId, PosX, PosY and PosZ.
 */
package com.sysanex.wizcartoviewer.data;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteInfo {
    String NodeId = "";
    Float PosX = 0.0f;
    Float PosY = 0.0f;
    Float PosZ = 0.0f;

    public RouteInfo() {

    }

    /**
     * Sets only the position; the node id stays the empty string until setNodeId is called.
     */
    public RouteInfo(Float posX, Float posY, Float posZ) {
        PosX = posX;
        PosY = posY;
        PosZ = posZ;
    }


    public String getNodeId() {
        return NodeId;
    }

    public Float getPosX() {
        return PosX;
    }

    public Float getPosY() {
        return PosY;
    }

    public Float getPosZ() {
        return PosZ;
    }

    public void setNodeId(String nodeId) {
        NodeId = nodeId;
    }

    public void setPosX(Float posX) {
        PosX = posX;
    }

    public void setPosY(Float posY) {
        PosY = posY;
    }

    public void setPosZ(Float posZ) {
        PosZ = posZ;
    }

    /**
     * JSON errors are printed and the object built so far is returned; a coordinate set to null is
     * left out, since put with a null value removes the key.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("NodeId", NodeId);
            jsonObj.put("PosX", PosX);
            jsonObj.put("PosY", PosY);
            jsonObj.put("PosZ", PosZ);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
}
