package com.mivorio.dev614544.app703779;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide module that sets the app's preferred bitmap decode format.
 */
public class GlideConfiguration implements GlideModule {
  @Override
  public final void a(GlideBuilder builder) {
    // Decode images as ARGB_8888.
    builder.g = DecodeFormat.PREFER_ARGB_8888;
  }
}
