package com.galtenor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
