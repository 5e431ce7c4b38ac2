/*
 * Reads a nick and a JSON media list from the intent and shows each entry's path as a square
 * thumbnail in a three-column grid. The anonymous adapter reads mediaList by position, so the list
 * is set in onCreate before the adapter is attached. A tap re-serialises the whole list and opens
 * GalleryActivity at the tapped index.
 */
package com.torrenor.ozzy.c2m.screen.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.ImageUtils;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

/**
 * Grid of a conversation's media ("media_list_extra", a JSON array of {"path", "type"} objects).
 * Tapping a cell opens GalleryActivity at that page, with the nick for the anon profile photo button.
 */
@AndroidEntryPoint
public class GalleryListActivity extends Hilt_GalleryListActivity {

    /**
     * Starts empty, so a missing or unreadable extra leaves an empty grid instead of a null list.
     */
    private JSONArray mediaList = new JSONArray();
    private String nick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_list);
        nick = getIntent().getStringExtra("nick_extra");
        try {
            mediaList = new JSONArray(getIntent().getStringExtra("media_list_extra"));
        } catch (JSONException | NullPointerException e) {
            Timber.d(e);
        }
        RecyclerView recyclerView = findViewById(R.id.gallery_list_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gallery, parent, false);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                SimpleDraweeView image = holder.itemView.findViewById(R.id.gallery_list_item_image);
                ImageUtils.setImageFile(image, mediaList.optJSONObject(position).optString("path"), ImageUtils.squareResizeOptions());
                // The position is read when the tap happens rather than at bind time, because the
                // holder may have moved since it was bound.
                holder.itemView.setOnClickListener(v -> openGallery(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return mediaList.length();
            }
        });
    }

    private void openGallery(int position) {
        // Each entry is turned back into its JSON text, so pages holds one string per item. new
        // JSONArray(pages) then carries these as strings, not as nested objects.
        ArrayList<String> pages = new ArrayList<>();
        for (int i = 0; i < mediaList.length(); i++) {
            pages.add(mediaList.optJSONObject(i).toString());
        }
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra(GalleryActivity.GALLERY_MEDIA_LIST, new JSONArray(pages).toString());
        // The adapter index equals the mediaList index, because the grid shows every entry in
        // order.
        intent.putExtra(GalleryActivity.GALLERY_START_PAGE, position);
        intent.putExtra(GalleryActivity.GALLERY_SET_PROFILE_PICTURE_NICK, nick);
        startActivity(intent);
    }
}
