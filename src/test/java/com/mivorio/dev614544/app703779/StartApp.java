/*
 * Starts the launcher screen, waits for the thumbnails on screen to load, and prints the title
 * plus one line per visible cell with its file name, thumbnail size and whether a drawable
 * arrived. It asserts nothing; a cell still empty after the wait is printed as not loaded.
 */
package com.mivorio.dev614544.app703779;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on its host, Robolectric, as the launcher does, and prints what the index shows.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppCompatActivity screen = (AppCompatActivity) Launcher.launch();
        System.out.println("Title: " + screen.getSupportActionBar().getTitle());
        final RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler);
        final String[] files = screen.getResources().getStringArray(R.array.Gallery113886_photo_index_files);
        Launcher.idleUntil(() -> {
            // Only attached child views are checked and printed, so cells off screen are left out,
            // unlike IndexTest, which walks every adapter position.
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Child order need not match adapter order, so the adapter position picks the file
            // name, and the printed number adds one to it: position 0 prints as Photo 1.
            int position = grid.getChildAdapterPosition(grid.getChildAt(i));
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            System.out.println("Photo " + (position + 1) + ": " + files[position] + ", "
                    + thumbnail.getLayoutParams().width + "x" + thumbnail.getLayoutParams().height
                    + (thumbnail.getDrawable() != null ? ", shown" : ", not loaded"));
        }
    }
}
