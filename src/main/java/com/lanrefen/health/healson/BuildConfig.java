package com.lanrefen.health.healson;


public final class BuildConfig {
    
    public final static boolean DEBUG = false;
}
