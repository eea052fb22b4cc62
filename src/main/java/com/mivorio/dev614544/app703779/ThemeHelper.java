/*
 * Reads the theme resource id declared for the whole application in the manifest, through the
 * context's ApplicationInfo.
 */
package com.mivorio.dev614544.app703779;

import android.content.Context;

public final class ThemeHelper {
    private ThemeHelper() {
    }

    /** The theme the app runs with, as the manifest gives it. */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
