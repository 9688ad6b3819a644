/*
 * Maps period constants to SQLite expressions that turn a millisecond timestamp column into a
 * grouping key for that period. Each constant's c converts the column to seconds and shifts it,
 * either by an explicit millisecond offset or by SQLite's localtime modifier. It then formats the
 * result with strftime at the constant's granularity. a(int) turns a stored index back into a
 * constant.
 */
package com.samsung.android.sdk.healthdata;

public enum d_2 {

    MINUTELY( 0 ) {
        @Override
        public String c( String field, String offset,
                         int frequency) {
            String timeZoneSet;
            if (offset != null) {
                // The offset is spliced in as SQL, so it is added in milliseconds and divided by
                // 1000 alongside the field, e.g. "ts/1000+3600000/1000".
                timeZoneSet = "+" + offset + "/1000, 'unixepoch'";
            }
            else {
                // With no offset, SQLite's localtime modifier applies the device's current zone
                // instead.
                timeZoneSet = ", 'unixepoch', 'localtime'";
            }

            // Bucket width in seconds; frequency 5 gives 300.
            int unitFrequency = (60 * frequency);

            // Dividing by the width and multiplying back truncates to the bucket start, e.g. 1000
            // s gives 1000/300=3, then 900, which is '1970-01-01 00:15'.
            return "strftime('%Y-%m-%d %H:%M', (strftime('%s', " + field
                    + "/1000" + timeZoneSet + ")/(" + unitFrequency + "))*("
                    + unitFrequency + "), 'unixepoch')";
        }
    },
    HOURLY( 1 ) {
        @Override
        public String c( String field, String offset,
                         int frequency ) {
            String timeZoneSet;
            if (offset != null) {
                timeZoneSet = "+" + offset + "/1000, 'unixepoch'";
            }
            else {
                timeZoneSet = ", 'unixepoch', 'localtime'";
            }

            // One hour is 3600 s per unit, so frequency 2 groups into two-hour buckets aligned to
            // multiples of 7200 s.
            int unitFrequency = (60 * 60 * frequency);

            return "strftime('%Y-%m-%d %H', (strftime('%s', " + field
                    + "/1000" + timeZoneSet + ")/(" + unitFrequency + "))*("
                    + unitFrequency + "), 'unixepoch')";
        }
    },
    DAILY( 2 ) {
        @Override
        public String c( String field, String offset,
                         int frequency) {
            String timeZoneSet;
            if (offset != null) {
                timeZoneSet = "+" + offset + "/1000, 'unixepoch'";
            }
            else {
                timeZoneSet = ", 'unixepoch', 'localtime'";
            }

            // Frequency is ignored here, and the key is the calendar date.
            return "strftime('%Y-%m-%d', strftime('%s', " + field + "/1000"
                    + timeZoneSet + "), 'unixepoch')";
        }
    },
    WEEKLY( 3 ) {
        @Override
        public String c( String field, String offset,
                         int frequency  ) {
            String timeZoneSet;
            if (offset != null) {
                timeZoneSet = "+" + offset + "/1000, 'unixepoch'";
            }
            else {
                timeZoneSet = ", 'unixepoch', 'localtime'";
            }

            // %W is SQLite's week of year (00 to 53) with weeks starting on Monday, so keys look
            // like '2020-05'; frequency is ignored.
            return "strftime('%Y-%W', strftime('%s', " + field + "/1000"
                    + timeZoneSet + "), 'unixepoch')";
        }
    },
    MONTHLY( 4 ) {
        @Override
        public String c( String field, String offset,
                         int frequency ) {
            String timeZoneSet;
            if (offset != null) {
                timeZoneSet = "+" + offset + "/1000, 'unixepoch'";
            }
            else {
                timeZoneSet = ", 'unixepoch', 'localtime'";
            }

            String ret = null;

            if (frequency == 6) {
                // Half-year key: the zero-padded month compares as text, so '01' to '06' give
                // 'YYYY-01' and the rest give 'YYYY-07'.
                ret = "strftime('%Y', strftime('%s', " + field + "/1000"
                        + timeZoneSet + "), 'unixepoch') || '-' || "
                        + "CASE " + " WHEN strftime('%m', strftime('%s', "
                        + field + "/1000" + timeZoneSet
                        + "), 'unixepoch') <= '06' THEN '01' ELSE '07' END";
            } else if (frequency == 3) {
                // Quarter key: each month maps to its quarter's first month, e.g. '05' gives
                // 'YYYY-04'.
                ret = "strftime('%Y', strftime('%s', " + field + "/1000"
                        + timeZoneSet + "), 'unixepoch') || '-' || "
                        + "CASE strftime('%m', strftime('%s', " + field
                        + "/1000" + timeZoneSet + "), 'unixepoch') "
                        + "WHEN '01' THEN '01' WHEN '02' THEN '01' WHEN '03' "
                        + "THEN '01' WHEN '04' THEN '04' WHEN '05' THEN '04' "
                        + "WHEN '06' THEN '04'  WHEN '07' THEN '07' WHEN  '08'"
                        + " THEN '07' WHEN '09' THEN '07' " + " WHEN '10' "
                        + "THEN '10' WHEN '11' THEN '10' WHEN '12'"
                        + " THEN '10' END";
            } else {
                // Any other frequency falls back to one key per calendar month, 'YYYY-MM'.
                ret = "strftime('%Y-%m', datetime(strftime('%s', " + field
                        + "/1000" + timeZoneSet + "), 'unixepoch'))";
            }

            return ret;
       }
   };

    public static d_2 a(int index) {
        // The upper bound is MONTHLY's code, 4, which works because each code equals its
        // constant's ordinal; values()[index] then picks the matching constant.
        if (index < 0 || index > MONTHLY.b()) {
            throw new IllegalArgumentException("Invalid range : " + index);
        }
        return values()[index];
    }


    /**
     * Set from the constructor argument, and equal to the constant's declaration position.
     */
    private final int code;

    public int b() {return this.code;}

    private d_2( int code ) {
        this.code = code;
    }

    /**
     * Builds the SQL expression that groups the given time field
     * by this period.
     */
    public abstract String c(
        String field, String offset, int frequency);
}

// EOF
