package com.pelraria.csi;

import android.app.Application;

import com.pelraria.csi.utils.Util;

/**
 * Keeps the application object at hand for code that has no Context of its own, and applies the
 * chosen language at the start.
 */
public class PelrariaApplication extends Application {
    private static PelrariaApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Util.applyLanguage(this);
    }

    public static PelrariaApplication getInstance() {
        return instance;
    }
}
