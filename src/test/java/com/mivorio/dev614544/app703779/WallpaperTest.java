/*
 * Robolectric tests of setting a wallpaper from the index and from the viewer. With the storage
 * permission granted, the chosen photo is copied into Pictures/Rally Car Wallpaper, first as
 * wallpaper.jpg and then as wallpaper1.jpg, registered in MediaStore and offered through a chooser
 * around ACTION_ATTACH_DATA. Without the permission a request with code 2 is made, a denial leaves
 * everything as it was, and when a rationale is due a dialog asks first. When no app takes the
 * chooser the system picker opens; on a platform WallpaperHelper treats as having no picker, the
 * photo is streamed to WallpaperManager and a toast follows the next wallpaper change.
 */
package com.mivorio.dev614544.app703779;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Stand-in for the device's WallpaperManager: Robolectric's own shadow of it cannot load on
     * SDK 35 (it names android.app.wallpaper classes of later releases). Keeps what is streamed in.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperManagerStandIn {
        /**
         * Static, so it keeps the last streamed photo across instances; the test clears it before
         * the set it checks.
         */
        static byte[] wallpaper;

        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            // Shadow.newInstanceOf builds a WallpaperManager without running its constructor, so
            // getInstance returns an object whose setStream is served by this class.
            return Shadow.newInstanceOf(WallpaperManager.class);
        }

        @Implementation
        protected int setStream(InputStream data) throws IOException {
            // Reads the whole stream and closes it, so the test can compare it byte for byte with
            // the asset; the returned 1 is only the id handed back to the caller.
            wallpaper = ShareTest.read(data);
            return 1;
        }
    }

    /**
     * The permission the wallpaper code requests; grant and the results passed to
     * onRequestPermissionsResult use this same array.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static File copy(String name) {
        // Where the test expects the copies: a Rally Car Wallpaper folder in the public Pictures
        // directory of Robolectric's external storage.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Rally Car Wallpaper/" + name);
    }

    private static byte[] photo(String file) throws Exception {
        return ShareTest.read(RuntimeEnvironment.getApplication().getAssets()
                .open("Gallery113886/gallery_703779_614544_113886/" + file));
    }

    private static View thumbnail(Gallery113886 index, int position) {
        return ((RecyclerView) index.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /** The next activity started, past the system's permission request. */
    private static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Permission requests show up as started activities with ACTION_REQUEST_PERMISSIONS.
        // Skipping them leaves the next real start, or null when none followed.
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** The attach-data chooser was started for the MediaStore row registered for the copy. */
    private static void assertAttachDataChooser(Activity activity, File copy) {
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        List<ShadowContentResolver.InsertStatement> rows =
                shadowOf(activity.getContentResolver()).getInsertStatements();
        // The latest insert is the row for the copy just made.
        ShadowContentResolver.InsertStatement row = rows.get(rows.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        // The DATA column must hold the copy's absolute path.
        assertEquals(copy.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        // The attached URI must be the row's URI with an id equal to the number of inserts so far,
        // so after the second copy it ends in /2.
        assertEquals(row.getUri() + "/" + rows.size(), attach.getData().toString());
    }

    @Test
    public void indexSetsWallpaperOnceGrantedAndNamesTheNextCopyWallpaper1() throws Exception {
        Gallery113886 index = (Gallery113886) Launcher.launch();
        // Without the grant, the pick only requests the permission with code 2 and writes no file.
        ShareTest.longPressAndPick(index, thumbnail(index, 0), 1);
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        assertFalse(copy("wallpaper.jpg").exists());

        grant();
        // Delivering the granted result makes the index finish the pending set, copying the red
        // photo from position 0.
        index.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(photo("rally_red.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        assertAttachDataChooser(index, copy("wallpaper.jpg"));

        // With the permission already granted, the second pick copies at once, and while
        // wallpaper.jpg is present the new copy is named wallpaper1.jpg.
        ShareTest.longPressAndPick(index, thumbnail(index, 1), 1);
        assertArrayEquals(photo("rally_green.jpg"), Files.readAllBytes(copy("wallpaper1.jpg").toPath()));
        assertAttachDataChooser(index, copy("wallpaper1.jpg"));
    }

    @Test
    public void viewerSetsWallpaperFromOptionsAndLongPressMenus() throws Exception {
        // Granted before the viewer opens, so its options item copies at once.
        grant();
        Gallery113886_Content viewer = ViewerTest.open(2).get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertArrayEquals(photo("rally_blue.jpg"), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        assertAttachDataChooser(viewer, copy("wallpaper.jpg"));

        // Moving to page 3 and idling creates that page, whose photo is long-pressed next.
        viewer.pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        ShareTest.longPressAndPick(viewer, ViewerTest.page(viewer, 3).findViewById(R.id.photo), 1);
        assertArrayEquals(photo("rally_yellow.jpg"), Files.readAllBytes(copy("wallpaper1.jpg").toPath()));
        assertAttachDataChooser(viewer, copy("wallpaper1.jpg"));
    }

    @Test
    public void deniedPermissionAppliesNothing() throws Exception {
        Gallery113886 index = (Gallery113886) Launcher.launch();
        ShareTest.longPressAndPick(index, thumbnail(index, 0), 1);
        // A code 2 result with a denial must leave nothing copied and nothing started, on the
        // index and then on the viewer.
        index.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});

        Gallery113886_Content viewer = ViewerTest.open(0).get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        viewer.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});

        assertFalse(copy("wallpaper.jpg").exists());
        // nextStarted skips the permission requests themselves, so null means that neither a
        // chooser nor a picker was started.
        assertNull(nextStarted(index));
        assertNull(nextStarted(viewer));
    }

    @Test
    public void rationaleDialogPositiveButtonRequestsPermission() throws Exception {
        // With a rationale due, neither screen requests the permission at once; each shows a
        // dialog instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(STORAGE[0], true);
        Gallery113886 index = (Gallery113886) Launcher.launch();
        ShareTest.longPressAndPick(index, thumbnail(index, 0), 1);
        Gallery113886_Content viewer = ViewerTest.open(0).get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));

        for (Activity screen : new Activity[] {index, viewer}) {
            assertNull(shadowOf(screen).getLastRequestedPermission());
        }
        // Each screen's dialog: the negative button requests nothing, the positive one asks.
        AlertDialog viewerDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        viewerDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        // Asking again shows a new dialog, and its positive button then makes the request with
        // code 2.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);

        // A fresh long press on the index brings up the latest dialog, which is the one whose
        // positive button is clicked.
        ShareTest.longPressAndPick(index, thumbnail(index, 0), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    @Config(shadows = WallpaperManagerStandIn.class)
    public void withoutChooserTargetPickerOpensElseWallpaperManagerIsSetAndOnlyThenToasts() throws Exception {
        grant();
        // checkActivities makes starting an unresolved intent throw; with only the picker
        // registered, the start the test expects is ACTION_SET_WALLPAPER.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "Picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Gallery113886_Content viewer = ViewerTest.open(1).get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertEquals(Intent.ACTION_SET_WALLPAPER, nextStarted(viewer).getAction());

        // A platform with no picker: the photo goes to WallpaperManager.
        ShadowBuild.setManufacturer("BarnesAndNoble");
        Gallery113886 index = (Gallery113886) Launcher.launch();
        // A wallpaper change before any set made by the app must not raise a toast.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // Cleared so that the assertion below sees only this set.
        WallpaperManagerStandIn.wallpaper = null;
        // Position 2 is the blue photo; with no picker on this platform, its bytes go to
        // WallpaperManager.setStream.
        ShareTest.longPressAndPick(index, thumbnail(index, 2), 1);
        assertArrayEquals(photo("rally_blue.jpg"), WallpaperManagerStandIn.wallpaper);
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts after one set must give exactly one toast, so the toast is tied to
        // a set made by the app and is shown once.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }
}
