/*
 * A ViewPager subclass inflated by name from a layout; the two-argument constructor is the one
 * layout inflation calls.
 */
package com.mivorio.dev614544.app703779;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager, as layout photo_main names it.
 */
public class PhotoViewPager extends ViewPager {
    /** Cleared by the viewer when a page is selected. */
    Object e;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
