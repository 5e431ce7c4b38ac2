/*
 * Supplies one page of the super message intro carousel. newInstance stores the page index under
 * screen_type in the arguments. onCreateView reads it back and picks the matching image, title and
 * text for page 0, 1 or 2.
 */
package com.torrenor.ozzy.c2m.screen.chat.superMessage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class SuperMessageIntroFragment extends SuperMessageIntroFragmentBase {
    /**
     * The pager adapter passes its page position here, so the index is 0-based.
     */
    public static SuperMessageIntroFragment newInstance(int screeType) {
        SuperMessageIntroFragment superMessageIntroFragment = new SuperMessageIntroFragment();
        Bundle args = new Bundle();
        args.putInt("screen_type", screeType);
        superMessageIntroFragment.setArguments(args);
        return superMessageIntroFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.super_message_intro_fragment, container, false);

        Bundle bundle = getArguments();
        // Arguments set through newInstance survive when the system recreates the fragment. An
        // index outside 0 to 2 leaves the image and texts as the layout defines them.
        int page = bundle.getInt("screen_type");
        ImageView imageView = v.findViewById(R.id.super_message_intro_image);
        TextView titleView = v.findViewById(R.id.super_message_intro_title);
        TextView textView = v.findViewById(R.id.super_message_intro_text);
        if (page == 0) {
            imageView.setImageResource(R.drawable.super_message_carousel_1);
            titleView.setText(R.string.super_message_intro_title_1);
            textView.setText(R.string.super_message_intro_text_1);

        } else if (page == 1) {
            imageView.setImageResource(R.drawable.super_message_carousel_2);
            titleView.setText(R.string.super_message_intro_title_2);
            textView.setText(R.string.super_message_intro_text_2);
        } else if (page == 2) {
            imageView.setImageResource(R.drawable.super_message_carousel_3);
            titleView.setText(R.string.super_message_intro_title_3);
            textView.setText(R.string.super_message_intro_text_3);
        }
        return v;
    }
}
