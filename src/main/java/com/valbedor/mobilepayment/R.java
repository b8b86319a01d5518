package com.valbedor.mobilepayment;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class anim {
        public static final int dialog_load_animation = 0x7f01002d;
        private anim() {}
    }

    public static final class color {
        public static final int colorAccent = 0x7f060118;
        public static final int colorPrimary = 0x7f06011a;
        public static final int colorPrimaryDark = 0x7f06011b;
        public static final int transparent = 0x7f060363;
        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070052;
        public static final int activity_vertical_margin = 0x7f070055;
        private dimen() {}
    }

    public static final class drawable {
        public static final int cpay_loading_logo = 0x7f0801d0;
        public static final int cpface_loading_bg = 0x7f0801d1;
        public static final int good0 = 0x7f08021f;
        public static final int good1 = 0x7f080220;
        public static final int good2 = 0x7f080221;
        public static final int good3 = 0x7f080222;
        public static final int ic_launcher = 0x7f080273;
        public static final int ic_loading = 0x7f080276;
        public static final int icon = 0x7f080283;
        private drawable() {}
    }

    public static final class id {
        public static final int btn0 = 0x7f09012a;
        public static final int dialog_view = 0x7f09023e;
        public static final int et_property1 = 0x7f090285;
        public static final int et_property2 = 0x7f090286;
        public static final int guide = 0x7f090326;
        public static final int header = 0x7f09032b;
        public static final int img = 0x7f090464;
        public static final int img_back = 0x7f09046a;
        public static final int init_info = 0x7f09048f;
        public static final int layout_back = 0x7f0905fd;
        public static final int negativeButton = 0x7f0907ae;
        public static final int payBYapk = 0x7f09089e;
        public static final int payBYjar = 0x7f09089f;
        public static final int positiveButton = 0x7f0908c5;
        public static final int tipTextView = 0x7f090bf7;
        public static final int tv_property1 = 0x7f090ca4;
        public static final int tv_property2 = 0x7f090ca5;
        public static final int web_view = 0x7f090ea3;
        private id() {}
    }

    public static final class layout {
        public static final int activity_main = 0x7f0c0044;
        public static final int activity_mup = 0x7f0c004e;
        public static final int activity_plugin_main = 0x7f0c0059;
        public static final int activity_web_view = 0x7f0c006d;
        public static final int valbedor_initialize_main = 0x7f0c00a6;
        public static final int dialog_normal = 0x7f0c00ef;
        public static final int dialog_progress = 0x7f0c00f3;
        public static final int entry_activity = 0x7f0c0107;
        public static final int loading_dialog_view = 0x7f0c01ee;
        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e002f;
        public static final int left = 0x7f0e0031;
        private mipmap() {}
    }

    public static final class string {
        public static final int apk = 0x7f1100d2;
        public static final int app_name = 0x7f1100da;
        public static final int back = 0x7f1100e7;
        public static final int cp_loading = 0x7f110125;
        public static final int entryTitle = 0x7f110139;
        public static final int hello_world = 0x7f110180;
        public static final int is_emulator = 0x7f1101b4;
        public static final int jar = 0x7f1101b6;
        public static final int menu_settings = 0x7f1101df;
        public static final int mp_desk = 0x7f1101e8;
        public static final int payBYAPK = 0x7f11022d;
        public static final int payBYJAR = 0x7f11022e;
        public static final int pay_tips = 0x7f110243;
        public static final int rooted = 0x7f110356;
        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f12000e;
        public static final int AppTheme = 0x7f12000f;
        public static final int UPPayNew = 0x7f120296;
        public static final int loading_dialog = 0x7f12038c;
        private style() {}
    }
}
