/*
 * Robolectric tests of the index screen, started the way the launcher starts it. One test checks
 * the title, the grid's item count and span count, and the size and ARGB_8888 decoding of every
 * thumbnail once Glide has delivered them. The other taps a thumbnail and checks the intent sent
 * to the viewer. GraphicsMode NATIVE makes Robolectric decode images with real graphics code, so
 * the bitmaps carry actual configs and pixels.
 */
package com.mivorio.dev614544.app703779;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndexTest {

    private static ImageView thumbnail(RecyclerView grid, int position) {
        // Works only for positions whose holders are laid out; a position off screen gives a null
        // holder.
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void launcherOpensIndexWithSquareThumbnailsDecodedAsArgb8888() throws Exception {
        Gallery113886 index = (Gallery113886) Launcher.launch();
        assertEquals("Rally Car Wallpaper", index.getSupportActionBar().getTitle().toString());

        final RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        // Counting the resource array keeps the test in step with the photo list, as long as every
        // cell stays on screen.
        final int photos = index.getResources().getStringArray(R.array.Gallery113886_photo_index_files).length;
        assertEquals(photos, grid.getAdapter().getItemCount());
        // 320x470 px: cells of at most 320 / 3 = 106, so 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Glide decodes off the main thread and posts its results back, so the main looper is run
        // until every thumbnail has a drawable.
        Launcher.idleUntil(() -> {
            for (int i = 0; i < photos; i++) {
                if (thumbnail(grid, i).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        for (int i = 0; i < photos; i++) {
            ImageView view = thumbnail(grid, i);
            assertEquals(80, view.getLayoutParams().width);
            assertEquals(80, view.getLayoutParams().height);
            Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
            // The config shows Glide's decode options, since PhotoLoader only wraps the bitmap
            // Glide hands over.
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        }
    }

    @Test
    public void tappingThumbnailOpensViewerOnThatPhoto() throws Exception {
        Gallery113886 index = (Gallery113886) Launcher.launch();
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        // Clicking the cell at adapter position 2 must start the viewer with index_position 2.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery113886_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
        // The launcher screen must show no Up arrow, meaning the HOME_AS_UP bit is clear.
        assertTrue(index.getSupportActionBar() != null
                && (index.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) == 0);
    }
}
