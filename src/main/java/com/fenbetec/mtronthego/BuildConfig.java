package com.fenbetec.mtronthego;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
