package com.google.android.gms.fitness.data;

/** STAND-IN for Google Fit's DataSource (play-services-fitness is not served). */
public final class DataSource {
    private final String appPackageName;
    private final DataType dataType;
    private final int type;
    private final String streamName;

    private DataSource(Builder b) {
        appPackageName = b.appPackageName;
        dataType = b.dataType;
        type = b.type;
        streamName = b.streamName;
    }

    public static final class Builder {
        private String appPackageName;
        private DataType dataType;
        private int type;
        private String streamName = "";

        public Builder setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName;
            return this;
        }

        /**
         * Nothing is checked here, while Google Fit's builder throws when the data type or source
         * type is unset.
         */
        public DataSource build() {
            return new DataSource(this);
        }
    }
}
