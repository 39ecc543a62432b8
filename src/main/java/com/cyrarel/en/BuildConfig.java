package com.cyrarel.en;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
