package com.iflytek.mobilex.audioPlayer;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int croods_file_path = 2132017153;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131820593;
    }
}
