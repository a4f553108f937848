package com.pelraria.csi;

import android.app.Application;

/**
 * Keeps the application object at hand for code that has no Context of its own.
 */
public class PelrariaApplication extends Application {
    private static PelrariaApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static PelrariaApplication getInstance() {
        return instance;
    }
}
