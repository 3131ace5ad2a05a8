package com.zhy.clippic;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230779;
        public static final int activity_vertical_margin = 2131230780;
    }

    public static final class drawable {
        public static final int a = 2130837504;
        public static final int actionbar_clip_icon = 2130837560;
        public static final int ic_launcher = 2130837925;
        public static final int tbug = 2130838218;
        public static final int xx = 2130838360;
    }

    public static final class id {
        public static final int id_showImage = 2131362738;
    }

    public static final class layout {
        public static final int activity_main = 2130903114;
        public static final int show = 2130903321;
    }

    public static final class menu {
        public static final int main = 2131623937;
    }

    public static final class string {
        public static final int action_settings = 2131427650;
        public static final int app_name = 2131427649;
        public static final int hello_world = 2131427651;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131493133;
        public static final int AppTheme = 2131493112;
    }
}
