package com.zoho.apptics.rateus;

public final class R {
    public static final class string {
        private string() {
        }

        public static final int apptics_rate_us_desc = 2132017278;
        public static final int apptics_rate_us_do_rate = 2132017279;
        public static final int apptics_rate_us_feedback = 2132017280;
        public static final int apptics_rate_us_later = 2132017281;
        public static final int apptics_rate_us_title = 2132017282;
    }

    private R() {
    }
}
