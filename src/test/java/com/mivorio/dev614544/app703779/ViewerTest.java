/*
 * Robolectric tests of the viewer screen opened with an index_position extra. They check that it
 * starts on that page and shows the page's photo, title and caption with captions hidden, that it
 * pages on, that a captions change survives recreation, and that Up leads back to the index. open
 * and page are reused by ShareTest and WallpaperTest.
 */
package com.mivorio.dev614544.app703779;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    static ActivityController<Gallery113886_Content> open(int position) {
        Intent intent = new Intent().putExtra("index_position", position);
        // setup brings the viewer to resumed and visible, so the pager's current page exists on
        // return.
        return Robolectric.buildActivity(Gallery113886_Content.class, intent).setup();
    }

    static View page(Gallery113886_Content viewer, int position) {
        // Reaches into the viewer's pagerAdapter.fragments for the page at the position; the pager
        // must already have created that page.
        return viewer.pagerAdapter.fragments.get(position).get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void viewerShowsPhotoAtIndexPositionAndPagesOn() throws Exception {
        Gallery113886_Content viewer = open(2).get();
        assertEquals(2, viewer.pager.getCurrentItem());
        final View page = page(viewer, 2);
        // The photo may arrive from Glide after setup, so the main looper is run until the page's
        // ImageView has a drawable.
        Launcher.idleUntil(() -> ((ImageView) page.findViewById(R.id.photo)).getDrawable() != null);
        assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
        assertEquals("Blue rally car", text(page, R.id.photo_title));
        assertEquals("Placeholder photo, solid blue", text(page, R.id.photo_caption));
        // Captions start hidden; the panel is GONE rather than INVISIBLE, so it takes no room.
        assertEquals(View.GONE, page.findViewById(R.id.caption_panel).getVisibility());

        viewer.pager.setCurrentItem(3);
        // Idling lets the pager create and attach the new page before its view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, viewer.pager.getCurrentItem());
        assertEquals("Yellow rally car", text(page(viewer, 3), R.id.photo_title));
    }

    @Test
    public void captionsStateSurvivesRecreation() {
        ActivityController<Gallery113886_Content> controller = open(1);
        // The captions item turns the panel on for the current page.
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, page(controller.get(), 1).findViewById(R.id.caption_panel).getVisibility());

        // recreate destroys the activity and rebuilds it from its saved state, so the page read
        // afterwards belongs to a new viewer.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Gallery113886_Content recreated = controller.get();
        assertEquals(View.VISIBLE, page(recreated, 1).findViewById(R.id.caption_panel).getVisibility());
        // A page first made after recreation takes the restored state.
        recreated.pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page(recreated, 3).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void upReturnsToIndex() {
        Gallery113886_Content viewer = open(0).get();
        // The home item goes through MivorioActivity.onOptionsItemSelected, which resolves the
        // parent from the viewer's parent class names.
        viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery113886.class.getName(), started.getComponent().getClassName());
        // CLEAR_TOP together with isFinishing shows that the viewer returns to an existing index
        // rather than stacking a new one.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(viewer.isFinishing());
    }
}
