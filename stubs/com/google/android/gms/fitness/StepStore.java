package com.google.android.gms.fitness;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the step history that the Google Play services app keeps on the phone (these
 * machines lack that app): step counts at their times, put in by the run. FitnessClient sums them
 * into the buckets a read asks for.
 */
public final class StepStore {

    private static final List<long[]> steps = new ArrayList<>();

    private StepStore() {}

    /** Records count steps taken at timeMillis. */
    public static synchronized void insertSteps(long timeMillis, int count) {
        steps.add(new long[]{timeMillis, count});
    }

    public static synchronized void clear() {
        steps.clear();
    }

    /** Steps taken in [start, end). */
    static synchronized int sum(long start, long end) {
        long total = 0;
        for (long[] s : steps) {
            if (s[0] >= start && s[0] < end) total += s[1];
        }
        return (int) total;
    }
}
