/*
 * Delivers an asynchronously loaded photo to an ImageView, but only while the view's tag still
 * equals the path this callback was made for.
 */
package com.mivorio.dev614544.app703779;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded photo on its view, unless the view has been bound to another photo meanwhile: the
 * view's tag holds the path it is waiting for.
 */
public class ImageLoadCallback {
    private final ImageView view;
    private final String path;

    public ImageLoadCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // With the tag cleared, a second delivery for the same path no longer matches, and the
            // view counts as showing its photo.
            view.setTag(null);
        }
    }
}
