package com.velvatix.rangepickerlibrary;

public final class R {
    private R() {}

    public static final class attr {
        public static final int absoluteMinValue = 2130968588;
        public static final int absoluteMaxValue = 2130968587;
        public static final int singleThumb = 2130969776;
        private attr() {}

    }

    public static final class drawable {
        public static final int seek_thumb_disabled = 2131231894;
        public static final int seek_thumb_max = 2131231895;
        public static final int seek_thumb_min = 2131231896;
        public static final int seek_thumb_normal = 2131231897;
        public static final int seek_thumb_pressed = 2131231898;
        public static final int seek_thumb_small = 2131231899;
        private drawable() {}

    }

    public static final class id {
        public static final int library_layoutSteps = 2131297857;
        public static final int library_rangePicker = 2131297858;
        public static final int textViewTitle = 2131299249;
        private id() {}

    }

    public static final class layout {
        public static final int library_price_range_view = 2131493350;
        private layout() {}

    }

    public static final class string {
        public static final int app_name = 2131820762;
        private string() {}

    }

    public static final class style {
        public static final int ThemeDialog = 2131886685;
        public static final int rangeSeekBar_step_views = 2131886997;
        private style() {}

    }

    public static final class styleable {
        public static final int RangePicker_absoluteMaxValue = 0;
        public static final int RangePicker_absoluteMinValue = 1;
        public static final int RangePicker_singleThumb = 2;

        public static final int[] RangePicker = {
                R.attr.absoluteMaxValue, R.attr.absoluteMinValue, R.attr.singleThumb
        };
        private styleable() {}

    }
}
