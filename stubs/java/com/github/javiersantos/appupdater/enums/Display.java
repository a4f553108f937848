/*
 * Stand-in for AppUpdater's Display (see AppUpdater): how an update would be shown.
 */
package com.github.javiersantos.appupdater.enums;

public enum Display {
    DIALOG
}
