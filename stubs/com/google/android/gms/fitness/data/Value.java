package com.google.android.gms.fitness.data;

/** STAND-IN for Google Fit's Value (play-services-fitness is not served). */
public final class Value {
    private final int value;

    Value(int value) {
        this.value = value;
    }

    public int asInt() {
        return value;
    }
}
