/*
 * Builds one viewer page from its arguments Bundle, which also holds the captions flag, so a flag
 * set through setCaptionsVisible is saved and restored along with the fragment. The photo comes
 * from the loader's map when it is already there. Otherwise the ImageView is tagged with its path
 * and filled later by an ImageLoadCallback. The loader passed to newInstance is not stored in the
 * arguments, so a fragment rebuilt by the system finds it null and uses the shared PhotoLoader.
 */
package com.mivorio.dev614544.app703779;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, and a captions panel with its title and caption. Long-pressing
 * the photo opens the viewer's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Set only by newInstance; after recreation it is null until onCreateView fills it.
     */
    private PhotoLoader loader;
    /**
     * Held only while the view exists; it is null before onCreateView and after onDestroyView.
     */
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, PhotoLoader loader) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) page.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) page.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = page.findViewById(R.id.caption_panel);
        // Applies the stored flag, so a page created after recreation shows the restored state.
        showCaptions();

        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // Registered on the activity, so a long press on the photo builds the activity's context
        // menu.
        getActivity().registerForContextMenu(photo);
        if (loader == null) {
            loader = PhotoLoader.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        // The tag is set before the load starts so that a later callback still matches. A view
        // rebound to another path fails the match and keeps its newer photo.
        photo.setTag(path);
        BitmapDrawable image = loader.loadDrawable(path, new ImageLoadCallback(photo, path));
        if (image != null) {
            photo.setImageDrawable(image);
            // On a hit the callback is never called, so the tag is cleared here, just as the
            // callback would clear it.
            photo.setTag(null);
        }
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the panel is dropped, later calls to setCaptionsVisible only update the arguments
        // until a new view exists.
        captionPanel = null;
    }

    /** Shows or hides the captions panel; userAction tells a change the user asked for. */
    public void setCaptionsVisible(boolean visible, boolean userAction) {
        // The flag is written into the arguments first, so it survives both the destruction of the
        // view and the recreation of the fragment.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        showCaptions();
    }

    private void showCaptions() {
        if (captionPanel != null) {
            captionPanel.setVisibility(getArguments().getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        }
    }
}
