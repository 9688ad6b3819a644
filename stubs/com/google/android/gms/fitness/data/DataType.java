package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

/** STAND-IN for Google Fit's DataType (play-services-fitness is not served): the step types. */
public final class DataType {
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType();
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = new DataType();

    private DataType() {}

    public List<Field> getFields() {
        return Collections.singletonList(Field.FIELD_STEPS);
    }
}
