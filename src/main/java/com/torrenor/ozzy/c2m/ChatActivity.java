/*
 * Hosts a ChatFragment for one conversation partner, whose nick comes from the saved state on
 * recreation or from the launching intent otherwise. A user with no stored username is sent to
 * MainActivity instead. While a sound recorder is open, the back key closes the recorder instead
 * of leaving the chat.
 */
package com.torrenor.ozzy.c2m;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;

import java.util.List;

public class ChatActivity extends SingleFragmentActivity {

    static final String TAG = "ChatActivity";
    public ActionBar mActionBar;
    private String nick;
    private static final String CHAT_NICK = "chat_nick";

    @Override
    protected Fragment createFragment() {
        return ChatFragment.newInstance(nick);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the nick lets a recreated activity reopen the same conversation without relying
        // on the intent.
        outState.putString(CHAT_NICK, nick);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The nick is resolved before super.onCreate, so it is already set if createFragment is
        // called during that call.
        if (savedInstanceState != null) {
            nick = savedInstanceState.getString(CHAT_NICK);
        } else {
            nick = getIntent().getStringExtra(ChatFragment.nickKey);
        }

        super.onCreate(savedInstanceState);

        String username = PreferenceManager.getDefaultSharedPreferences(this).getString(C2M.PREF_USERNAME_KEY,null);

        // With no stored username the chat is not shown: MainActivity is started and this activity
        // finished.
        if (username == null) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        } else {
            mActionBar = getSupportActionBar();
            if (mActionBar != null) {
                mActionBar.setElevation(0);
                mActionBar.setTitle(nick);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Check whether sound recorder is open and prevent backPress if it is
        boolean callSuper = true;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if(fragments != null) {
            // Only the first fragment in the manager's list is checked.
            Fragment fragment = fragments.get(0);
            if (fragment instanceof ChatFragment) {
                if (((ChatFragment) fragment).isSoundRecorderOpen) {
                    // The broadcast asks the fragment to close the recorder, and the back press is
                    // consumed, so the activity stays open.
                    Intent intent = new Intent(ChatFragment.HIDE_SOUND_RECORDER);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    callSuper = false;
                }
            }
        }
        if(callSuper) {
            super.onBackPressed();
        }
    }


}
