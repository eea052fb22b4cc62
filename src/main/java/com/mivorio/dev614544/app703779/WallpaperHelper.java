/*
 * Both public checks rest on one manufacturer test. The matched manufacturer prefers the
 * attach-data route and is treated as having no system picker; every other device gets the
 * opposite answer to both.
 */
package com.mivorio.dev614544.app703779;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * The platform's ways of setting a wallpaper besides ACTION_ATTACH_DATA and WallpaperManager.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * Barnes &amp; Noble's devices have no system wallpaper picker and take the attach-data route
     * on every release.
     */
    private static boolean isNook() {
        return "BarnesAndNoble".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether this platform takes ACTION_ATTACH_DATA even on releases before Gingerbread. */
    public static boolean prefersAttachData() {
        return isNook();
    }

    /** Whether the system wallpaper picker can be opened. */
    public static boolean hasWallpaperChooser() {
        return !isNook();
    }

    /** Opens the system wallpaper picker. */
    public static void openWallpaperChooser(Activity activity) {
        // startActivity throws ActivityNotFoundException when no activity handles
        // ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
