/*
 * A grid of photo thumbnails read from bundled assets, with a context menu on each thumbnail to
 * set that photo as wallpaper or share it, and a tap that opens a detail screen. onCreate sizes
 * the grid from the display and attaches PhotoAdapter, whose holders send taps to openDetail and
 * build menus whose item id is the adapter position. onContextItemSelected either shares a content
 * URI or, once storage permission is held, calls applyWallpaper. applyWallpaper copies the asset
 * to public storage, finds or adds its media-store row and offers it to a "set as" chooser,
 * falling back to WallpaperManager. wallpaperPending links that fallback to WallpaperReceiver's
 * success toast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery113886 extends MivorioActivity implements PhotoClickListener {

    /**
     * Read by the holders to decide which menu entries to add and whether to attach a context menu
     * at all.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class loads; when false, no wallpaper menu entry is added and
     * applyWallpaper does nothing.
     */
    private static boolean wallpaperEnabled = !PlatformChecker.isWallpaperUnsupported();
    private static MivorioActivity.ParentHelper parentHelper = new MivorioActivity.ParentHelper();
    /**
     * Keeps the chosen photo across an asynchronous permission request, so
     * onRequestPermissionsResult can act on the same position.
     */
    private int selectedPosition;
    private int lastIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure; WallpaperReceiver
     * shows its toast only while this is true, then clears it.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    PhotoAdapter adapter;
    /**
     * Request code used by the rationale dialog; it is set to 2 so that
     * onRequestPermissionsResult's case 2 handles the answer.
     */
    int permissionRequestCode;
    /**
     * -1 means not yet resolved; onCreate fills it from ThemeHelper only while it is still -1.
     */
    int themeId = -1;
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 0 picks a linear list, 1 a grid with spacing; any other value falls back to a linear list.
     */
    private int layoutType = 1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Copies the asset for a position into a folder under the public Pictures directory and
     * returns its file URI, or null when the position has no asset path. For a wallpaper the base
     * name becomes "wallpaper" but the asset's own extension is kept. If the copy throws, a toast
     * is shown and the URI of the target path is still returned.
     */
    private Uri createWallpaperUri(int selectedPosition, boolean wallpaper) {
        String assetPathName = getPhotoPath(selectedPosition);
        String fileName = "";
        String extension = "";
        Uri uri = null;
        File file = null;
        Uri fileUri = null;

        if (assetPathName != "") {
            uri = Uri.parse(assetPathName);
            if (uri != null) {
                fileName = uri.getLastPathSegment();
                extension = fileName.substring(fileName.lastIndexOf("."));

                if (wallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File folder;
                // On API 8 and later the platform's public Pictures directory is used; earlier
                // versions build the same location by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Rally Car Wallpaper");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Rally Car Wallpaper");
                }

                if (!folder.exists()) {
                    folder.mkdirs();
                }

                String strUri = folder.getAbsolutePath();
                if (strUri != null) {
                    // Picks a name not yet taken in the folder, so an earlier copy is never
                    // overwritten.
                    strUri = uniqueFileUri(strUri, fileName, extension);
                }
                if (strUri != null) {
                    fileUri = Uri.parse(strUri);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                }

                if (file != null) {
                    try {
                        copyAsset(getResources().getAssets().openFd(assetPathName), file);

                        // The media scan broadcast makes the new file known to the media store,
                        // which applyWallpaper queries by path.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        sendBroadcast(mediaScanIntent.setData(fileUri));
                        return fileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return fileUri;
            }
        }

        return null;
    }


    private static String uniqueFileUri(String strPath, String fileName, String extension) {
        String ret;

        File f = new File(strPath, fileName + extension);
        for (int i=1; f.exists(); i++) {
            ret = fileName + i + extension;

            f = new File(strPath, ret);
        }

        return "file://" + strPath + File.separator + f.getName();
    }


    /**
     * Streams the asset into the destination file in 8 KB chunks; any read, write or close error
     * is printed and then rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
          in = new BufferedInputStream(src.createInputStream());
          out = new BufferedOutputStream(new FileOutputStream(dst));

          // Transfer bytes from in to out
          byte[] buf = new byte[8192];
          int len;
          // read returns -1 only at end of stream; each pass writes just the len bytes actually
          // read.
          while ((len = in.read(buf)) != -1) {
              out.write(buf, 0, len);
          }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
          try {
              if (in != null) {
                  in.close();
              }
              if (out != null) {
                  out.close();
              }
          } catch (IOException e) {
              e.printStackTrace();
              throw e;
          }

        }
    }

    /**
     * Maps a grid position to the asset path of its full-size photo, taken from a separate array
     * than the adapter's thumbnail array. An empty array entry yields "", which callers treat as
     * "no photo". The position must lie within the array.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery113886_photo_files);
        String path = "";
        if (!"".equals(photoFiles[position])) {
            path = "Gallery113886/gallery_703779_614544_113886/" + photoFiles[position] ;
        }
        return path;
    }

    /**
     * Sets a photo as wallpaper. On API 9 and later, or when WallpaperHelper asks for it, the
     * photo goes to a system "set as" chooser through a media-store content URI. Otherwise the
     * asset stream is written straight to WallpaperManager.
     */
    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperHelper.prefersAttachData()) {
                if (wallpaperEnabled) {
                    String assetPath = getPhotoPath(position);

                    if (assetPath != "") {
                        Uri fileUri = createWallpaperUri(position, wallpaperEnabled);
                        // The file path from the copied file's URI is the key used to find the
                        // photo's row in the media store.
                        File imageFile = new File(fileUri.getPath());
                        String imagePath = imageFile.getAbsolutePath();

                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] {
                                        MediaStore.Images.ImageColumns._ID
                                }, MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[] {
                                        imagePath
                                }, null);

                        Uri contentUri = null;

                        // An existing row is reused by its _ID; if none is found but the file is
                        // on disk, a new row holding only the path is inserted to get a content
                        // URI.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            contentUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (contentUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The chooser's target app reads the image through the content URI, so
                            // read and write grants go along with the intent.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try {
                                // If no app handles ACTION_ATTACH_DATA, the helper's wallpaper
                                // chooser is tried, and failing that the asset is set directly.
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasWallpaperChooser()) {
                                    WallpaperHelper.openWallpaperChooser(this);
                                } else {
                                    try {
                                        if (assetPath != "") {
                                            // Raised before setStream so the
                                            // ACTION_WALLPAPER_CHANGED broadcast that follows is
                                            // recognised as coming from this write.
                                            wallpaperPending = true;

                                            InputStream is = getResources().getAssets().open(assetPath);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            // The stream is closed whether or not setStream
                                            // succeeds.
                                            try { wm.setStream(is); } finally { is.close(); }

                                            getActivityTitleForAnalytics();
                                        }
                                    } catch (IOException ie) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException ne) {

                                    }
                                }
                            }
                        }
                    }
                }
            } else {
            	try {
	                String assetPath = getPhotoPath(position);
	                if (assetPath != "") {
	                    // Same direct path as the fallback above: the flag is raised before
	                    // setStream and cleared with an error toast on IOException.
	                    wallpaperPending = true;

	                    InputStream is = getResources().getAssets().open(assetPath);
	                    WallpaperManager wm = WallpaperManager.getInstance(this);
	                    try { wm.setStream(is); } finally { is.close(); }

	                    getActivityTitleForAnalytics();
	                }
            	} catch (IOException ne) {
            		wallpaperPending = false;
            		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            	}
            }
        }
    }

    @Override
    public final void openDetail(int position) {
        try {
            Class<?> handlerClass = Class.forName("com.mivorio.dev614544.app703779.Gallery113886_Content");
            Intent intent = new Intent(this, handlerClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException ex) { }
    }

	@Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery113886_activity_title);
    }

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static ParentHelper with the "material" key.
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        // A holder no longer bound gives NO_POSITION, so no photo can be acted on.
        if (position == RecyclerView.NO_POSITION) { return super.onContextItemSelected(item); }

        switch (item.getGroupId()) {
            // Wallpaper: the photo is first copied to external storage, so WRITE_EXTERNAL_STORAGE
            // must be granted before applyWallpaper runs.
            case Menu.FIRST:
                    if (wallpaperEnabled) {
	        				permissionRequestCode = 2;
	        		        selectedPosition = position;

		            		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				            	// When the system says a rationale should be shown, a dialog
				            	// explains why, and the request is made only if the user presses
				            	// OK.
				            	if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				            		String message = getString(R.string.file_save_permission_request);

				            		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				            			@Override
				            			public void onClick(DialogInterface dialog, int which) {
				            				switch (which) {
				            				case DialogInterface.BUTTON_POSITIVE:
				                                ActivityCompat.requestPermissions(Gallery113886.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
				            					break;
				            				case DialogInterface.BUTTON_NEGATIVE:
				            					break;
				            				}
				            			}
				            		};

				            		new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
				            	} else {
		                            // Uses the literal code 2, which matches permissionRequestCode
		                            // and the case in onRequestPermissionsResult.
		                            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
				            	}
				            } else {
				            	applyWallpaper(selectedPosition);
				            }
                    }
                	break;
            case Menu.FIRST + 1:

            	break;
            // Share: the photo is passed as a content URI whose path is the asset path, so no copy
            // to storage is needed. If the position has no asset, the menu event is simply
            // consumed.
            case Menu.FIRST + 2:
                if (shareEnabled) {
                    Intent shareIntent = null;

                    if (shareEnabled) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String assetPath = getPhotoPath(position);
                        if (assetPath != "") {
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev614544.app703779.provider.FileAssetProvider/" + assetPath));
                            shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                }
                break;
            default: return super.onContextItemSelected(item);
            }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if(themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery113886_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {

            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Column width starts at a third of the shorter display side, and the count is rounded
            // up to cover the full width. Example: 1920x1080 gives min(640, 360) = 360; 1920/360 =
            // 5 but 5.33 > 5, so 6 columns, and the width becomes 1920/6 = 320. On 1080x1920 the
            // result is 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
		    columnCount = display.getWidth() / columnWidth;
            if (columnCount < (double) display.getWidth() / columnWidth) {
                columnCount++;
            }
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;

            }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets the final column width as the square thumbnail size, so thumbnails
            // fill each column.
            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // Spacing is added only for the grid layout; the linear layouts get none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);

        }

        AdsHelper.loadAds(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout adContainer = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdsHelper.loadAds(this, adContainer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { return super.onOptionsItemSelected(item); }

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
        case 2:
            // An empty result array means the request was interrupted, which is treated as a
            // denial.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                applyWallpaper(selectedPosition);
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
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
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Reacts to every wallpaper change but shows the success toast only while a direct write from
     * this screen is pending.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds one thumbnail per entry of the thumbnail index array, using that array's length as the
     * item count.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private PhotoLoader photoLoader = null;
        private final LayoutInflater inflater;
        private PhotoClickListener clickListener;
        int arrayResId = R.array.Gallery113886_photo_index_files;
        String[] photoFiles;
        Resources resources;

        private int columnWidth;

        /**
         * Sizes its thumbnail as a square and forwards taps and context-menu creation to the
         * activity through the adapter position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickHandler;

            public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener clickHandler) {
                super(itemView);
                this.clickHandler = clickHandler;

                itemView.setOnClickListener(this);

                // With both actions off, no context menu is attached, so a long press does
                // nothing.
                if (Gallery113886.wallpaperEnabled || Gallery113886.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickHandler != null) {
                    // getAdapterPosition can be NO_POSITION if the holder has been unbound; the
                    // value is passed on unchanged.
                    int position = this.getAdapterPosition();
                    clickHandler.openDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery113886.wallpaperEnabled) {
                    // The adapter position is stored as the item id; onContextItemSelected reads
                    // it back and ignores NO_POSITION.
                    menu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery113886.shareEnabled) {
                    menu.add(Menu.FIRST + 2, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Reads the thumbnail name array once, so later changes to resources are not seen. The
         * thumbnail size and click listener are passed on to every holder it creates.
         */
        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener)  {
            this.inflater = LayoutInflater.from(context);

            this.photoLoader = PhotoLoader.getInstance(context);

            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(arrayResId);

            this.columnWidth = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(view, columnWidth, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;

            if (thumbHolder != null) {
                if (thumbHolder.thumbnail != null) {

	                // Thumbnail paths use the same asset folder prefix as getPhotoPath, but their
	                // names come from the index array.
	                String photoFile = "Gallery113886/gallery_703779_614544_113886/" + this.photoFiles[position];
	                ImageLoadCallback loadCallback = new ImageLoadCallback(thumbHolder.thumbnail, photoFile);
	                // The tag holds the path while a load is outstanding. When the loader returns
	                // a drawable straight away, it is shown and the tag is cleared.
	                thumbHolder.thumbnail.setTag(photoFile);
	                BitmapDrawable image = photoLoader.loadDrawable(photoFile, loadCallback);
	                if (image != null) {
	                    thumbHolder.thumbnail.setImageDrawable(image);
	                    thumbHolder.thumbnail.setTag(null);
	                }
                }
            }
        }
    }
}
