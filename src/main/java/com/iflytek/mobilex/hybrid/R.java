package com.iflytek.mobilex.hybrid;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int file_path = 2132017154;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131820593;
    }
}
