/*
 * Defines the fixed option sets for the viewer as enums that each carry a short string token,
 * returned by toString() in place of the constant's name. Visibility instead holds two int codes.
 * LANGUAGE_CODE and DEVICE_TYPE can also be looked up by declaration position.
 */
package com.sysanex.wizcartoviewer.viewer;

public class DataProperty {
    /**
     * Both fields are instance members rather than static ones, so reading one needs an object,
     * for example new Visibility().VISIBLE gives 1.
     */
    public static class Visibility {
        public final int INVISIBLE = 0;
        public final int VISIBLE = 1;
    }

    public enum CAMERA_DIRECTION {
        UP("1"), RIGHT("2"), DOWN("3"), LEFT("4");

        private String value;

        CAMERA_DIRECTION(String value) {
            this.value = value;
        }

        /**
         * Because toString() returns the token, string concatenation and String.valueOf yield "1"
         * to "4" rather than "UP" and so on; name() still gives the constant name.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    public enum POI_ANCHOR {
        CENTER("center"), BOTTOM("bottom");

        private String value;

        POI_ANCHOR(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum POI_BILLBOARD {
        TYPE_2D("2D"), TYPE_3D("3D");

        private String value;

        POI_BILLBOARD(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum LANGUAGE_CODE {
        English("EN"), Korean("KO"), German("GE"), Japanese("JP"), Chinese("CH"), French("FR");

        /**
         * The values() array is cached once, because values() builds a new array on every call.
         */
        private static LANGUAGE_CODE[] allValues = values();
        private String value;

        LANGUAGE_CODE(String value) {
            this.value = value;
        }

        /**
         * Maps a position to a constant in declaration order, so fromOrdinal(1) is Korean.
         * Reordering the constants changes this mapping. A negative n or an n of 6 or more throws
         * ArrayIndexOutOfBoundsException.
         */
        public static LANGUAGE_CODE fromOrdinal(int n) {
            return allValues[n];
        }

        @Override
        public String toString() {
            return value;
        }

    }

    public enum DEVICE_TYPE {
        BEACON("beacon"), SENSOR("sensor"), AP("ap"), CCTV("cctv");

        private static DEVICE_TYPE[] allValues = values();
        private String value;

        DEVICE_TYPE(String value) {
            this.value = value;
        }

        public static DEVICE_TYPE fromOrdinal(int n) {
            return allValues[n];
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
