package dg.lib;

public final class R {
	public static final class drawable {
		public static final int ic_action_search=0x7f020024;
		public static final int ic_launcher = 0x7f020025;
	}
	
	public static final class string {
		public static final int app_name = 0x7f050000;
        public static final int no_connection = 0x7f050001;
        public static final int no_connection_title = 0x7f050002;
        public static final int settings = 0x7f050003;
        public static final int cancel = 0x7f050004;
    }
	
	public static final class style {
        public static final int AppTheme = 0x7f060000;
    }
}
