/*
 * RecyclerView adapter for an editable list of tags that can be reordered by dragging and removed.
 * It keeps its own copy of the tags. Each row shows its tag with a leading '#'. Touching a row's
 * handle asks the listener to start a drag, and tapping its delete icon broadcasts the row's
 * position rather than removing the row itself. Moves and dismissals update the list, notify the
 * RecyclerView and broadcast my_tags_enable_save, while getTags() exposes the current order.
 */
package com.torrenor.ozzy.c2m.screen.tags;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.tags.helper.ItemTouchHelperAdapter;
import com.torrenor.ozzy.c2m.screen.tags.helper.ItemTouchHelperViewHolder;
import com.torrenor.ozzy.c2m.screen.tags.helper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;

public class MyTagsAdapter extends RecyclerView.Adapter<MyTagsAdapter.TagViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Filled from the constructor's list by copying its elements, so later changes to the caller's
     * list do not appear here.
     */
    private final ArrayList<String> tags = new ArrayList<>();

    private Context context;

    private final OnStartDragListener dragListener;

    MyTagsAdapter(Context context, ArrayList<String> blockedList, OnStartDragListener dragListener) {
        this.context = context;
        this.dragListener = dragListener;
        tags.addAll(blockedList);
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, int position) {
        // A '#' is added for display only, so a stored "rock" shows as "#rock".
        holder.textView.setText("#" + tags.get(position));

        // Each bind sets a fresh listener so that it refers to the holder now bound to this row.
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Action 0 is ACTION_DOWN, so the drag starts as soon as the handle is touched.
                // Returning false leaves the event to other handlers.
                if (androidx.core.view.MotionEventCompat.getActionMasked(event) == 0) {
                    dragListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    private void notifySaveEnabled() {
        Intent saveIntent = new Intent("my_tags_enable_save");
        LocalBroadcastManager.getInstance(context).sendBroadcast(saveIntent);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_tags, parent, false);

        return new TagViewHolder(view);
    }

    public void addTag(int position, String tag) {
        // Inserts at the given index and shifts later tags down one place. For example, addTag(1,
        // "x") on [a, b] gives [a, x, b].
        tags.add(position, tag);
        notifyItemInserted(position);
    }

    @Override
    public void onItemDismiss(int fromPosition) {
        // Removes the tag at this index, tells the RecyclerView, then signals that there is
        // something to save.
        tags.remove(fromPosition);
        notifyItemRemoved(fromPosition);
        notifySaveEnabled();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Exchanges only the two given positions. For example, onItemMove(0, 1) on [a, b, c] gives
        // [b, a, c]. Returning true reports that the move was accepted.
        Collections.swap(tags, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        notifySaveEnabled();
        return true;
    }

    ArrayList<String> getTags() {
        return tags;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final ImageView handleView;

        public final TextView textView;

        public final ImageView deleteView;

        public TagViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.list_item_tags_text);
            handleView = itemView.findViewById(R.id.list_item_tags_handle);
            deleteView = itemView.findViewById(R.id.list_item_tags_delete);

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent removeIntent = new Intent("my_tags_dismiss_signal");
                    // Sends only the row's current adapter position. For example, tapping the
                    // third row sends 2, and whoever handles my_tags_dismiss_signal does the
                    // removal.
                    removeIntent.putExtra("my_tags_dismiss_id", TagViewHolder.this.getAdapterPosition());
                    LocalBroadcastManager.getInstance(v.getContext().getApplicationContext()).sendBroadcast(removeIntent);
                }
            });
        }

        @Override
        public void onItemSelected() {
            // Dims the row while it is picked up; onItemClear restores full opacity.
            itemView.setAlpha(0.74f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
        }
    }


}
