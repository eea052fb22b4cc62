/*
 * Starts a screen by handing the given intent, unchanged, to the calling activity;
 * MivorioActivity's Up navigation goes through it.
 */
package com.mivorio.dev614544.app703779;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
