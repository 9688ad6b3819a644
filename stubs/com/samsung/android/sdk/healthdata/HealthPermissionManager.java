/*
 * Checks permission keys (data type plus read or write) against SamsungHealthApp's grant set.
 * requestPermissions grants every asked key and ignores the activity, whereas the SDK shows a
 * screen the user may refuse. Both calls throw until the store connects.
 */
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the Samsung Health SDK's permission manager. Grants are kept by the Samsung Health
 * app stand-in; requestPermissions stands for its permission screen, where the user allows what
 * is asked.
 */
public class HealthPermissionManager {

    public enum PermissionType { READ, WRITE }

    public static class PermissionKey {
        private final String dataType;
        private final PermissionType permissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            this.dataType = dataType;
            this.permissionType = permissionType;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PermissionKey)) return false;
            PermissionKey k = (PermissionKey) o;
            return dataType.equals(k.dataType) && permissionType == k.permissionType;
        }

        @Override
        public int hashCode() {
            return dataType.hashCode() * 31 + permissionType.hashCode();
        }
    }

    public static class PermissionResult {
        private final Map<PermissionKey, Boolean> resultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            this.resultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return resultMap;
        }
    }

    private final HealthDataStore store;

    public HealthPermissionManager(HealthDataStore store) {
        this.store = store;
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        if (!store.isConnected()) throw new IllegalStateException("not connected");
        Map<PermissionKey, Boolean> map = new HashMap<>();
        for (PermissionKey key : keys) map.put(key, SamsungHealthApp.isGranted(key));
        return map;
    }

    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys, Activity activity) {
        if (!store.isConnected()) throw new IllegalStateException("not connected");
        SamsungHealthApp.grant(keys);
        return new HealthResultHolder<>(store.getHandler(), new PermissionResult(isPermissionAcquired(keys)));
    }
}
