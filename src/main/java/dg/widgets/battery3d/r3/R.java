package dg.widgets.battery3d.r3;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int battery_back=0x7f020000;
        public static final int battery_over_green=0x7f020001;
        public static final int battery_over_red=0x7f020002;
        public static final int battery_percent_1=0x7f020003;
        public static final int battery_percent_10=0x7f020004;
        public static final int battery_percent_11=0x7f020005;
        public static final int battery_percent_12=0x7f020006;
        public static final int battery_percent_13=0x7f020007;
        public static final int battery_percent_14=0x7f020008;
        public static final int battery_percent_15=0x7f020009;
        public static final int battery_percent_2=0x7f02000a;
        public static final int battery_percent_3=0x7f02000b;
        public static final int battery_percent_4=0x7f02000c;
        public static final int battery_percent_5=0x7f02000d;
        public static final int battery_percent_6=0x7f02000e;
        public static final int battery_percent_7=0x7f02000f;
        public static final int battery_percent_8=0x7f020010;
        public static final int battery_percent_9=0x7f020011;
        public static final int battery_small_back=0x7f020012;
        public static final int battery_small_over_green=0x7f020013;
        public static final int battery_small_over_red=0x7f020014;
        public static final int battery_small_percent_1=0x7f020015;
        public static final int battery_small_percent_10=0x7f020016;
        public static final int battery_small_percent_11=0x7f020017;
        public static final int battery_small_percent_12=0x7f020018;
        public static final int battery_small_percent_13=0x7f020019;
        public static final int battery_small_percent_14=0x7f02001a;
        public static final int battery_small_percent_15=0x7f02001b;
        public static final int battery_small_percent_2=0x7f02001c;
        public static final int battery_small_percent_3=0x7f02001d;
        public static final int battery_small_percent_4=0x7f02001e;
        public static final int battery_small_percent_5=0x7f02001f;
        public static final int battery_small_percent_6=0x7f020020;
        public static final int battery_small_percent_7=0x7f020021;
        public static final int battery_small_percent_8=0x7f020022;
        public static final int battery_small_percent_9=0x7f020023;
        public static final int ic_action_search=0x7f020024;
        public static final int ic_launcher=0x7f020025;
    }
    public static final class id {
        public static final int imgBatteryBack=0x7f070000;
        public static final int imgOver=0x7f070002;
        public static final int imgPercent=0x7f070001;
    }
    public static final class layout {
        public static final int battery_large_layout=0x7f030000;
        public static final int battery_small_layout=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int no_connection=0x7f050001;
        public static final int no_connection_title=0x7f050002;
        public static final int settings=0x7f050003;
        public static final int cancel=0x7f050004;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
    public static final class xml {
        public static final int battery_large_widget=0x7f040000;
        public static final int battery_small_widget=0x7f040001;
    }
}
