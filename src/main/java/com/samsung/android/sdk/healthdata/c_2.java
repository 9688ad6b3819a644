package com.samsung.android.sdk.healthdata;

/**
 * A set of constants for aggregate arithmetic operation functions.
 *
 */
public enum c_2 {

    /**
     * Returns the sum of all values.
     */
    SUM ( 0 ) {
        @Override
        public String b() {
            return "SUM";
        }
    },

    /**
     * Returns the minimum of all values.
     */
    MIN ( 1 ) {
        @Override
        public String b() {
            return "MIN";
        }
    },

    /**
     * Returns the maximum of all values.
     */
    MAX ( 2 ) {
        @Override
        public String b() {
            return "MAX";
        }
    },

    /**
     * Returns the average of all values.
     */
    AVG ( 3 ) {
        @Override
        public String b() {
            return "AVG";
        }
    },

    /**
     * Returns the number of all values.
     */
    COUNT ( 4 ) {
        @Override
        public String b() {
            return "COUNT";
        }
    };

    /**
     * Maps an index to a constant by ordinal. This relies on the constructor codes matching
     * declaration order, from 0 to 4.
     */
    public static c_2 a(int index) {
        // Upper bound is the last constant's ordinal. Adding a constant after COUNT without
        // changing this check would reject it.
        if (index < 0 || index > COUNT.ordinal()) {
            throw new IllegalArgumentException("Invalid range : " + index);
        }

        return values()[index];
    }

    /**
     * The code argument is not stored. Lookup uses ordinal() instead.
     */
    private c_2(int code) {

    }

    /**
     * Gets the corresponding string of the aggregate function.
     */
    public abstract String b();
}

// EOF
