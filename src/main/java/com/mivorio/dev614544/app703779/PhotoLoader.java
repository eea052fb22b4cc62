/*
 * Keeps a per-loader map from asset path to decoded drawable in front of Glide. A hit is returned
 * at once; a miss starts a Glide load, whose result is stored in the map and passed to an
 * ImageLoadCallback. getInstance hands out one loader shared across the process, while create
 * gives a separate loader with its own map. Entries stay for the loader's lifetime.
 */
package com.mivorio.dev614544.app703779;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the photos from the assets through Glide, so GlideConfiguration's options apply, and keeps
 * what it has loaded. Called on the main thread.
 */
public class PhotoLoader {
    private static PhotoLoader instance;

    private final Context context;
    private final Map<String, BitmapDrawable> loaded = new HashMap<String, BitmapDrawable>();

    private PhotoLoader(Context context) {
        // The application context is kept so that a shared loader does not hold on to the screen
        // that first asked for it.
        this.context = context.getApplicationContext();
    }

    /** The loader that the app's screens share. */
    public static synchronized PhotoLoader getInstance(Context context) {
        // Synchronized so that concurrent first calls build only one loader; the context of the
        // first call is the one kept.
        if (instance == null) {
            instance = new PhotoLoader(context);
        }
        return instance;
    }

    /** A loader of its own. */
    public static PhotoLoader create(Context context) {
        return new PhotoLoader(context);
    }

    /**
     * Returns the drawable at once when this loader holds it already. Otherwise returns null and
     * hands the drawable to the callback on the main thread once Glide has loaded it.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable drawable = loaded.get(assetPath);
        if (drawable != null) {
            return drawable;
        }
        Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable result = new BitmapDrawable(context.getResources(), bitmap);
                        // Storing the drawable before calling back lets a later bind of the same
                        // path get it synchronously. A second miss made while this load is still
                        // running starts its own request, and its result replaces this entry.
                        loaded.put(assetPath, result);
                        callback.onImageLoaded(result);
                    }
                });
        // Null tells the caller to leave its view waiting for the callback.
        return null;
    }
}
