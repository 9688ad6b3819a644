package com.google.android.gms.fitness.data;

import java.util.List;

/** STAND-IN for Google Fit's DataSet (play-services-fitness is not served). */
public final class DataSet {
    private final List<DataPoint> points;

    DataSet(List<DataPoint> points) {
        this.points = points;
    }

    public List<DataPoint> getDataPoints() {
        return points;
    }
}
