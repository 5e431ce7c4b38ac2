/*
 * Hosts the chat screen for one user nick and resolves that nick in onCreate before super.onCreate
 * runs. It reads the nick from a deep-link URI, saved state or intent extras, or else redirects to
 * the main activity. After that it builds a custom action bar with title, avatar and profile
 * frame, taking the frame from cached user info or from an API call. Back presses, leave hints and
 * activity results go to the hosted ChatFragment through the fragment manager and local
 * broadcasts.
 */
package com.torrenor.ozzy.c2m.screen.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.data.Referrers;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.util.DBUtils;
import com.torrenor.ozzy.c2m.util.ImageUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import dagger.hilt.android.AndroidEntryPoint;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@AndroidEntryPoint
public class ChatActivity extends ChatActivityBase {

    /**
     * Shared by all instances; set whenever onCreate resolves a nick, and left unchanged on
     * redirect.
     */
    public static String currentNick = "";
    /**
     * Reset to false at the start of each onCreate and set true on any redirect to the main
     * activity.
     */
    public static boolean redirecting;

    private String nick;
    /**
     * Read only from intent extras and not written by onSaveInstanceState, so after a restore it
     * stays 0.
     */
    private Long promoteRemaining = 0L;

    private String story;
    public ActionBar actionBar;
    /**
     * When true, back opens the main activity instead of the default back handling.
     */
    private boolean fromNotification = false;

    /**
     * Only the first ChatFragment found is refreshed; the loop stops there.
     */
    private void refreshFragment() {
        List<Fragment> allFragment = getSupportFragmentManager().getFragments();
        for(int i = 0; i< allFragment.size(); i++) {
            Fragment current = allFragment.get(i);
            if(current instanceof ChatFragment) {
                ((ChatFragment)current).refreshMessages();
                break;
            }
        }
    }

    public void showProfileFrame(String frameUrl) {
        SimpleDraweeView frameImageView = findViewById(R.id.action_bar_profile_frame);
        frameImageView.setVisibility(View.VISIBLE);
        ImageUtils.setImageURL(frameImageView, frameUrl);
    }

