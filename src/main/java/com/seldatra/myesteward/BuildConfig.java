package com.seldatra.myesteward;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
