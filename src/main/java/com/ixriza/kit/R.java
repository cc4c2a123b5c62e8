package com.ixriza.kit;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ixriza = 2131099881;
        public static final int splash = 2131099885;

        private drawable() {
        }
    }

    public static final class style {
        public static final int UnityThemeSelector = 2131558726;
        public static final int UnityThemeSelector_Translucent = 2131558727;
        public static final int BaseUnityTheme = 2131558561;

        private style() {
        }
    }

    public static final class string {
        public static final int game_view_content_description = 2131492955;
        public static final int app_name = 2131492905;

        private string() {
        }
    }
}