    /**
     * Only the first fragment in the list is checked. Any exception, such as indexing an empty
     * list, is swallowed and leaves the frame unchanged.
     */
    public void updateFragmentFrame(String frameUrl) {
        try {
            List<Fragment> allFragments = getSupportFragmentManager().getFragments();
            if (allFragments != null) {
                Fragment baseUserProfileFragment = allFragments.get(0);
                if (baseUserProfileFragment instanceof ChatFragment) {
                    ((ChatFragment) baseUserProfileFragment).loadProfileImage(frameUrl);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Messages are reloaded only when the finished activity returned RESULT_OK.
        if (resultCode == RESULT_OK) {
            refreshFragment();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        boolean runSuper = true;
        List<Fragment> allFragments = getSupportFragmentManager().getFragments();
        if (allFragments != null) {
            Fragment fragment = allFragments.get(0);
            if (fragment instanceof ChatFragment) {
                // Any playing chat video is stopped on every back press while the first fragment
                // is a ChatFragment.
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                        new Intent("action_stop_chat_video"));

                ChatFragment chatFragment = (ChatFragment) fragment;
                chatFragment.cancelAudioRecording(false);

                // While starred messages are shown, back only closes them and returns.
                if(chatFragment.showStarred) {
                    Intent showTyping = new Intent("close_starred_messages");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(showTyping);
                    runSuper = false;
                    return;
                }

                // finish() does not leave this method, so the notification check and
                // super.onBackPressed below still run after a search.
                if (chatFragment.isSearching) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                // notification mode
                if(fromNotification) {
                    // NEW_TASK with CLEAR_TOP brings up the main activity; returning here skips
                    // super.onBackPressed.
                    Intent mainActivityIntent = new Intent(this, C2MMainActivity.class);
                    mainActivityIntent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainActivityIntent);
                    finish();
                    return;
                }
            }
        }
        if (runSuper) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String userName = SharedPrefUtils.getUserName();
        // One intent is shared by all three redirect branches below.
        Intent mainActivityIntent = new Intent(this, C2MMainActivity.class);
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        redirecting = false;

        // Redirect when there is no stored user name and registration was not postponed.
        if (!SharedPrefUtils.getPostponeRegister() && userName == null) {
            startActivity(mainActivityIntent);
            finish();
            redirecting=true;
        }
        else if(getIntent().getData() != null) {
            // The first path segment is the nick; for example, a URI path "/alice" gives "alice".
            String chatWithUserNick = getIntent().getData().getPathSegments().get(0);

            // Matches any nick that has a character other than an ASCII letter, digit or space.
            // For example, "bob_1" redirects because of "_", while "bob 1" is accepted.
            if(chatWithUserNick.matches("^.*[^a-zA-Z0-9 ].*$")) {
                startActivity(mainActivityIntent);
                finish();
                redirecting=true;
            } else {
                nick = chatWithUserNick;
                currentNick = chatWithUserNick;
                DBUtils.addUserReferrer(chatWithUserNick, Referrers.DEEP_LINK);
            }
        } else if(savedInstanceState != null) {
            // Saved state uses the key "chat_nick", while intent extras use "chat_nick_key".
            currentNick = nick = savedInstanceState.getString("chat_nick");
            story = savedInstanceState.getString("chat_story", null);
            fromNotification = savedInstanceState.getBoolean("chat_extra_from_notification", false);
        } else if (getIntent().getExtras() == null) {
            startActivity(mainActivityIntent);
            finish();
            redirecting=true;
        } else {
            currentNick = nick = getIntent().getStringExtra("chat_nick_key");
            story = getIntent().getExtras().getString("chat_story_key", null);
            promoteRemaining = getIntent().getExtras().getLong("promote_remaining", 0);
            fromNotification = getIntent().getExtras().getBoolean("chat_extra_from_notification", false);
        }

        // createFragment reads nick, story and promoteRemaining, so all branches above set them
        // first.
        super.onCreate(savedInstanceState);

        // After a redirect nick may be null, and the action bar code below calls nick.equals, so
        // it is skipped.
        if(redirecting) return;

        actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayShowTitleEnabled(false);

            LayoutInflater inflator = LayoutInflater.from(actionBar.getThemedContext());
            View v = inflator.inflate(R.layout.action_bar_with_image_and_title, null);
            TextView titleTextView = v.findViewById(android.R.id.title);
            if(nick.equals("anon-notice")) {
                titleTextView.setText(R.string.app_name);
            } else {
                titleTextView.setText(nick);
            }

            SimpleDraweeView userImageView = v.findViewById(R.id.action_bar_image);
            final SimpleDraweeView frameImageView = v.findViewById(R.id.action_bar_profile_frame);
            LinearLayout layout = v.findViewById(R.id.action_bar_layout);

            // Assigned once in the branch at the anon check and kept final so the click listener
            // can capture it.
            final String signal;
            // Named users get a profile frame; cached info is used when present, otherwise the
            // profile is fetched.
            if (!nick.startsWith("anon-")) {
                JSONObject nickInfo = SharedPrefUtils.getUserInfo(nick);
                if (nickInfo == null) {
                    // The response fills the cache through setUserInfo, so a later open takes the
                    // cached branch. A frame whose text is "null" is treated as having no frame.
                    apiService.fetchUserProfileFrame(nick).enqueue(new Callback<JSONObject>() {
                        @Override
                        public void onResponse(@NotNull Call<JSONObject> call, @NotNull Response<JSONObject> response) {
                            if(response.isSuccessful()) {
                                JSONObject userInfo = response.body();
                                try {
                                    SharedPrefUtils.setUserInfo(nick,
                                            userInfo.optString("profile_frame"),
                                            userInfo.optJSONArray("stories"),
                                            userInfo.optInt("idle"));

                                    if(!userInfo.optString("profile_frame").equals("null")) {
                                        ImageUtils.setImageURL(frameImageView, userInfo.optString("profile_frame"));
                                        frameImageView.setVisibility(View.VISIBLE);
                                        // The hosted fragment receives the same frame URL so its
                                        // profile image matches the action bar.
                                        updateFragmentFrame(userInfo.optString("profile_frame"));
                                    }
                                } catch (JSONException e) {
                                    // ignore
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<JSONObject> call, @NotNull Throwable t) {
                            // ignore
                        }
                    });
                } else {
                    try {
                        // getString throws JSONException when "frame_url" is absent; that case is
                        // printed and no frame is shown.
                        if(!nickInfo.getString("frame_url").equals("null")) {
                            ImageUtils.setImageURL(frameImageView, nickInfo.getString("frame_url"));
                            frameImageView.setVisibility(View.VISIBLE);
                            updateFragmentFrame(nickInfo.getString("frame_url"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Anonymous nicks show no images, and tapping the header asks to edit the nick instead
            // of opening a profile.
            if (nick.startsWith("anon-")) {
                userImageView.setVisibility(View.GONE);
                frameImageView.setVisibility(View.GONE);
                signal = "edit_anon_nick_signal";
            } else {
                ImageUtils.setImageURL(userImageView, UserUtils.getLowResProfilePhotoUrl(nick));
                signal = "open_profile_signal";
            }

            // The tap only broadcasts the chosen signal locally; whatever receives it does the
            // work.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocalBroadcastManager.getInstance(ChatActivity.this)
                            .sendBroadcast(new Intent(signal));
                }
            });

            ActionBar.LayoutParams layoutParams =
                    new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                            ActionBar.LayoutParams.MATCH_PARENT);

            actionBar.setCustomView(v, layoutParams);
            actionBar.setDisplayShowCustomEnabled(true);

            // The cast requires the custom view's parent to be an androidx Toolbar. Zero insets
            // let the custom view start at the toolbar's edge.
            Toolbar parent = (Toolbar) v.getParent();
            parent.setContentInsetsAbsolute(0,0);
            parent.setContentInsetStartWithNavigation(0);


            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored intent is replaced; onCreate does not run again, so nick and the hosted
        // fragment stay the same.
        setIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // promoteRemaining is not saved; a restored activity gets 0 for it.
        outState.putString("chat_nick", nick);
        outState.putString("chat_story", story);
        outState.putBoolean("chat_extra_from_notification", fromNotification);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onUserLeaveHint() {
        // When the first ChatFragment is found, recording is cancelled, video is stopped, and the
        // method returns without calling super.onUserLeaveHint.
        List<Fragment> allFragment = getSupportFragmentManager().getFragments();
        if(allFragment != null) {
            for(int i = 0; i< allFragment.size(); i++) {
                Fragment fragment = allFragment.get(i);
                if(fragment instanceof ChatFragment) {
                    ((ChatFragment)fragment).cancelAudioRecording(false);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_stop_chat_video"));
                    return;
                }
            }
        }

        super.onUserLeaveHint();
    }



    @Override
    protected Fragment createFragment() {
        return ChatFragment.newInstance(nick, story, promoteRemaining);
    }

}
