/*
 * Robolectric tests of sharing. Picking the share entry from a context menu, or the viewer's share
 * item, must start a chooser around an ACTION_SEND of image/jpeg whose stream is the
 * FileAssetProvider URI of the right asset. The provider itself must return the asset's exact
 * bytes and its MIME type, and throw FileNotFoundException for an unknown path. longPressAndPick
 * and read are reused by WallpaperTest.
 */
package com.mivorio.dev614544.app703779;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String DIR = "Gallery113886/gallery_703779_614544_113886/";
    /**
     * The authority is the provider's class name; the path after it is the asset path, which
     * FileAssetProvider opens after dropping the leading slash.
     */
    private static final String PROVIDER = "content://com.mivorio.dev614544.app703779.provider.FileAssetProvider/";

    /** Long-presses the view and picks the menu entry of the group. */
    static boolean longPressAndPick(Activity activity, View view, int group) {
        // createContextMenu fills the builder through the listener installed by
        // registerForContextMenu, so the menu holds the activity's entries for that view.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == group) {
                // The first entry of the group goes to onContextItemSelected, as a real long press
                // would send it; the tests pick group 3 before checking a share and group 1 before
                // checking a wallpaper.
                return activity.onContextItemSelected(item);
            }
        }
        // Fails the test when the view's menu has no entry in that group.
        throw new AssertionError("no menu entry of group " + group);
    }

    private static Uri sharedUri(Activity activity) {
        // Each call consumes one started intent, so two shares need two calls, in the same order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4096-byte chunks until read returns -1, then closes the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void shareFromIndexLongPressSharesPressedPhoto() throws Exception {
        Gallery113886 index = (Gallery113886) Launcher.launch();
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        // Position 1 is the green photo in the order the tests rely on: 0 red, 1 green, 2 blue, 3
        // yellow.
        longPressAndPick(index, grid.findViewHolderForAdapterPosition(1).itemView, 3);
        assertEquals(Uri.parse(PROVIDER + DIR + "rally_green.jpg"), sharedUri(index));
    }

    @Test
    public void shareFromViewerMenusSharesCurrentPhoto() {
        Gallery113886_Content viewer = ViewerTest.open(2).get();
        // The options item here and the long press on the page's photo below must both share the
        // photo of the opened position, 2, which is blue.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertEquals(Uri.parse(PROVIDER + DIR + "rally_blue.jpg"), sharedUri(viewer));

        longPressAndPick(viewer, ViewerTest.page(viewer, 2).findViewById(R.id.photo), 3);
        assertEquals(Uri.parse(PROVIDER + DIR + "rally_blue.jpg"), sharedUri(viewer));
    }

    @Test
    public void providerServesAssetBytesAndRefusesUnknownPaths() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        byte[] asset = read(RuntimeEnvironment.getApplication().getAssets().open(DIR + "rally_green.jpg"));
        Uri uri = Uri.parse(PROVIDER + DIR + "rally_green.jpg");
        // Opening through the resolver runs openAssetFile end to end, and the byte comparison
        // shows that the descriptor covers exactly the asset.
        assertArrayEquals(asset, read(resolver.openInputStream(uri)));
        assertEquals("image/jpeg", resolver.getType(uri));
        try {
            // missing.jpg is not among the assets, so openFd fails and the provider rethrows the
            // failure as FileNotFoundException.
            resolver.openInputStream(Uri.parse(PROVIDER + DIR + "missing.jpg"));
            fail("an unknown path opened");
        } catch (FileNotFoundException expected) {
            // as a missing file
        }
    }
}
