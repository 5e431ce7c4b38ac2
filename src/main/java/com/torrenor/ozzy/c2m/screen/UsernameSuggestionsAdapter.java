/*
 * A RecyclerView adapter that shows a fixed list of username strings, one per row, using the
 * list_item_username_suggestions layout. Rows are inflated in onCreateViewHolder, and
 * onBindViewHolder writes the string at that position into the row's text view.
 */
package com.torrenor.ozzy.c2m.screen;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrenor.ozzy.c2m.R;

import java.util.ArrayList;

public class UsernameSuggestionsAdapter extends RecyclerView.Adapter<UsernameSuggestionsAdapter.SuggestionViewHolder> {
    /**
     * Owned by the adapter; nothing in this class changes it after construction, so the item count
     * is fixed.
     */
    private final ArrayList<String> usernames = new ArrayList<>();

    // Constructor
    public UsernameSuggestionsAdapter(ArrayList<String> usernames) {
        // Copies the caller's elements, so later changes to the caller's list are not seen here
        // and notify calls are not needed for them.
        this.usernames.addAll(usernames);
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        LinearLayout container = holder.container;
        // The text view is looked up on every bind rather than cached in the holder; the row
        // layout must contain this id.
        TextView username = container.findViewById(R.id.list_item_username_suggestions_text);
        username.setText(usernames.get(position));
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout container = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_username_suggestions, parent, false);
        return new SuggestionViewHolder(container);
    }

    @Override
    public int getItemCount() {
        return usernames.size();
    }

    public static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public SuggestionViewHolder(LinearLayout container) {
            super(container);
            this.container = container;
        }
    }
}
