/*
 * Shows one user's largest profile picture in its own screen. newInstance puts the nick into the
 * fragment arguments. onCreate copies it into mUser, and onCreateView then uses it for the action
 * bar title and the image address. The up button closes the activity.
 */
package com.torrenor.ozzy.c2m;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ProfilePictureFragment extends Fragment {

    public static final String EXTRA_USERNAME = "user";
    /**
     * Filled in onCreate from the arguments, which runs before onCreateView reads the nick.
     */
    private User mUser = new User();

    public static ProfilePictureFragment newInstance(String nick){
        Bundle args = new Bundle();
        args.putString(EXTRA_USERNAME, nick);
        ProfilePictureFragment myProfile = new ProfilePictureFragment();
        myProfile.setArguments(args);
        return myProfile;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_picture, container, false);

        // The action bar is only touched on API level 11 and above; older devices get no title and
        // no up button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setTitle(mUser.getNick());
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.fragment_profile_picture_id);
        // The placeholder is shown while the picture loads.
        Picasso.with(getActivity()).load("http://cdn.chatservice.example/uploads/" +  mUser.getNick() + "_biggest.jpg")
                .placeholder(R.drawable.profile_image_temp)
                .into(imageView);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mUser.setNick(getArguments().getString(EXTRA_USERNAME));

        // Placeholder bio derived from the nick
        mUser.setBio(getArguments().getString(EXTRA_USERNAME) + "bio");


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the hosting activity instead of navigating to a parent screen;
        // other items go to the default handling.
        switch (item.getItemId()){
            case android.R.id.home:
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
