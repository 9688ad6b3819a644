package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

/**
 * STAND-IN for Google Fit's DataReadRequest (play-services-fitness is not served): one aggregate
 * over a time range in buckets of a fixed length.
 */
public final class DataReadRequest {
    private final DataSource source;
    private final DataType aggregatedType;
    private final long bucketMillis;
    private final long start;
    private final long end;

    private DataReadRequest(Builder b) {
        source = b.source;
        aggregatedType = b.aggregatedType;
        bucketMillis = b.bucketMillis;
        start = b.start;
        end = b.end;
    }

    public DataType getAggregatedDataType() {
        return aggregatedType;
    }

    public long getBucketDuration(TimeUnit unit) {
        return unit.convert(bucketMillis, TimeUnit.MILLISECONDS);
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(start, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(end, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private DataSource source;
        private DataType aggregatedType;
        private long bucketMillis;
        private long start;
        private long end;

        /**
         * A second aggregate call replaces the first here; Google Fit's builder adds each call to
         * its lists of aggregated sources and types.
         */
        public Builder aggregate(DataSource source, DataType outputType) {
            this.source = source;
            this.aggregatedType = outputType;
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            this.bucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            this.start = unit.toMillis(start);
            this.end = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
