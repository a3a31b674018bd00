package com.selmemex.keeweight;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
