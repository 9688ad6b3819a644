package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for Google Fit's Bucket (play-services-fitness is not served): one period of an
 * aggregate read, with one data set that holds the period's step total (no point when none).
 */
public final class Bucket {
    private final long start;
    private final long end;
    private final List<DataSet> dataSets;

    public Bucket(long start, long end, DataType type, int steps) {
        this.start = start;
        this.end = end;
        List<DataPoint> points = new ArrayList<>();
        if (steps > 0) points.add(new DataPoint(type, steps));
        this.dataSets = Collections.singletonList(new DataSet(points));
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(start, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(end, TimeUnit.MILLISECONDS);
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
