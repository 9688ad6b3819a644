package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * STAND-IN for the Samsung Health SDK's HealthDataStore (the SDK is not served). connectService()
 * answers on the caller's looper, as the SDK does once it has bound to the Samsung Health app:
 * PLATFORM_NOT_INSTALLED when that app is not installed, PLATFORM_DISABLED when it is disabled,
 * else connected.
 */
public class HealthDataStore {

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    private final Context context;
    private final ConnectionListener listener;
    private final Handler handler;
    private boolean connected = false;

    public HealthDataStore(Context context, ConnectionListener listener) {
        this.context = context;
        this.listener = listener;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void connectService() {
        int error = 0;
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(SamsungHealthApp.PACKAGE_NAME, 0);
            if (!app.enabled) error = HealthConnectionErrorResult.PLATFORM_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            error = HealthConnectionErrorResult.PLATFORM_NOT_INSTALLED;
        }
        final int code = error;
        handler.post(() -> {
            if (code != 0) {
                listener.onConnectionFailed(new HealthConnectionErrorResult(code, true));
            } else {
                connected = true;
                listener.onConnected();
            }
        });
    }

    public void disconnectService() {
        if (connected) {
            connected = false;
            handler.post(listener::onDisconnected);
        }
    }

    boolean isConnected() {
        return connected;
    }

    Handler getHandler() {
        return handler;
    }
}
