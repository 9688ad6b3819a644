package com.samsung.android.sdk.healthdata;

import android.os.Handler;

/**
 * STAND-IN for the Samsung Health SDK's pending result: the result is handed to the listener on
 * the looper of the request, as the SDK does.
 */
public class HealthResultHolder<T> {

    public interface ResultListener<T> {
        void onResult(T result);
    }

    private final Handler handler;
    private final T result;

    HealthResultHolder(Handler handler, T result) {
        this.handler = handler;
        this.result = result;
    }

    public void setResultListener(final ResultListener<T> listener) {
        handler.post(() -> listener.onResult(result));
    }
}
