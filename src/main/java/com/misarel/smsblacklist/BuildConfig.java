package com.misarel.smsblacklist;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
