package com.umeng;

public final class  R {
	private R() {}
	
	public static final class drawable { 
		public static final int umeng_socialize_back_icon = 2131232300;
		public static final int umeng_socialize_btn_bg = 2131232302;
		public static final int umeng_socialize_copy = 2131232313;
		public static final int umeng_socialize_copyurl = 2131232314;
		public static final int umeng_socialize_delete = 2131232316;
		public static final int umeng_socialize_edit_bg = 2131232319;
		public static final int umeng_socialize_menu_default = 2131232332;
		public static final int umeng_socialize_more = 2131232333;
		public static final int umeng_socialize_share_music = 2131232351;
		public static final int umeng_socialize_share_video = 2131232355;
		public static final int umeng_socialize_share_web = 2131232356;
		private drawable() {}
	}
	public static final class id {
		public static final int progress_bar_parent = 2131298614;
		public static final int root = 2131298735;
		public static final int socialize_image_view = 2131298870;
		public static final int socialize_text_view = 2131298871;
		public static final int umeng_back = 2131299782;
		public static final int umeng_del = 2131299783;
		public static final int umeng_image_edge = 2131299784;
		public static final int umeng_share_btn = 2131299785;
		public static final int umeng_share_icon = 2131299786;
		public static final int umeng_socialize_follow = 2131299800;
		public static final int umeng_socialize_follow_check = 2131299801;
		public static final int umeng_socialize_share_bottom_area = 2131299820;
		public static final int umeng_socialize_share_edittext = 2131299821;
		public static final int umeng_socialize_share_titlebar = 2131299828;
		public static final int umeng_socialize_share_word_num = 2131299829;
		public static final int umeng_socialize_titlebar = 2131299845;
		public static final int umeng_title = 2131299846;
		public static final int umeng_web_title = 2131299847;
		public static final int webView = 2131299999;
		private id() {}
	}
	public static final class layout { 
		public static final int socialize_share_menu_item = 2131493556;
		public static final int umeng_socialize_oauth_dialog = 2131493721;
		public static final int umeng_socialize_share = 2131493723;
		private layout() {}
	}
	public static final class string {

		public static final int umeng_socialize_sharetodouban = 2131821621;
		public static final int umeng_socialize_sharetolinkin = 2131821622;
		public static final int umeng_socialize_sharetorenren = 2131821623;
		public static final int umeng_socialize_sharetosina = 2131821624;
		public static final int umeng_socialize_sharetotencent = 2131821625;
		public static final int umeng_socialize_sharetotwitter = 2131821626;

        public static final int app_name = 2131820762;
        private string() {}
    }

    public static final class style {

        public static final int umeng_socialize_popup_dialog = 2131887031;
        
        public static final int Theme_UMDefault = 2131886683;
        private style() {}
    }
}
