package com.bravito;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
