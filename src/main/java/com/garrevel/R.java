package com.garrevel;

public final class R {
    private R() {
    }

    public static final class color {
        public static int ic_launcher_background = 2131099717;
        public static int splash_background = 2131099746;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 2131230838;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;
        public static int notification_channel_messages_description = 2131689665;
        public static int notification_channel_messages_id = 2131689666;
        public static int notification_channel_messages_name = 2131689667;
        public static int notification_channel_sync_description = 2131689668;
        public static int notification_channel_sync_id = 2131689669;
        public static int notification_channel_sync_name = 2131689670;
        public static int notification_new_messages_body = 2131689671;
        public static int notification_new_messages_title = 2131689672;
        public static int notification_undecryptable = 2131689673;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Esse = 2131755286;
        public static int Theme_Esse_Starting = 2131755287;

        private style() {
        }
    }

    public static final class xml {
        public static int data_extraction_rules = 2131886080;

        private xml() {
        }
    }
}
