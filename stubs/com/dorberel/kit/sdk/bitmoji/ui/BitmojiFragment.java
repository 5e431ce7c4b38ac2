package com.dorberel.kit.sdk.bitmoji.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in (stubs/) for the share kit's Bitmoji sticker picker, which is outside code that is not
 * served. It keeps the builder the chat calls and shows a plain panel with no stickers, so the
 * chat's Bitmoji panel opens and closes as it does with the kit.
 */
public class BitmojiFragment extends Fragment {
    private static final String SHOW_SEARCH_BAR = "show_search_bar";
    private static final String SHOW_SEARCH_PILLS = "show_search_pills";

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView panel = new TextView(inflater.getContext());
        panel.setGravity(Gravity.CENTER);
        panel.setText("Bitmoji");
        return panel;
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder withShowSearchBar(boolean show) {
            args.putBoolean(SHOW_SEARCH_BAR, show);
            return this;
        }

        public Builder withShowSearchPills(boolean show) {
            args.putBoolean(SHOW_SEARCH_PILLS, show);
            return this;
        }

        public BitmojiFragment build() {
            BitmojiFragment fragment = new BitmojiFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
