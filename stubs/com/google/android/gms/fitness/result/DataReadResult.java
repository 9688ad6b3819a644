/*
 * Carries only buckets and status; Google Fit's result also gives data sets.
 */
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;

import java.util.List;

/** STAND-IN for Google Fit's DataReadResult (play-services-fitness is not served). */
public final class DataReadResult implements Result {
    private final List<Bucket> buckets;
    private final Status status;

    public DataReadResult(List<Bucket> buckets, Status status) {
        this.buckets = buckets;
        this.status = status;
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
