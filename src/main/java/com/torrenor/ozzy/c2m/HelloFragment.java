/*
 * Shows a welcome screen with the user's personal link, followed by share and skip buttons; each
 * button logs its own analytics event to the global tracker. Skip sets RESULT_CANCELED and removes
 * the fragment at once. Share hands the click to the host's onShareClick, sets RESULT_FIRST_USER
 * and records sharePressed, so the fragment removes itself in the next onResume. The username is
 * read from default shared preferences in both onCreate and onCreateView. The share button casts
 * the host to SingleFragmentActivity, while finishHello casts it to MainActivity.
 */
package com.torrenor.ozzy.c2m;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class HelloFragment extends Fragment {

    private static final String TAG = "HelloFragment";

    /**
     * Argument key under which newInstance stores the username.
     */
    public static final String EXTRA_USERNAME = "username";
    private User mUser;
    private String mUsername;

    public static HelloFragment newInstance(String username) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USERNAME, username);
        HelloFragment profileFragment = new HelloFragment();
        profileFragment.setArguments(bundle);
        return profileFragment;
    }

    public HelloFragment() {
        // Created in the constructor so that onCreate can set its nick.
        mUser = new User();
    }

    /**
     * Set by the share click and checked in onResume to decide whether to finish.
     */
    private boolean sharePressed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mUsername = sharedPreferences.getString(C2M.PREF_USERNAME_KEY, null);
        View view = inflater.inflate(R.layout.fragment_hello, container, false);

        Button shareButton = (Button) view.findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker t = ((C2MApplication) getActivity().getApplication()).getTracker(C2MApplication.TrackerName.GLOBAL_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Welcome Share")
                        .setAction("Shared")
                        .setLabel(null)
                        .build());
                ((SingleFragmentActivity) getActivity()).onShareClick(view);
                // Removal is left to onResume, which runs when the user returns to this screen
                // after sharing.
                sharePressed = true;
                getActivity().setResult(Activity.RESULT_FIRST_USER);
            }
        });

        TextView helloText = (TextView) view.findViewById(R.id.hello_link);
        Button skipButton = (Button) view.findViewById(R.id.skip_button);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                Tracker t = ((C2MApplication) getActivity().getApplication()).getTracker(C2MApplication.TrackerName.GLOBAL_TRACKER);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Welcome Share")
                        .setAction("Skipped")
                        .setLabel(null)
                        .build());
                finishHello();
            }
        });

        // Each later test overrides the earlier ones, so the smallest matching size wins. A
        // 15-character name passes >14 but not >16, giving 18. A 25-character name gives 12, and
        // one of 10 or fewer stays at 24.
        float sizef = 24;
        if (mUsername.length() > 10) { sizef = 22; }
        if (mUsername.length() > 12) { sizef = 20; }
        if (mUsername.length() > 14) { sizef = 18; }
        if (mUsername.length() > 16) { sizef = 16; }
        if (mUsername.length() > 18) { sizef = 14; }
        if (mUsername.length() > 22) { sizef = 12; }
        helloText.setTextSize(sizef);
        // The displayed link is a fixed prefix followed by the username read above.
        helloText.setText("link.example/" + mUsername);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The theme is set in onCreate, before onCreateView inflates the layout; the catch
            // covers a missing activity.
            getActivity().setTheme(R.style.NoActionBar);
        } catch (Exception e) {}
        setHasOptionsMenu(true);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String username = sharedPreferences.getString(C2M.PREF_USERNAME_KEY, null);
        mUser.setNick(username);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sharePressed) { finishHello(); }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up the user's conversations each time the view is created, passing the activity.
        Conversation.findMyConversations(getActivity());
    }

    private void finishHello() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Removes this fragment before asking MainActivity to refresh, the same order the birthday
        // screen uses.
        fragmentManager.beginTransaction().remove(HelloFragment.this).commit();
        ((MainActivity) getActivity()).refreshFragment();

    }

}
