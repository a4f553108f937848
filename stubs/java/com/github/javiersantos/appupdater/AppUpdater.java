/*
 * Stand-in for AppUpdater (com.github.javiersantos), which Maven Central doesn't serve and whose
 * update source is the app store: it finds no update, so start() shows nothing.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {
    private final Context context;
    private Display display;
    private UpdateFrom updateFrom;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public AppUpdater setDisplay(Display display) {
        this.display = display;
        return this;
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        this.updateFrom = updateFrom;
        return this;
    }

    /** Checks the store: no newer version is ever found, so nothing is displayed. */
    public void start() {
    }
}
