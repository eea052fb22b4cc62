/*
 * Classifies the running device by its Build.MANUFACTURER string, which is compared as a whole and
 * ignoring case.
 */
package com.mivorio.dev614544.app703779;

import android.os.Build;

/**
 * Tells the platforms that need the app to behave differently.
 */
public final class PlatformChecker {
    private PlatformChecker() {
    }

    /** Amazon's devices let no app set the wallpaper. */
    public static boolean isWallpaperUnsupported() {
        // Only an exact name matches; a manufacturer string with extra words returns false.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
