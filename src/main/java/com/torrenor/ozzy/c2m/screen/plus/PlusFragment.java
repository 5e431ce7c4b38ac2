/*
 * Builds one page of the Plus feature carousel: newInstance stores an integer type in the fragment
 * arguments, and onCreateView reads it back to choose which feature icon the page's image shows.
 * Injection and context handling come from PlusFragmentBase.
 */
package com.torrenor.ozzy.c2m.screen.plus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.PlusUtils;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class PlusFragment extends PlusFragmentBase {

    /**
     * Argument key shared by newInstance, which writes it, and onCreateView, which reads it.
     */
    private static final String PLUS_TYPE_EXTRA = "plus_type";

    public static PlusFragment newInstance(int type){
        PlusFragment fragment = new PlusFragment();
        Bundle args = new Bundle();
        args.putInt(PLUS_TYPE_EXTRA, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_plus, container, false);

        // The type is read from the arguments rather than a field, so it survives the fragment
        // being recreated from saved state.
        int plusType = getArguments().getInt(PLUS_TYPE_EXTRA);
        ImageView plusImageView = v.findViewById(R.id.plus_image);

        // A type that matches none of the six PlusUtils constants leaves the image as the layout
        // defines it.
        if(plusType == PlusUtils.MORE_VISIBILITY){
            plusImageView.setImageResource(R.drawable.plus_feature_icon_eye);
        } else if(plusType == PlusUtils.DISCOUNT_ON_SHUFFLE){
            plusImageView.setImageResource(R.drawable.plus_feature_icon_rocket);
        } else if(plusType == PlusUtils.FILTER){
            plusImageView.setImageResource(R.drawable.plus_feature_icon_filter);
        } else if(plusType == PlusUtils.BADGE){
            plusImageView.setImageResource(R.drawable.plus_feature_icon_crown);
        } else if(plusType == PlusUtils.LOCATION){
            plusImageView.setImageResource(R.drawable.plus_feature_icon_world);
        } else if(plusType == PlusUtils.BAN_APPEAL){
            plusImageView.setImageResource(R.drawable.plus_feature_icon_ban_appeal);
        }

        return v;
    }
}
