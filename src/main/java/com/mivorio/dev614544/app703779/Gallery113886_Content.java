/*
 * Shows the bundled asset photos in a swipeable pager, building each page from three parallel
 * string arrays of file names, titles and captions at the same index. The adapter keeps weak
 * references to the page fragments it has created, so the captions toggle in the options menu can
 * reach pages already in memory as well as the current one. The context and options menus lead to
 * sharing, which uses a chooser over a content URI for the asset. They also lead to setting the
 * wallpaper, which checks the external-storage write permission, then either streams the asset to
 * the wallpaper manager or exports a copy, registers it with the media store and offers an
 * attach-data chooser. A receiver registered in onCreate and unregistered in onDestroy shows a
 * toast when a wallpaper change arrives while a direct set is pending, and the caption state is
 * kept across recreation in the saved instance state.
 */
package com.mivorio.dev614544.app703779;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery113886_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
  // Context menu group ids.
  private static final int MENU_SET_WALLPAPER = 1;
  private static final int MENU_ADD_TO_CONTACTS = 2;
  private static final int MENU_SHARE = 3;

  /**
   * Static, so it is shared by every instance of this activity; only isParentReachable uses it.
   */
  private static MivorioActivity.ParentHelper parentHelper = new MivorioActivity.ParentHelper();

  PhotoPagerAdapter pagerAdapter;
  PhotoViewPager pager;

  int selectedIndex = -1;
  /**
   * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
   */
  private boolean useIntentIndex = true;

  /**
   * Evaluated once when the instance is built; it gates the wallpaper context item, the wallpaper
   * options item and both routes inside setWallpaper.
   */
  private boolean canSetWallpaper = !PlatformChecker.isWallpaperUnsupported();
  private boolean canShare = true;

  // Wallpaper pending flag.
  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
  /**
   * Set just before a direct setStream call and cleared on IOException or when the receiver
   * handles the resulting broadcast, so the success toast appears only for wallpapers set here.
   */
  private boolean wallpaperPending = false;

  /**
   * Besides seeding captionsVisible, this decides whether the captions options item survives
   * onCreateOptionsMenu; with false it is removed.
   */
  private boolean defaultCaptionsOn = false;

  /**
   * Read by getItem for every newly built page and passed to every caption update, so pages
   * created later inherit the current state.
   */
  private boolean captionsVisible = defaultCaptionsOn;

  /**
   * Set to 2 before each permission request; onRequestPermissionsResult acts only on code 2.
   */
  private int permissionRequestCode;

  /**
   * Created in onCreate before the adapter is attached, because getItem hands it to every new page
   * fragment.
   */
  private PhotoLoader photoLoader = null;


  /**
   * The map holds weak references keyed by page position, so it never keeps a fragment alive after
   * the state adapter drops it.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    // Fragments currently in memory, by position.
    Map<Integer, WeakReference<Fragment>> fragments =  new HashMap<Integer, WeakReference<Fragment>>();

    public PhotoPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
      PhotoViewerFragment result = null;
      Resources resources = getResources();
      if (resources != null) {
        // The three arrays are read again on each call and indexed by the same position, so the
        // titles and captions arrays must be at least as long as the files array that sets
        // getCount.
        String[] photoFiles = resources.getStringArray(R.array.Gallery113886_photo_files);
        String[] photoTitles = resources.getStringArray(R.array.Gallery113886_photo_titles);
        String[] photoCaptions = resources.getStringArray(R.array.Gallery113886_photo_captions);
        if (photoFiles != null && photoTitles != null && photoCaptions != null) {
          // For example, position 2 gives the asset path under the gallery folder followed by
          // photoFiles[2], the same form that getPhotoPath builds.
          String fileName = "Gallery113886/gallery_703779_614544_113886/"+ photoFiles[position];
          String title = photoTitles[position];
          String caption = photoCaptions[position];
          result = PhotoViewerFragment.newInstance(fileName, title, caption, captionsVisible, photoLoader);
        }
      }
      // Null only when resources or one of the arrays is unavailable.
      return result;
    }

    @Override
    public int getCount() {
      return getResources().getStringArray(R.array.Gallery113886_photo_files).length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The base adapter returns the fragment already held for this position, and calls getItem
      // only when there is none, so updateFragment can use this method to look up a page.
      Object result = super.instantiateItem(container, position);
      if (result != null) {
        PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) result;
        // Update the collection of fragments so that we can poke the new fragment if the
        // caption setting changes.
        WeakReference<Fragment> weakFragment = fragments.get(position);
        // The previous reference for this position is cleared before it is replaced, so the map
        // holds at most one entry per position.
        if (weakFragment != null)
          weakFragment.clear();
        fragments.put(position, new WeakReference<Fragment>(photoViewerFragment));
      }
      return result;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
      super.destroyItem(container, position, object);
      // The key stays in the map with a cleared reference, so later lookups get a reference whose
      // get() returns null instead of a missing entry.
      WeakReference<Fragment> weakFragment = fragments.get(position);
      if (weakFragment != null) {
        weakFragment.clear();
      }
    }
  }

  private Uri exportImage(int index, boolean isWallpaper) {
    final String fileName = getPhotoPath(index);
    File targetFile = null;
    Uri fileUri = null;

    if (fileName != "") {
      // Create the output filename based on the source filename.
      fileUri = Uri.parse(fileName);
      if (fileUri != null) {
        String lastPathSegment = fileUri.getLastPathSegment();
        // Keeps the extension with its dot, for example "car.jpg" gives ".jpg".
        String fileExt = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
        String baseName = lastPathSegment;
        // Wallpaper exports always use the base name "wallpaper" with the source extension, so
        // repeated exports become wallpaper.jpg, wallpaper1.jpg, wallpaper2.jpg and so on.
        if (isWallpaper) {
          baseName = "wallpaper";
          if (lastPathSegment == null || "".equals(lastPathSegment)) {
            baseName = "wallpaper";
            fileExt = ".jpg";
          } else {
            fileExt = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
            baseName = "wallpaper";
          }
        } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
          baseName = "image";
          fileExt = ".jpg";
        }

        // Ensure the ouput folder exists.
        File outputDir;
        // getExternalStoragePublicDirectory exists only from API 8, so older devices build the
        // same Pictures path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Rally Car Wallpaper");
        } else {
          outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Rally Car Wallpaper");
        }
        // mkdirs also creates any missing parent folders.
        if (!outputDir.exists())
          outputDir.mkdirs();

        String savePath = outputDir.getAbsolutePath();
        if (savePath != null) {
          // Generate a unique filename with an incrementing counter.
          savePath = uniqueFilePath(savePath, baseName, fileExt);
        }
        if (savePath != null) {
          fileUri = Uri.parse(savePath);
          if (fileUri != null) {
            targetFile = new File(fileUri.getPath());
          }
        } else {
          fileUri = null;
        }

        if (targetFile != null) {
          try {
            // openFd only works for assets stored uncompressed; otherwise it throws IOException,
            // which reaches the catch below.
            copyAssetToFile(getResources().getAssets().openFd(fileName), targetFile);
            // The scan request lets the media store index the new file, which the attach-data
            // route in setWallpaper then looks up by path.
            final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
            sendBroadcast(intent);
          } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }

    return fileUri;
  }

  private static String uniqueFilePath(String root, String name, String ext) {
    int count = 0;
    String fileName = name + ext;
    File file = new File(root, fileName);

    while(file.exists()) {
        count++;
        fileName = name + count + ext;
        file = new File(root, fileName);
    }

    String result = "file://" + root + File.separator + fileName;
    return result;
  }

  /**
   * If the permission is already held, it sets the wallpaper for the current page at once.
   * Otherwise it requests the permission, showing an explanation dialog first when the platform
   * asks for one, and the work continues in onRequestPermissionsResult.
   */
  private void checkPermissionAndSetWallpaper() {
    permissionRequestCode = 2;
    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
      // First, check if we've previously asked for the permission and
      // display an appropriate explanation if need be.
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        String msg = this.getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Cancel shares this listener, but only the positive button leads to a request;
            // cancelling leaves the wallpaper unset.
            switch (which) {
              case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(Gallery113886_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                break;
            }
          }
        };
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create();
        alertDialog.show();
      } else {
        // If this is the first time we've asked then request it.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
      }
    } else {
      // Permission has been granted, so do the stuff.
      setWallpaper(pager.getCurrentItem());
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      // The arrays are empty when the request is cancelled. Only the first result is checked
      // because exactly one permission is requested, and a denial ends silently.
      case 2: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // permission granted.
          setWallpaper(pager.getCurrentItem());
        }
        break;
      }
      default: {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
      }
    }
  }

  /**
   * The bounds check lets callers pass position + 1 past the last page without effect.
   * instantiateItem returns the existing fragment or creates one, and userAction is passed through
   * to the fragment.
   */
  private void updateFragment(int index, boolean captionsVisible, boolean userAction) {
    if (index >= 0 && index < pagerAdapter.getCount()) {
      PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
      if (fragment != null)
        fragment.setCaptionsVisible(captionsVisible, userAction);
    }
  }

  /**
   * Copies in 8 KB chunks until read returns -1, and closes both streams in finally whether or not
   * the copy succeeded. IOExceptions from the copy or from close are logged and rethrown to the
   * caller.
   */
  private static void copyAssetToFile(AssetFileDescriptor fileAsset, File outputFile) throws IOException {
    InputStream in = null;
    OutputStream out = null;

    try {
      byte[] buffer = new byte[8192];
      int length = 0;

      in = new BufferedInputStream(fileAsset.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(outputFile));

      while ((length = in.read(buffer)) != -1) {
        out.write(buffer, 0, length);
      }
    }
    catch (final IOException e) {
      e.printStackTrace();
      throw e;
    }
    finally {
      try {
        if (in != null)
          in.close();
        if (out != null)
          out.close();
      }
      catch (final IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Returns a chooser wrapping an image/jpeg ACTION_SEND, or null when sharing is off or the index
   * has no photo path. The stream URI is the provider authority followed by the asset path, so the
   * provider serves the file straight from the assets.
   */
  private Intent createShareIntent(int position) {
    Intent intent = null;
    Intent result = null;

    if (canShare) {
      if (canShare) {
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        String fileName = getPhotoPath(position);
        if (fileName != "") {
          intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev614544.app703779.provider.FileAssetProvider/" + fileName));
        } else {
          intent = null;
        }
      }

      if (intent != null) {
        result = Intent.createChooser(intent, getString(R.string.share_using));
      }
    }

    return result;
  }


  // Returns the asset path of the photo at the given index, or an empty string.
  private String getPhotoPath(int index) {
    final String[] photos = getResources().getStringArray(R.array.Gallery113886_photo_files);
    String path = "";
    // Validate index.
    if (index >= 0 && index < photos.length && photos[index] != "") {
      String photoFile = photos[index];
      path = "Gallery113886/gallery_703779_614544_113886/" + photoFile;
    }
    return path;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setToolbarTitle(R.string.Gallery113886_activity_title);

    // The caption state must be settled before setAdapter, because getItem reads it when it builds
    // the first pages.
    captionsVisible = defaultCaptionsOn;

    // Check to see if we have a restored gallery state.
    if (savedInstanceState != null) {
      // Defaults to true when the key is missing, unlike the false field default.
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }

    photoLoader = PhotoLoader.create(this);

    // Register a receiver to be notified of wallpaper-setting
    final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, filter);

    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

    pager = (PhotoViewPager) findViewById(R.id.pager);

    // Styling: Provide margin between pager segments.
    int marginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
    pager.setPageMargin(marginPixels);

    // Perform the fragment initialisation.
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(this);

    if (useIntentIndex) {
      Bundle extras = getIntent().getExtras();
      // -1 from a missing extra leaves the pager on its first page; setCurrentItem clamps other
      // values to the page range.
      int index = extras != null ? extras.getInt("index_position", -1) : -1;
      if (index != -1) {
        // false jumps to the page without a scroll animation.
        pager.setCurrentItem(index, false);
      }
    }

    // Load the content ad.
    AdsHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPosition.CONTENT);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    // Items are told apart by group id with item id 0, and only the wallpaper and share groups are
    // ever added.
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (canSetWallpaper)
      menu.add(MENU_SET_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
    if (canShare)
      menu.add(MENU_SHARE, 0, 0, R.string.photo_context_menu_share);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean result = false;
    // The selected pager page, not the view that opened the menu, decides which photo is used.
    int index = pager.getCurrentItem();
    if (index != -1) {
      result = true;
      switch(item.getGroupId()) {
        case MENU_SET_WALLPAPER:
        {
          // Show set wallpaper if we can.
          if (canSetWallpaper)
            checkPermissionAndSetWallpaper();
          break;
        }
        case MENU_ADD_TO_CONTACTS:
        {
          break;
        }
        case MENU_SHARE:
        {
          // Show chooser for share intents if we can.
          if (canShare) {
            Intent intent = createShareIntent(index);
            if (intent != null)
              startActivity(intent);
          }
          break;
        }
        default:
        {
          // Unknown groups are passed to the superclass, which decides the return value.
          result = super.onContextItemSelected(item);
          break;
        }
      }
    } else {
      result = super.onContextItemSelected(item);
    }
    return result;
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  /**
   * Below API 9, unless WallpaperHelper prefers attach data, the asset bytes go straight to
   * WallpaperManager.setStream. Otherwise the photo is exported, matched or inserted in the media
   * store, and offered through an ACTION_ATTACH_DATA chooser. If no activity can take that
   * chooser, it falls back to the helper's wallpaper chooser or to setStream.
   */
  private void setWallpaper(int index) {
    if (canSetWallpaper) {
      // Use the direct wallpaper API on low API versions.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersAttachData()) {
        // Set the static wallpaper.
        String fileName = getPhotoPath(index);
        if (fileName != "") {
          try {
            // The flag is raised before setStream so the wallpaper-changed broadcast that follows
            // finds it set; the finally block closes the asset stream even if setStream throws.
            wallpaperPending = true;
            InputStream in = getResources().getAssets().open(fileName);
            try { WallpaperManager.getInstance(this).setStream(in); } finally { in.close(); }
            getActivityTitleForAnalytics();
          } catch (IOException e) {
            // Failure.
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
      // Otherwise, use ACTION_ATTACH_DATA.
      else if (canSetWallpaper) {
        String fileName = getPhotoPath(index);
        if (fileName != "") {
          String filePath = null;
          Intent wallpaperIntent = null;

          // canSetWallpaper is always true in this branch, so the copy is named with the
          // "wallpaper" base.
          Uri exportedImageUri = exportImage(index, canSetWallpaper);
          File exportedImage = new File(exportedImageUri.getPath());
          filePath = exportedImage.getAbsolutePath();

          Uri imageUri = null;
          String[] cols = { MediaStore.Images.Media._ID };
          // Looks for an existing media store row whose DATA column equals the exported file's
          // absolute path.
          Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
          if (cursor != null && cursor.moveToFirst()) {
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            // For example, row id 42 gives the external images URI with "/42" appended.
            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
          } else if (exportedImage.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          if (cursor != null) {
            cursor.close();
          }

          // If we have an image now, try to launch the approved window for setting the wallpaper.
          if (imageUri != null) {
            // Create the attach data intent.
            wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            wallpaperIntent.setDataAndType(imageUri, "image/*");
            wallpaperIntent.putExtra("mimeType", "image/*");
            // The grant flags let the receiving app open the media store URI.
            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            final Intent chooserIntent = Intent.createChooser(wallpaperIntent, this.getString(R.string.set_as_chooser_title));
            // NEW_TASK is set on the chooser so the receiving activity starts in its own task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Launch the chooser; if no activity can handle it, fall back to the direct wallpaper API.
            getActivityTitleForAnalytics();
            try {
              startActivity(chooserIntent);
            } catch (ActivityNotFoundException ane) {
              // No flag is set on this path, so the receiver shows no success toast for it.
              if (WallpaperHelper.hasWallpaperChooser()) {
                WallpaperHelper.openWallpaperChooser(this);
              } else {
                try {
                  if (fileName != "") {
                    try {
                      wallpaperPending = true;
                      InputStream in = getResources().getAssets().open(fileName);
                      try { WallpaperManager.getInstance(this).setStream(in); } finally { in.close(); }
                      getActivityTitleForAnalytics();
                    } catch (IOException e) {
                      // Failure.
                      wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                } catch (NullPointerException npe) {
                  // Do nothing.
                }
              }
            }
          }
        }
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    final MenuInflater inflater = getMenuInflater();
    // Starts from the full inflated menu and removes what this screen does not support: captions
    // while defaultCaptionsOn is false, and the wallpaper item when the platform cannot set one.
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);
    boolean result = true;

    // Remove items not required at runtime.
    if (menu != null) {
      if (!defaultCaptionsOn) {
        menu.removeItem(R.id.captions);
      }
      if (!canSetWallpaper) {
          menu.removeItem(R.id.set_as_wallpaper);
      }
    }

    // Add a share item.
    if (canShare) {
      MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (share != null) {
        // The share item is always shown in the toolbar as an icon rather than in the overflow.
        share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        share.setIcon(R.drawable.ic_share_black_24dp);
      }
    }

    // Finally, add the global options.
    result = result && super.onCreateOptionsMenu(menu);

    return result;
  }
  /**
   * Called when a new page is being scrolled-to.
   */
  @Override
  public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    // Updating the current page and the next one during a drag makes the page being revealed match
    // the caption state before it settles.
    updateFragment(position, captionsVisible, false);
    updateFragment(position + 1, captionsVisible, false);
  }


  @Override
  public final void onPageSelected(final int position) {
    pager.e = null;
    updateFragment(position, captionsVisible, false);
  }

  @Override
  public final void onPageScrollStateChanged(final int state) {

  }


  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean result = true;

    switch(item.getItemId()) {
      case R.id.share:
      {
        // Show chooser for share intents.
        int index = pager.getCurrentItem();
        Intent shareIntent = createShareIntent(index);
        startActivity(shareIntent);
        break;
      }
      case R.id.set_as_wallpaper:
      {
        checkPermissionAndSetWallpaper();
        break;
      }
      case R.id.captions:
      {
        captionsVisible = !captionsVisible;
        int currentIndex = pager.getCurrentItem();
        updateFragment(currentIndex, captionsVisible, true);
        // Inform the caption fragments by iterating over their weak reference store.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
          WeakReference<Fragment> weakFragment = pagerAdapter.fragments.get(i);
          PhotoViewerFragment fragment = weakFragment != null ? (PhotoViewerFragment) weakFragment.get() : null;
          // Entries whose reference was cleared or collected give null and are skipped, as is the
          // current page, which was updated above.
          if (i != currentIndex && fragment != null) {
            fragment.setCaptionsVisible(captionsVisible, false);
          }
        }
        break;
      }
      default:
      {
        result = super.onOptionsItemSelected(item);
        break;
      }
    }

    return result;
  }


  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registerReceiver call in onCreate.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public void onSaveInstanceState(Bundle savedState) {
    super.onSaveInstanceState(savedState);
    if (savedState != null) {
      // Uses the same key that onCreate and onRestoreInstanceState read.
      savedState.putBoolean("CaptionState", captionsVisible);
    }
  }
  
  @Override
  protected void onRestoreInstanceState(Bundle savedState) {
    if (savedState != null) {
      // Runs after onStart, so it reapplies the value onCreate already restored from the same
      // bundle.
      captionsVisible = savedState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedState);
  }

  @Override
  protected boolean isParentReachable() {
    return parentHelper.isReachable(this, "material");
  }

  @Override
  protected int getDetailOverridesResId() {
    // Swaps each unpinned style for its pinned form, for example UnpinnedNoImage becomes
    // PinnedNoImage, and leaves other styles unchanged.
    int detailOverridesResId = super.getDetailOverridesResId();
    if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
      detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
    }
    return detailOverridesResId;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected void setContentView() {
    // The layout must contain the pager and contentAdLayout ids that onCreate looks up.
    setContentView(R.layout.photo_main);
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  public void onBackPressed() {
    // Revert to previous screens by default.
    super.onBackPressed();
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    // The same string resource serves as the toolbar title set in onCreate.
    return getString(R.string.Gallery113886_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  public void onDelayedAdLoad() {
    // Reload the content ad.
    super.onDelayedAdLoad();
    // Loads the content ad into the same container that onCreate uses.
    AdsHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPosition.CONTENT);
  }

  /**
   * ACTION_WALLPAPER_CHANGED arrives whatever set the wallpaper, so the pending flag limits the
   * toast to direct sets made by this activity.
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      if (wallpaperPending) {
        // Display a toast and reset the pending flag.
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
}
