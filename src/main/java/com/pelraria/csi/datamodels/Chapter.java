package com.pelraria.csi.datamodels;

/**
 * a chapter of a subject; the screens only keep lists of it so far
 */

public class Chapter {
}
