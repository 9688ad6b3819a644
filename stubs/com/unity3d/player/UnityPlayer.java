/*
 * Stand-in for the 3D engine's player view (the Unity player). The real engine cannot be had here.
 * It is a plain FrameLayout that takes the map viewer's commands through UnitySendMessage, keeps
 * the map id and camera values it was sent, and answers the requests that the activity waits for
 * (map load, camera state, camera position, current map id) on the main looper, by calling the
 * activity's public callback_ methods as the engine does. touchPoi stands for a user's touch on a
 * POI in the 3D view. It draws nothing.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    private static final String TAG = "UnityPlayer";
    private static final String PREFIX = "SendMapViewerMessage_";

    /** The activity whose callbacks the engine calls. */
    public static Activity currentActivity;

    /** Every command received, as "gameObject/method/message", oldest first. */
    public static final List<String> commands = new ArrayList<String>();

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static String mapId = "";
    private static float angle, rotation, zoom;
    private static float camX, camY, camZ, targetX, targetY, targetZ;
    private static boolean paused;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        paused = false;
    }

    public View getView() {
        return this;
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    /**
     * Only logged; the Unity player passes focus changes to the engine.
     */
    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged " + hasFocus);
    }

    /**
     * Every event is reported as handled and dropped, where the Unity player hands it to the
     * engine.
     */
    public boolean injectEvent(InputEvent event) {
        return true;
    }

    /**
     * Only forgets the activity and pending replies; the Unity player shuts the engine down.
     */
    public void quit() {
        currentActivity = null;
        handler.removeCallbacksAndMessages(null);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        commands.add(gameObject + "/" + method + "/" + message);
        String command = method.startsWith(PREFIX) ? method.substring(PREFIX.length()) : method;
        try {
            JSONObject json = new JSONObject(message);
            switch (command) {
                case "loadMap":
                    mapId = json.optString("Param1");
                    reply("callback_loadMap", "1", new JSONObject().put("map_id", mapId).toString());
                    break;
                case "loadMapByPosition":
                    mapId = json.optString("map_id");
                    targetX = (float) json.optDouble("pos_x", targetX);
                    targetY = (float) json.optDouble("pos_y", targetY);
                    targetZ = (float) json.optDouble("pos_z", targetZ);
                    reply("callback_loadMap", "1", new JSONObject().put("map_id", mapId).toString());
                    break;
                case "setInitCameraParam":
                    angle = (float) json.optDouble("angle", angle);
                    rotation = (float) json.optDouble("rotation", rotation);
                    zoom = (float) json.optDouble("zoom", zoom);
                    break;
                case "setCameraAngle":
                    angle = (float) json.optDouble("Param1", angle);
                    break;
                case "setCameraRotation":
                    rotation = (float) json.optDouble("Param1", rotation);
                    break;
                case "setCameraZoom":
                    zoom = (float) json.optDouble("Param1", zoom);
                    break;
                case "moveMap":
                    targetX = (float) json.optDouble("Param1", targetX);
                    targetY = (float) json.optDouble("Param2", targetY);
                    targetZ = (float) json.optDouble("Param3", targetZ);
                    break;
                case "setCameraPathPos":
                    camX = (float) json.optDouble("camera_x", camX);
                    camY = (float) json.optDouble("camera_y", camY);
                    camZ = (float) json.optDouble("camera_z", camZ);
                    targetX = (float) json.optDouble("target_x", targetX);
                    targetY = (float) json.optDouble("target_y", targetY);
                    targetZ = (float) json.optDouble("target_z", targetZ);
                    break;
                case "getCameraState":
                    reply("callback_getCameraState", angle, rotation, zoom);
                    break;
                case "getCameraPosition":
                    reply("callback_onCameraPosition", camX, camY, camZ, targetX, targetY, targetZ);
                    break;
                case "getCurrentMapId":
                    reply("callback_getCurrentMapId", mapId);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad message for " + method + ": " + message);
        }
    }

    /**
     * A touch on the POI with this id in the 3D view: the engine reports it to the activity as
     * callback_onSelectPoi({"body":{"PoiList":[{"POIID":id}]}}).
     */
    public static void touchPoi(String poiId) {
        try {
            JSONObject poi = new JSONObject().put("POIID", poiId);
            JSONObject body = new JSONObject().put("PoiList", new JSONArray().put(poi));
            reply("callback_onSelectPoi", new JSONObject().put("body", body).toString());
        } catch (JSONException e) {
            Log.w(TAG, "bad POI id " + poiId);
        }
    }

    /** Calls the activity's public method by name, later, on the main looper. */
    private static void reply(final String name, final Object... args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = currentActivity;
                if (activity == null || paused) {
                    return;
                }
                for (Method m : activity.getClass().getMethods()) {
                    if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                        try {
                            m.invoke(activity, args);
                        } catch (Exception e) {
                            Log.e(TAG, name + " failed", e);
                        }
                        return;
                    }
                }
            }
        });
    }
}
