/*
 * Keeps a process-wide singleton over one SharedPreferences file per project, named
 * "MapResource_<projectId>". setProjectId must run before any instance getter or setter, because
 * mPreference stays null until it opens a file. Version strings are stored under the resource
 * type's enum name, except scenes, which use "SCENE_<sceneId>" keys. The same file also holds a
 * resource-validity flag and a resource JSON string. Every write goes through an Editor and
 * commit(), so it reaches storage before the call returns.
 */
package com.sysanex.wizcartoviewer.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysanex.wizcartoviewer.data.ResourceData;

import java.util.ArrayList;
import java.util.Map;

public class SharedPre {
    /**
     * Created by the first getInstance call; the Context given then is the one kept for later file
     * lookups.
     */
    private static SharedPre mInstance = null;
    private static final String RESOURCE_VALID_STATE = "RESOURCE_VALID_STATE";
    private static final String RESOURCE_INFO = "RESOURCE_INFO";

    Context context;
    String mProjectId = "";
    /**
     * Null until the first setProjectId call, and every instance accessor dereferences it.
     */
    SharedPreferences mPreference;

    private SharedPre(Context context) {
        this.context = context;
    }

    /**
     * The context argument is used only when the instance is created; later callers' contexts are
     * ignored.
     */
    public static SharedPre getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPre(context);
        }

        return mInstance;
    }

    public Map<String, ?> getAllValue() {
        return mPreference.getAll();
    }

    public boolean getBooleanValue(String key, boolean def) {
        return mPreference.getBoolean(key, def);
    }

    public int getIntValue(String key, int def) {
       return mPreference.getInt(key, def);
    }

    /**
     * Every key that starts with the SCENE enum name counts as a scene version entry, and its id
     * is returned in map iteration order.
     */
    public ArrayList<String> getLocalSceneList() {
        ArrayList<String> sceneIds = new ArrayList<String>();

        for (Map.Entry<String, ?> pair : mPreference.getAll().entrySet() ) {
            String key = pair.getKey();
            if (key.startsWith(ResourceData.RESOURCE_TYPE.SCENE.name())) {
                // The +1 skips the underscore that setVersion puts between prefix and id, so
                // "SCENE_lobby" yields "lobby".
                sceneIds.add(key.substring(ResourceData.RESOURCE_TYPE.SCENE.name().length() + 1));
            }
        }

        return sceneIds;
    }

    public boolean getResValidState() {
        return getBooleanValue(RESOURCE_VALID_STATE, false);
    }

    public String getResourceJson() {
        return getStrinValue(RESOURCE_INFO, "");
    }

    public String getStrinValue(String key, String def) {
        return mPreference.getString(key, def);
    }

    /**
     * A scene "A" reads key "SCENE_A", while any other type reads its bare enum name; "-1" is
     * returned when the key is absent.
     */
    public String getVersion(ResourceData.RESOURCE_TYPE resType, String scenId) {
        if (resType == ResourceData.RESOURCE_TYPE.SCENE) {
            return getStrinValue(String.format("%s_%s", resType.name(), scenId), "-1");
        }

        return getStrinValue(resType.name(), "-1");
    }

    /**
     * Clears the whole current project file, including the validity flag and the resource JSON,
     * not just versions.
     */
    public void remoneAll() {
        SharedPreferences.Editor edit =  mPreference.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * Iterates a snapshot from getAll() while removing through the editor; each matching key is
     * committed separately.
     */
    public void removeSceneAll() {
        SharedPreferences.Editor edit =  mPreference.edit();

        for (Map.Entry<String, ?> pair : mPreference.getAll().entrySet() ) {
            String key = pair.getKey();
            if (key.startsWith(ResourceData.RESOURCE_TYPE.SCENE.name())) {
                edit.remove(key);
                edit.commit();
            }
        }
    }

    public void removeVersion(ResourceData.RESOURCE_TYPE resType, String scenId) {
        SharedPreferences.Editor edit =  mPreference.edit();

        if (resType == ResourceData.RESOURCE_TYPE.SCENE) {
            edit.remove(String.format("%s_%s", resType.name(), scenId));
        } else {
            edit.remove(resType.name());
        }
        edit.commit();
    }

    /**
     * Passing the same id again keeps the open preferences, while a new id swaps every later read
     * and write to that project's file.
     */
    public void setProjectId(String prjId) {
        if (!mProjectId.equals(prjId)) {
            mProjectId = prjId;
            mPreference = context.getSharedPreferences(String.format("MapResource_%s", prjId), Context.MODE_PRIVATE);
        }
    }

    public void setResValidState(boolean valid) {
        setValue(RESOURCE_VALID_STATE, valid);
    }

    public void setResourceJson(String json) {
        setValue(RESOURCE_INFO, json);
    }

    /**
     * A null value or any type other than String, Boolean or Integer writes nothing, though
     * commit() still runs.
     */
    public void setValue(String key, Object value) {
        SharedPreferences.Editor edit =  mPreference.edit();

        if (value instanceof String) {
            edit.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            edit.putInt(key, (Integer) value);
        }

        edit.commit();
    }

    public void setVersion(ResourceData.RESOURCE_TYPE resType, String scenId, String version) {
        if (resType == ResourceData.RESOURCE_TYPE.SCENE) {
            setValue(String.format("%s_%s", resType.name(), scenId), version);
        } else {
            setValue(resType.name(), version);
        }
    }

    /**
     * Reads a project's JSON straight from its file without the singleton, so the current project
     * stays unchanged.
     */
    public static String getResourceJson(Context context, String projectId) {
        return context.getSharedPreferences(String.format("MapResource_%s", projectId), Context.MODE_PRIVATE).getString(RESOURCE_INFO, "");
   }
}
