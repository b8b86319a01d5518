package com.umeng.message.push;

public final class  R {
	private R() {}

	public static final class id {
		public static final int u_push_notification_banner_image = 2131299523;
		public static final int u_push_notification_content = 2131299524;
		public static final int u_push_notification_icon = 2131299525;
		public static final int u_push_notification_title = 2131299526;
		public static final int u_push_notification_top = 2131299527;
		private id() {}
	}

	public static final class layout {
		public static final int upush_bar_image_notification = 2131493731;
		public static final int upush_notification_banner = 2131493733;
		private layout() {}
	}

    public static final class style {
        public static final int UPushNotifyActivity = 2131886743;
        private style() {}
    }
}
