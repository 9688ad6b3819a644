package com.sysanex.wizcartoviewer.viewer;

public final class R {

    private R() {}
    public static final class drawable {
        private drawable() {}

        public static final int abs__progress_bg_holo_light = 0x7f07005c;
        public static final int abs__progress_horizontal_holo_light = 0x7f07005d;
        public static final int abs__progress_primary_holo_light = 0x7f07005e;
        public static final int abs__progress_secondary_holo_light = 0x7f07005f;

        public static final int app_banner = 0x7f070079;
        public static final int app_icon = 0x7f07007a;
    }

    public static final class string {
        private string() {}
        public static final int game_view_content_description = 0x7f0d00d6;
        public static final int app_name = 0x7f0d006f;
    }

    public static final class style {
        private style() {}
        public static final int UnityThemeSelector = 0x7f0e0184;
        public static final int UnityThemeSelector_Translucent = 0x7f0e0185;
        public static final int BaseUnityTheme = 0x7f0e00c5;
    }
}
