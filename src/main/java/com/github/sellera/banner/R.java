package com.github.sellera.banner;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int autoPlaying = 0x7f03002c;
        public static final int centerScale = 0x7f030064;
        public static final int indicatorGravity = 0x7f030106;
        public static final int indicatorMarginBottom = 0x7f030107;
        public static final int indicatorMarginLeft = 0x7f030108;
        public static final int indicatorMarginRight = 0x7f030109;
        public static final int indicatorSelectedSrc = 0x7f03010a;
        public static final int indicatorSpace = 0x7f03010b;
        public static final int indicatorUnselectedSrc = 0x7f03010c;
        public static final int infinite = 0x7f030112;
        public static final int interval = 0x7f030115;
        public static final int itemSpace = 0x7f030121;
        public static final int moveSpeed = 0x7f030181;
        public static final int orientation = 0x7f030188;
        public static final int showIndicator = 0x7f0301b1;
    }

    public static final class id {
        private id() {
        }

        public static final int center = 0x7f08004c;
        public static final int horizontal = 0x7f0800d8;
        public static final int left = 0x7f080122;
        public static final int right = 0x7f08018a;
        public static final int vertical = 0x7f0802d3;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0f0050;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int Banner_autoPlaying = 0;
        public static final int Banner_banner_default_image = 1;
        public static final int Banner_banner_layout = 2;
        public static final int Banner_centerScale = 3;
        public static final int Banner_delay_time = 4;
        public static final int Banner_image_scale_type = 5;
        public static final int Banner_indicatorGravity = 6;
        public static final int Banner_indicatorMarginBottom = 7;
        public static final int Banner_indicatorMarginLeft = 8;
        public static final int Banner_indicatorMarginRight = 9;
        public static final int Banner_indicatorSelectedSrc = 10;
        public static final int Banner_indicatorSpace = 11;
        public static final int Banner_indicatorUnselectedSrc = 12;
        public static final int Banner_indicator_drawable_selected = 13;
        public static final int Banner_indicator_drawable_unselected = 14;
        public static final int Banner_indicator_height = 15;
        public static final int Banner_indicator_margin = 16;
        public static final int Banner_indicator_width = 17;
        public static final int Banner_infinite = 18;
        public static final int Banner_interval = 19;
        public static final int Banner_is_auto_play = 20;
        public static final int Banner_is_loop = 21;
        public static final int Banner_itemSpace = 22;
        public static final int Banner_moveSpeed = 23;
        public static final int Banner_orientation = 24;
        public static final int Banner_scroll_time = 25;
        public static final int Banner_showIndicator = 26;
        public static final int Banner_title_background = 27;
        public static final int Banner_title_height = 28;
        public static final int Banner_title_textcolor = 29;
        public static final int Banner_title_textsize = 30;
        public static final int[] Banner = {
                0x7f03002c, 0x7f030037, 0x7f030038, 0x7f030064, 0x7f0300b0, 0x7f030104,
                0x7f030106, 0x7f030107, 0x7f030108, 0x7f030109, 0x7f03010a, 0x7f03010b,
                0x7f03010c, 0x7f03010d, 0x7f03010e, 0x7f03010f, 0x7f030110, 0x7f030111,
                0x7f030112, 0x7f030115, 0x7f030118, 0x7f030119, 0x7f030121, 0x7f030181,
                0x7f030188, 0x7f0301a8, 0x7f0301b1, 0x7f030260, 0x7f030261, 0x7f030262,
                0x7f030263
        };
    }
}
