package com.sysanex.wizcartoviewer.viewer;

/**
 * Holds the string values passed to the map API, grouped as nested constants and enums.
 */
public class DataProperty {
    public static class Visibility {
        /**
         * Instance fields rather than static, so reading these needs a Visibility object.
         */
        public final int INVISIBLE = 0;
        public final int VISIBLE = 1;
    }

    /**
     * toString gives the numeric code sent to the API, not the constant name.
     */
    public enum CAMERA_DIRECTION {
        UP("1"), RIGHT("2"), DOWN("3"), LEFT("4");

        private String method;

        CAMERA_DIRECTION(String method) {
            this.method = method;
        }

        @Override
        public String toString() {
            return method;
        }
    }

    public enum POI_ANCHOR {
        CENTER("center"), BOTTOM("bottom");

        private String method;

        POI_ANCHOR(String method) {
            this.method = method;
        }

        @Override
        public String toString() {
            return method;
        }
    }

    public enum POI_BILLBOARD {
        TYPE_2D("2D"), TYPE_3D("3D");

        private String method;

        POI_BILLBOARD(String method) {
            this.method = method;
        }

        @Override
        public String toString() {
            return method;
        }
    }

    public enum LANGUAGE_CODE {
        /**
         * German sends "GE", Japanese "JP" and Chinese "CH", so don't swap in other two-letter
         * codes without checking the receiver.
         */
        English("EN"), Korean("KO"), German("GE"), Japanese("JP"), Chinese("CH"), French("FR");

        /**
         * Cached once so fromOrdinal avoids copying the array on every call.
         */
        private static LANGUAGE_CODE[] allValues = values();
        private String method;

        LANGUAGE_CODE(String method) {
            this.method = method;
        }

        /**
         * Takes a zero-based ordinal, so 1 gives Korean; outside 0..5 it throws
         * ArrayIndexOutOfBoundsException, and reordering constants changes the mapping.
         */
        public static LANGUAGE_CODE fromOrdinal(int n) {
            return allValues[n];
        }

        @Override
        public String toString() {
            return method;
        }

    }

    public enum DEVICE_TYPE {
        BEACON("beacon"), SENSOR("sensor"), AP("ap"), CCTV("cctv");

        private static DEVICE_TYPE[] allValues = values();
        private String method;

        DEVICE_TYPE(String method) {
            this.method = method;
        }

        /**
         * Same as LANGUAGE_CODE.fromOrdinal: 0..3 maps BEACON..CCTV, anything else throws.
         */
        public static DEVICE_TYPE fromOrdinal(int n) {
            return allValues[n];
        }

        @Override
        public String toString() {
            return method;
        }
    }
}
