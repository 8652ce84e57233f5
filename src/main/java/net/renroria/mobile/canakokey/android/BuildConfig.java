package net.renroria.mobile.canakokey.android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "net.renroria.mobile.canakokey.android";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1416;
    public static final String VERSION_NAME = "6.0.2";
}
