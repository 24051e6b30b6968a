package org.kymjs.kjlibrary;

public final class R {

    public static final class drawable {
        public static final int refresh_arrow_down = 2130837756;
        public static final int shadow = 2130837761;
    }

    public static final class id {
        public static final int img_bg = 2131034335;
        public static final int img_shadow = 2131034336;
        public static final int menu_layout = 2131034338;
        public static final int menu_scroll = 2131034337;
        public static final int pagination_footer_content = 2131034301;
        public static final int pagination_footer_hint_textview = 2131034303;
        public static final int pagination_footer_progressbar = 2131034302;
        public static final int pagination_header_arrow = 2131034308;
        public static final int pagination_header_content = 2131034304;
        public static final int pagination_header_hint_textview = 2131034306;
        public static final int pagination_header_progressbar = 2131034309;
        public static final int pagination_header_text = 2131034305;
        public static final int pagination_header_time = 2131034307;
    }

    public static final class layout {
        public static final int pagination_listview_footer = 2130903093;
        public static final int pagination_listview_header = 2130903094;
        public static final int residemenu = 2130903103;
    }
}
