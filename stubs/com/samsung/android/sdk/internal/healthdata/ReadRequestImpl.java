package com.samsung.android.sdk.internal.healthdata;

import android.os.Parcel;

import com.samsung.android.sdk.healthdata.HealthDataResolver;

/**
 * STAND-IN for the Samsung Health SDK's read request (the SDK is not served): data type, asked
 * properties and filter, parcelled as the SDK's IDataResolver sends it.
 */
public class ReadRequestImpl implements HealthDataResolver.ReadRequest {
    private final String dataType;
    private final String[] properties;
    private final Object filter;

    public ReadRequestImpl(String dataType, String[] properties, Object filter) {
        this.dataType = dataType;
        this.properties = properties;
        this.filter = filter;
    }

    public String getDataType() { return dataType; }

    public String[] getProperties() { return properties; }

    public Object getFilter() { return filter; }

    /**
     * The filter is not parcelled here, unlike the SDK.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dataType);
        dest.writeStringArray(properties);
    }
}
