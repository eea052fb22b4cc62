/*
 * Gives each screen a fixed onCreate sequence driven by abstract hooks. An optional detail style
 * is laid over the theme, then the layout is set, then the layout's toolbar becomes the action
 * bar, with an Up arrow when the screen reports its parent as reachable. Up itself is resolved
 * separately: ParentHelper.findParent walks the screen's parent class names, and the first one
 * that loads is started with the stack above it cleared while the current screen finishes. The
 * remaining hooks only declare values that each screen must supply.
 */
package com.mivorio.dev614544.app703779;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: builds the screen from the hooks that each one overrides, puts the
 * layout's toolbar in place of the action bar and leads Up to the parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Finds the screen that Up leads to among the names a screen lists as its parents.
     */
    public static class ParentHelper {
        /**
         * True when the activity's parent names list a class that loads and is not the
         * activity's own; the style does not enter into it.
         */
        public boolean isReachable(MivorioActivity activity, String style) {
            return findParent(activity) != null;
        }

        /**
         * Returns the first listed name, in list order, that is not the activity's own class and
         * can be loaded. An empty list, or one with no other loadable class, yields null, and Up
         * then falls through to the default handling.
         */
        static Class<?> findParent(MivorioActivity activity) {
            for (String name : activity.getParentClassNamesArray()) {
                // Skipping the activity's own class keeps Up from restarting the screen on top of
                // itself.
                if (name.equals(activity.getClass().getName())) {
                    continue;
                }
                try {
                    return Class.forName(name);
                } catch (ClassNotFoundException e) {
                    // Not part of this build; try the next name.
                }
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The style goes onto the theme before super.onCreate and setContentView, so the views
            // inflated afterwards already resolve its attributes; with force set to true it
            // overrides values the theme already sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            // Relies on the layout set just above containing a Toolbar with id R.id.toolbar
            // whenever isToolbarEnabled returns true.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // The arrow follows the isParentReachable hook alone; what a press on it does is
                // decided by findParent in onOptionsItemSelected.
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            }
        }
    }

    protected void setToolbarTitle(int resId) {
        // When the screen has no action bar, the title is left unchanged.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = ParentHelper.findParent(this);
            if (parent != null) {
                Intent intent = new Intent(this, parent);
                // CLEAR_TOP removes any screens above an existing parent instead of stacking a new
                // copy over them; finish also closes this screen when the parent was not already
                // in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityLauncher.launch(this, intent);
                finish();
                return true;
            }
        }
        // Every other item goes to the default handling, and so does a home press for which no
        // parent was found.
        return super.onOptionsItemSelected(item);
    }

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    /** The style applied over the theme on a detail screen. */
    protected int getDetailOverridesResId() {
        // Screens that do not override this get the DetailOverrides_UnpinnedNoImage style whenever
        // isDetailActivity returns true.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public void onDelayedAdLoad() {
    }
}
