/*
 * Shows tag suggestions as rows, each with the tag behind a "#" prefix and a pluralized count. The
 * adapter copies the list it is given, so the fragment builds a new one to show new results.
 * Tapping a row broadcasts "my_tags_set_tag_signal" with the row's position. MyTagsFragment looks
 * that position up in its own suggestions list to fill the tag input.
 */
package com.torrenor.ozzy.c2m.screen.tags;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.tags.helper.ItemTouchHelperViewHolder;

import java.util.ArrayList;

public class TagSuggestionsAdapter extends RecyclerView.Adapter<TagSuggestionsAdapter.SuggestionViewHolder> {

    private final ArrayList<TagSuggestion> items = new ArrayList<>();

    /**
     * Copying keeps the rows fixed even when the fragment clears or refills its list.
     */
    public TagSuggestionsAdapter(ArrayList<TagSuggestion> items) {
        this.items.addAll(items);
    }

    @Override
    public TagSuggestionsAdapter.SuggestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater
            .from(viewGroup.getContext())
            .inflate(R.layout.list_item_tag_suggestions, viewGroup, false);

        return new SuggestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagSuggestionsAdapter.SuggestionViewHolder holder, int position) {
        TagSuggestion item = items.get(position);

        String tag = item.getTag();
        // The count must parse as an int. It picks the plural form and is also the format
        // argument, so "5" selects the form for 5 and fills in 5.
        int count = Integer.parseInt(item.getCount());

        holder.tagView.setText("#" + tag);
        holder.countView.setText(holder.countView.getContext().getResources().getQuantityString(R.plurals.shuffle_count,
            count, count));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SuggestionViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final TextView tagView;
        public final TextView countView;

        public SuggestionViewHolder(View view) {
            super(view);
            tagView = (TextView) view.findViewById(R.id.list_item_tag_suggestions_tag);
            countView = (TextView) view.findViewById(R.id.list_item_tag_suggestions_count);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("my_tags_set_tag_signal");
                    // Only the position is sent; the fragment maps it onto its suggestions list,
                    // which has the same order as this adapter's copy.
                    intent.putExtra("my_tags_set_tag_value", getAdapterPosition());
                    LocalBroadcastManager.getInstance(v.getContext().getApplicationContext()).sendBroadcast(intent);
                }
            });
        }

        /**
         * Dims the row while it is selected; onItemClear restores full opacity.
         */
        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.74f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
        }
    }
}
