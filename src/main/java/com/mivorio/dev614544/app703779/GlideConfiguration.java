/*
 * A Glide module that asks Glide to decode bitmaps as ARGB_8888, keeping an alpha channel and full
 * colour depth; it registers no extra components.
 */
package com.mivorio.dev614544.app703779;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
  @Override
  public final void applyOptions(Context context, GlideBuilder builder) {
    // Decode images as ARGB_8888.
    builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
  }

  @Override
  public final void registerComponents(Context context, Glide glide) {
  }
}
