/*
 * Empty AppGlideModule subclass that overrides nothing, so Glide's defaults apply.
 */
package com.brirenix.hanju.app;

import com.bumptech.glide.module.AppGlideModule;

public class HanjuGlideModule extends AppGlideModule {
}
