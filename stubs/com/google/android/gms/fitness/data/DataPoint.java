package com.google.android.gms.fitness.data;

/** STAND-IN for Google Fit's DataPoint (play-services-fitness is not served): one step value. */
public final class DataPoint {
    private final DataType dataType;
    private final Value steps;

    DataPoint(DataType dataType, int steps) {
        this.dataType = dataType;
        this.steps = new Value(steps);
    }

    public DataType getDataType() {
        return dataType;
    }

    /**
     * The field is ignored here; Google Fit gives the asked field's value.
     */
    public Value getValue(Field field) {
        return steps;
    }
}
