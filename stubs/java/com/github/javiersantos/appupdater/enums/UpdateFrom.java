/*
 * Stand-in for AppUpdater's UpdateFrom (see AppUpdater): where updates would be looked for.
 */
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
