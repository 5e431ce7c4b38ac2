/*
 * Lists the Facebook friends returned by the server with a nick who are not yet followed, and lets
 * the user pick which of them to follow. onCreateView fetches the friends with the current
 * Facebook access token, fills mUserList and sets the grid adapter. The selection is kept as nicks
 * in mUsersToFollowList, which the select-all button, each grid cell and the done button share.
 * Done follows each selected nick not already followed through FollowItemHandler and finishes the
 * activity.
 */
package com.torrenor.ozzy.c2m;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FollowFBFriendsFragment extends Fragment {

    GridView mGridView;
    FollowFBFriendsAdapter mFollowFBFriendsAdapter;
    /**
     * Friends shown in the grid; the adapter is built on this same list, so positions in getView
     * index it directly.
     */
    private ArrayList<User> mUserList = new ArrayList<>();
    /**
     * Nicks chosen for following; contains checks before each add keep the entries unique.
     */
    ArrayList<String> mUsersToFollowList = new ArrayList<>();

    /**
     * True when the button's next press selects all, false when it clears.
     */
    boolean selectButtonState = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String username = prefs.getString(C2M.PREF_USERNAME_KEY, null);

        // Stores false under a per-user key built from the saved username; a null username gives
        // the suffix "null".
        String pref = "follow_fb_friends_display_key_" + username;
        prefs.edit().putBoolean(pref,false).apply();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_follow_fb_friends, container, false);

        mGridView = (GridView) v.findViewById(R.id.follow_fb_friends_gridview);

        final TextView followText = (TextView) v.findViewById(R.id.follow_fb_friends_text);

        final Button selectButton = (Button) v.findViewById(R.id.follow_fb_friends_select_all);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Select all adds each listed nick once, and the other state empties the
                // selection; either way the adapter then redraws, so the highlights follow the
                // list.
                if (selectButtonState) {
                    for (int i = 0; i < mUserList.size(); i++) {
                        String nick = mUserList.get(i).getNick();
                        if (!mUsersToFollowList.contains(nick)) {
                            mUsersToFollowList.add(nick);
                        }
                    }

                    selectButton.setText(getString(R.string.clear));
                } else {
                    mUsersToFollowList.clear();
                    selectButton.setText(getString(R.string.select_all));
                }

                selectButtonState = !selectButtonState;

                if (mFollowFBFriendsAdapter != null) {
                    mFollowFBFriendsAdapter.notifyDataSetChanged();
                }


            }
        });

        Button doneButton = (Button) v.findViewById(R.id.follow_fb_friends_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each nick is checked again, so one that is already followed is not followed
                // twice.
                for (int i = 0; i < mUsersToFollowList.size(); i++) {

                    String c2mJID = mUsersToFollowList.get(i);
                    if(!FollowItemHandler.isFollowingNick(getActivity(),c2mJID)) {
                        FollowItemHandler.followNick(getActivity(), c2mJID);
                    }
                }

                getActivity().finish();
            }
        });

        // Needs a current Facebook login; the token goes to the server as the access_token query
        // parameter.
        final String facebookToken = AccessToken.getCurrentAccessToken().getToken();

        String url = Uri.parse("https://api.chatapp.example/b/get_facebook_friends")
                .buildUpon()
                .appendQueryParameter("access_token", facebookToken)
                .build().toString();

        AsyncHttpClient client = new AsyncHttpClient();

        // The request runs asynchronously, so the view is returned before the grid is filled.
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A parse error ends the handler before the adapter is set, which leaves the grid
                // empty.
                try {
                    JSONArray friends = response.getJSONArray("friends");

                    // The server's name field is kept in the user's bio, and friends who are
                    // already followed are skipped.
                    for (int i = 0; i < friends.length(); i++) {
                        JSONObject friend = friends.getJSONObject(i);
                        User user = new User();
                        user.setNick(friend.getString("nick"));
                        user.setBio(friend.getString("name"));

                        if(!FollowItemHandler.isFollowingNick(getActivity(),user.getNick()))
                            mUserList.add(user);
                    }

                    // With no one left, the header text changes, but an empty adapter is still
                    // set.
                    if(mUserList.size()==0) {
                        followText.setText(getString(R.string.follow_fb_friends_no_more_text));
                    }

                    mFollowFBFriendsAdapter = new FollowFBFriendsAdapter(mUserList);
                    mGridView.setAdapter(mFollowFBFriendsAdapter);


                } catch (Exception e) {

                }
            }
        });

        return v;
    }

    /**
     * Grid adapter over mUserList; each cell shows a nick, a real name and a picture, and a tap
     * toggles that nick in mUsersToFollowList.
     */
    private class FollowFBFriendsAdapter extends ArrayAdapter<User> {

        private FollowFBFriendsAdapter(ArrayList<User> friends) {
            super(getActivity(), 0, friends);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled cells are reused; their colors, mask and click listener are set again below
            // for the new position.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.list_item_follow_fb_friends, parent, false);
            }

            User user = mUserList.get(position);
            ImageView profileImage = (ImageView) convertView.findViewById(R.id.follow_fb_friends_picture);
            final ImageView profileMask = (ImageView) convertView.findViewById(R.id.follow_fb_friends_mask);
            final TextView c2mNick = (TextView) convertView.findViewById(R.id.follow_fb_friends_c2m_nick);
            final TextView realName = (TextView) convertView.findViewById(R.id.follow_fb_friends_real_name);
            c2mNick.setText(user.getNick());
            realName.setText(user.getBio());

            // Selected cells use one text color and show the mask over the picture; unselected
            // cells use the other color and hide the mask.
            if(mUsersToFollowList.contains(mUserList.get(position).getNick())) {
                c2mNick.setTextColor(Color.parseColor("#46AA44"));
                realName.setTextColor(Color.parseColor("#46AA44"));
                profileMask.setVisibility(View.VISIBLE);
            } else {
                c2mNick.setTextColor(Color.parseColor("#5E5E5E"));
                realName.setTextColor(Color.parseColor("#5E5E5E"));
                profileMask.setVisibility(View.INVISIBLE);
            }

            // The picture address is built from the nick and loaded with circular options and a
            // placeholder image.
            ImageLoader.getInstance().displayImage("http://cdn.chatapp.example/uploads/"+user.getNick()+"_biggest.jpg", profileImage, UILOptions.getCircleOptions(R.drawable.profile_image_placeholder_circular));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String user = mUserList.get(position).getNick();

                    // Updates this cell's views directly instead of notifying the adapter; the
                    // select-all label and its state are left unchanged.
                    if (mUsersToFollowList.contains(user)) {
                        mUsersToFollowList.remove(user);
                        c2mNick.setTextColor(Color.parseColor("#5E5E5E"));
                        realName.setTextColor(Color.parseColor("#5E5E5E"));
                        profileMask.setVisibility(View.INVISIBLE);
                    } else {
                        mUsersToFollowList.add(user);
                        c2mNick.setTextColor(Color.parseColor("#46AA44"));
                        realName.setTextColor(Color.parseColor("#46AA44"));
                        profileMask.setVisibility(View.VISIBLE);
                    }

                }
            });
            return convertView;
        }
    }
}
