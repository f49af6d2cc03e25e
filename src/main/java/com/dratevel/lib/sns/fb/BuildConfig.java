package com.dratevel.lib.sns.fb;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
