package com.selraro.android.lib.newpopupmenu;

public final class R {
    public static final class drawable {
        public static final int panel_background = 0x7f02021b;
    }

    public static final class id {
        public static final int header_title = 0x7f07054e;
        public static final int icon = 0x7f0703d7;
        public static final int items = 0x7f07054f;
        public static final int title = 0x7f070360;
    }

    public static final class layout {
        public static final int menu_list_item = 0x7f030096;
        public static final int popup_menu = 0x7f0300c1;
    }
}
