package com.github.mzule.ninegridlayout;

public final class R {
    private R() {

    }

    public static final class attr {
        private attr() {

        }

        public static final int four_gird_mode = 2130969043;
        public static final int horizontal_spacing = 2130969089;
        public static final int single_mode = 2130969777;
        public static final int single_mode_height = 2130969778;
        public static final int single_mode_overflow_scale = 2130969779;
        public static final int single_mode_width = 2130969780;
        public static final int spacing = 2130969789;
        public static final int vertical_spacing = 2130970034;
    }

    public static final class string {
        private string() {

        }

        public static final int app_name = 2131820762;
    }

    public static final class styleable {
        private styleable() {

        }

        public static final int[] NineGridLayout = { 2130969043, 2130969089, 2130969777, 2130969778, 2130969779, 2130969780, 2130969789, 2130970034 };

        public static final int NineGridLayout_four_gird_mode = 0;
        public static final int NineGridLayout_horizontal_spacing = 1;
        public static final int NineGridLayout_single_mode = 2;
        public static final int NineGridLayout_single_mode_height = 3;
        public static final int NineGridLayout_single_mode_overflow_scale = 4;
        public static final int NineGridLayout_single_mode_width = 5;
        public static final int NineGridLayout_spacing = 6;
        public static final int NineGridLayout_vertical_spacing = 7;
    }
}
