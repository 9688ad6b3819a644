package com.samsung.android.sdk.healthdata;

import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the Samsung Health app on the phone, which the SDK talks to and which these machines
 * lack: its health data store (rows per data type, as the app holds them, put in by the run) and the
 * read permissions the user has granted this app. The SDK stand-in (HealthDataStore,
 * HealthPermissionManager, HealthDataResolver) answers from it.
 */
public final class SamsungHealthApp {

    /** The Samsung Health app's package, which the SDK binds to. */
    public static final String PACKAGE_NAME = "com.sec.android.app.shealth";

    private static final Map<String, List<Map<String, Object>>> rows = new LinkedHashMap<>();
    private static final Set<HealthPermissionManager.PermissionKey> granted = new HashSet<>();

    private SamsungHealthApp() {}

    /** Stores one record of a data type (e.g. com.samsung.health.blood_pressure), property to value. */
    public static synchronized void insert(String dataType, Map<String, Object> row) {
        List<Map<String, Object>> list = rows.get(dataType);
        if (list == null) {
            list = new ArrayList<>();
            rows.put(dataType, list);
        }
        list.add(new LinkedHashMap<>(row));
    }

    /** Removes every record and every grant. */
    public static synchronized void clear() {
        rows.clear();
        granted.clear();
    }

    static synchronized boolean isGranted(HealthPermissionManager.PermissionKey key) {
        return granted.contains(key);
    }

    /** The permission screen: the user allows what is asked. */
    static synchronized void grant(Set<HealthPermissionManager.PermissionKey> keys) {
        granted.addAll(keys);
    }

    /** The records of a type that pass the filter, with just the asked properties as columns. */
    static synchronized MatrixCursor query(String dataType, String[] properties, HealthDataResolver.Filter filter) {
        MatrixCursor cursor = new MatrixCursor(properties);
        List<Map<String, Object>> list = rows.get(dataType);
        if (list == null || !granted.contains(new HealthPermissionManager.PermissionKey(dataType, HealthPermissionManager.PermissionType.READ))) {
            return cursor;
        }
        for (Map<String, Object> row : list) {
            if (filter != null && !filter.accepts(row)) continue;
            Object[] values = new Object[properties.length];
            for (int i = 0; i < properties.length; i++) values[i] = row.get(properties[i]);
            cursor.addRow(values);
        }
        return cursor;
    }
}
