package com.zalrozo.app;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
