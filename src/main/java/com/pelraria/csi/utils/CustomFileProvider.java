/*
 * Extends FileProvider and adds no members of its own, so it behaves exactly like its parent.
 */
package com.pelraria.csi.utils;

import android.support.v4.content.FileProvider;

public class CustomFileProvider extends FileProvider {
}
