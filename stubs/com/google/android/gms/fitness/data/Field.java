package com.google.android.gms.fitness.data;

/** STAND-IN for Google Fit's Field (play-services-fitness is not served): a named int field. */
public final class Field {
    public static final Field FIELD_STEPS = new Field();

    private Field() {}
}
