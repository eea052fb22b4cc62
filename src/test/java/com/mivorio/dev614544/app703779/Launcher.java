/*
 * Helpers shared by the Robolectric tests. launch resolves the launcher activity from the manifest
 * and runs it through setup. idleUntil drains the main looper in a bounded loop while waiting for
 * work finished on other threads.
 */
package com.mivorio.dev614544.app703779;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Test helpers: start the app as the launcher does, and wait for Glide's loads. */
final class Launcher {
    private Launcher() {
    }

    /** Brings up the activity that the manifest names as the launcher's. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create and resume and makes the window visible, so the
        // views are laid out on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds; Glide decodes off the main thread. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. On timeout it returns without failing
        // and leaves the caller's assertions to report the problem.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs anything posted by the step that satisfied the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
