package com.mellelia.gleeforever;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.mellelia.gleeforever";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "armeabi";
    public static final int VERSION_CODE = 140601130;
    public static final String VERSION_NAME = "";
}
