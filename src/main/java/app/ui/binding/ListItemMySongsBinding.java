/*
 * Ties one inflated list_item_my_songs row to typed view fields. inflate builds the view without
 * attaching it, adds it to the parent if asked, then passes it to bind. bind looks up each
 * required child by id and builds the binding only when all are found. Otherwise it throws and
 * names the first missing id. The root view is exposed both as the root field and through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torrenor.ozzy.c2m.R;
import com.facebook.drawee.view.SimpleDraweeView;

import views.ViewFinder;

/**
 * Holds the views of R.layout.list_item_my_songs, one row of the my songs list.
 */
public final class ListItemMySongsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The same object as rootView, offered as a public field next to getRoot.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView listItemArtistsName;

    @NonNull
    public final FrameLayout listItemSongsActionButton;

    @NonNull
    public final ImageView listItemSongsAddButton;

    @NonNull
    public final SimpleDraweeView listItemSongsCover;

    @NonNull
    public final ImageView listItemSongsHandle;

    @NonNull
    public final TextView listItemSongsName;

    @NonNull
    public final ImageView listItemSongsRemoveButton;

    /**
     * Private, so instances come only from bind, after every view has been found non-null.
     */
    private ListItemMySongsBinding(@NonNull LinearLayout rootView, @NonNull TextView listItemArtistsName,
            @NonNull FrameLayout listItemSongsActionButton, @NonNull ImageView listItemSongsAddButton,
            @NonNull SimpleDraweeView listItemSongsCover, @NonNull ImageView listItemSongsHandle,
            @NonNull TextView listItemSongsName, @NonNull ImageView listItemSongsRemoveButton) {
        this.rootView = rootView;
        this.root = rootView;
        this.listItemArtistsName = listItemArtistsName;
        this.listItemSongsActionButton = listItemSongsActionButton;
        this.listItemSongsAddButton = listItemSongsAddButton;
        this.listItemSongsCover = listItemSongsCover;
        this.listItemSongsHandle = listItemSongsHandle;
        this.listItemSongsName = listItemSongsName;
        this.listItemSongsRemoveButton = listItemSongsRemoveButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemMySongsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout parameters; with false the view is not attached
        // here.
        View root = inflater.inflate(R.layout.list_item_my_songs, parent, false);
        // A null parent with attachToParent true throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemMySongsBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the view that was missing.
        int id;
        // Any null lookup breaks out of this block to the throw below and skips construction.
        // Lookups run in declaration order, so when several views are missing, the first in this
        // order is reported.
        missingId: {
            id = R.id.listItemArtistsName;
            TextView listItemArtistsName = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (listItemArtistsName == null) {
                break missingId;
            }

            id = R.id.listItemSongsActionButton;
            FrameLayout listItemSongsActionButton = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
            if (listItemSongsActionButton == null) {
                break missingId;
            }

            id = R.id.listItemSongsAddButton;
            ImageView listItemSongsAddButton = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (listItemSongsAddButton == null) {
                break missingId;
            }

            id = R.id.listItemSongsCover;
            SimpleDraweeView listItemSongsCover = (SimpleDraweeView) ViewFinder.findChildViewById(rootView, id);
            if (listItemSongsCover == null) {
                break missingId;
            }

            id = R.id.listItemSongsHandle;
            ImageView listItemSongsHandle = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (listItemSongsHandle == null) {
                break missingId;
            }

            id = R.id.listItemSongsName;
            TextView listItemSongsName = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (listItemSongsName == null) {
                break missingId;
            }

            id = R.id.listItemSongsRemoveButton;
            ImageView listItemSongsRemoveButton = (ImageView) ViewFinder.findChildViewById(rootView, id);
            if (listItemSongsRemoveButton == null) {
                break missingId;
            }

            // The root must be a LinearLayout; any other type throws ClassCastException here.
            return new ListItemMySongsBinding((LinearLayout) rootView, listItemArtistsName,
                    listItemSongsActionButton, listItemSongsAddButton, listItemSongsCover,
                    listItemSongsHandle, listItemSongsName, listItemSongsRemoveButton);
        }
        // getResourceName gives the id's full package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // For example, a row without the cover view fails with a message ending in the resource
        // name of R.id.listItemSongsCover.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
