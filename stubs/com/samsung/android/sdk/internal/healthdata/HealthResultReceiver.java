package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;
import android.os.ResultReceiver;

/**
 * STAND-IN for the Samsung Health SDK's result receiver (the SDK is not served): a framework
 * ResultReceiver that the SDK's IDataResolver parcels for the Samsung Health app to answer into.
 */
public class HealthResultReceiver {
    private final ResultReceiver receiver = new ResultReceiver(null);

    public void writeToParcel(Parcel dest, int flags) {
        receiver.writeToParcel(dest, flags);
    }
}
