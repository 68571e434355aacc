package com.chinamobile.middleware.authjs;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
