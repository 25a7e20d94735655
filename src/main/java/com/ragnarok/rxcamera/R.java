package com.ragnarok.rxcamera;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131231411;
    }
}
