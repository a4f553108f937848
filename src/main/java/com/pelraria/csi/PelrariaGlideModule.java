package com.pelraria.csi;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's compiler generates GlideApp, the app's Glide entry point, from it.
 */
@GlideModule
public final class PelrariaGlideModule extends AppGlideModule {
}
