/*
 * A settings screen whose rows open other activities or a help page, plus two switches, logout and
 * account deactivation. The shuffle switch is backed by the server: when the view is created, the
 * current state is fetched with the stored credentials. The switch is set from that result before
 * its listener is attached, and every later toggle is sent back to the server. The sounds switch
 * is stored only in the default SharedPreferences. Logout clears stored credentials, the hosting
 * activity's service, cookies, notifications, the launcher badge and the image caches, then
 * restarts MainActivity in a fresh task. Deactivation posts to the API and, on "OK", deletes local
 * conversations and then logs out.
 */
package com.torrenor.ozzy.c2m;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orm.SugarTransactionHelper;

import java.util.ArrayList;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsFragment extends Fragment {

    Context mApplicationContext;
    /**
     * Read from preferences once per onCreateView and used as query parameters by the shuffle
     * status and toggle requests.
     */
    private String mUsername;
    private String mPassword;
    /**
     * Overlay shown during logout and deactivation, and hidden again by showConnectionErrorToast
     * or the deactivation response.
     */
    private View mProgressContainer;

    /**
     * Preference key for the sounds switch; a missing value is read as true.
     */
    public static final String SETTINGS_SOUND_KEY = "settings_sound_key";
    public static final String TAG = "SettingsFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        mApplicationContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        View.OnClickListener blockListListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent blockListIntent = new Intent(getActivity(), BlockListActivity.class);
                startActivity(blockListIntent);
            }
        };

        LinearLayout blockListButton = (LinearLayout) v.findViewById(R.id.block_list);

        blockListButton.setOnClickListener(blockListListener);

        LinearLayout helpCenterButton = (LinearLayout) v.findViewById(R.id.help_center_button);
        helpCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendFeedBackIntent = new Intent(getActivity(), SendFeedBackActivity.class);
                startActivity(sendFeedBackIntent);
            }
        });

        LinearLayout faq_button = (LinearLayout) v.findViewById(R.id.faq_button);
        faq_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = "https://service.example/en/help";
                // Devices whose default language is Turkish get the Turkish help page; every other
                // language gets the English one.
                if(Locale.getDefault().getLanguage().equals("tr"))
                    url = "https://service.example/tr/help";

                Intent helpFAQIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(helpFAQIntent);
            }
        });

        LinearLayout changePasswordButton = (LinearLayout) v.findViewById(R.id.change_password_button);
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent changePasswordIntent = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(changePasswordIntent);
            }
        });

        LinearLayout logoutButton = (LinearLayout) v.findViewById(R.id.logout_button);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        mUsername = prefs.getString(C2M.PREF_USERNAME_KEY, null);
        mPassword = prefs.getString(C2M.PREF_PASSWORD_KEY, null);

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout runs only after the positive button; the negative button has no listener
                // and just dismisses the dialog.
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getText(R.string.logout))
                        .setMessage(getText(R.string.logout_confirmation))
                        .setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                doLogout();
                            }
                        })
                        .setNegativeButton(getText(R.string.no), null)
                        .show();
            }
        });


        // One client is shared by the initial status request and every shuffle toggle request made
        // from this view.
        final AsyncHttpClient client = new AsyncHttpClient();

        final CompoundButton.OnCheckedChangeListener shuffleListener  = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                String value;

                // The server's "s" parameter takes "1" for on and "0" for off.
                if (isChecked) {
                    value = "1";
                } else {
                    value = "0";
                }

                String setUrl = "https://api.service.example/b/";

                // Builds a URL of the form b/shuffle_switch?nick=...&password=...&s=1, with the
                // path segment placed before the query even though it is added last.
                setUrl = Uri.parse(setUrl).buildUpon()
                        .appendQueryParameter("nick", mUsername)
                        .appendQueryParameter("password", mPassword)
                        .appendQueryParameter("s", value)
                        .appendPath("shuffle_switch")
                        .build().toString();

                // Success needs no action. On failure the switch keeps its new position, and only
                // the error toast is shown.
                client.get(setUrl, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        showConnectionErrorToast();
                    }
                });
            }
        };

        final Switch shuffleSwitch = (Switch) v.findViewById(R.id.settings_shuffle_switch);

        String url = "https://api.service.example/b/";

        url = Uri.parse(url).buildUpon()
                .appendQueryParameter("nick", mUsername)
                .appendQueryParameter("password", mPassword)
                .appendPath("switch_status")
                .build().toString();

        client.get(url,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    // An "allowNew" value of "1" checks the switch, and any other string unchecks
                    // it. If the key is missing, or the request fails (this handler overrides no
                    // failure method), the listener is never attached. The switch then toggles
                    // only on screen and sends nothing.
                    String status = response.getString("allowNew");
                    if (status.equals("1")) {
                        shuffleSwitch.setChecked(true);
                    } else {
                        shuffleSwitch.setChecked(false);
                    }

                    // Listener is attached only after the initial state is set, so it does not echo back
                    shuffleSwitch.setOnCheckedChangeListener(shuffleListener);
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException: ", e);
                }
            }
        });

        v.findViewById(R.id.settings_shuffle_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles the switch; performClick also fires its
                // change listener, as a direct tap would.
                shuffleSwitch.performClick();
            }
        });

        final Switch soundsSwitch = (Switch) v.findViewById(R.id.settings_sounds_switch);
        soundsSwitch.setChecked(prefs.getBoolean(SETTINGS_SOUND_KEY, true));

        CompoundButton.OnCheckedChangeListener soundsListener  = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // apply() writes the preference in the background, so the change returns at once.
                prefs.edit().putBoolean(SETTINGS_SOUND_KEY, isChecked).apply();
            }
        };

        soundsSwitch.setOnCheckedChangeListener(soundsListener);

        v.findViewById(R.id.settings_sounds_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundsSwitch.performClick();
            }
        });

        v.findViewById(R.id.settings_notifications_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notificationsIntent = new Intent(mApplicationContext, NotificationsActivity.class);
                startActivity(notificationsIntent);
            }
        });

        v.findViewById(R.id.settings_delete_conversations_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent deleteConversationsIntent = new Intent(mApplicationContext, DeleteConversationsActivity.class);
                startActivity(deleteConversationsIntent);
            }
        });

        mProgressContainer = v.findViewById(R.id.settings_progressContainer);
        // Hidden until logout or deactivation shows it.
        mProgressContainer.setVisibility(View.INVISIBLE);


        TextView versionNameText = (TextView) v.findViewById(R.id.settings_app_version);
        String versionName = "2.6.6";
        versionNameText.setText(getString(R.string.version_s, versionName));

        LinearLayout deactivateAccountButton = (LinearLayout) v.findViewById(R.id.delete_account_button);

        deactivateAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.deactivate_account)
                        .setMessage(R.string.deactivate_account_confirmation)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                deactivateAccount();
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
            }
        });

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }



        /**
         * The steps run in a fixed order. The overlay is shown only while the fragment is
         * attached, and the mobile-info logout call runs before the stored credentials are
         * removed. The host must be a SettingsActivity, or the cast throws ClassCastException. Its
         * service is disconnected and stopped, the LoginManager session is logged out, and
         * cookies, the "filter_key" preference, all notifications and the launcher badge are
         * cleared. The image caches are cleared last, before the restart.
         */
        private void doLogout() {

            if(isAdded()) {
                mProgressContainer.setVisibility(View.VISIBLE);
            }

            C2M.sendMobileInfoLogout(mApplicationContext);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);

            prefs.edit()
                    .remove(C2M.PREF_USERNAME_KEY)
                    .remove(C2M.PREF_PASSWORD_KEY)
                    .remove(C2M.PREF_ANONUSERNAME_KEY)
                    .remove(C2M.PREF_ANONPASSWORD_KEY)
                    .remove("c2m_user_gender")
                    .apply();

            SettingsActivity activity = (SettingsActivity)getActivity();

            activity.getmService().disconnect();
            activity.getmService().stopSelf();

            LoginManager.getInstance().logOut();

            PersistentCookieStore pcs = new PersistentCookieStore(mApplicationContext);
            pcs.clear();

            prefs.edit().remove("filter_key").apply();

            NotificationManager notificationManager = (NotificationManager)mApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            ShortcutBadger.with(mApplicationContext).remove();


            try {
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
            }
            catch (Exception e) {
                // A failure while clearing the caches is only logged, so the restart of
                // MainActivity below still runs.
                Log.e(TAG, e.toString());
            }


            Intent intent = new Intent(getActivity(), MainActivity.class);
            // CLEAR_TASK with NEW_TASK removes every activity in the current task, so Back from
            // MainActivity cannot return to the settings screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


    /**
     * Sends the stored username and password (each "" if absent) as query parameters in a POST to
     * b/deactivate_profile. The response "status" picks the outcome: "OK" deletes local data and
     * logs out, "err_authentication" shows an incorrect-password toast, and any other value does
     * nothing visible beyond hiding the overlay.
     */
    void deactivateAccount() {

        if(isAdded()) {
            mProgressContainer.setVisibility(View.VISIBLE);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
        String nick = prefs.getString(C2M.PREF_USERNAME_KEY, "");
        String password = prefs.getString(C2M.PREF_PASSWORD_KEY, "");

        String apiUrl = "https://api.service.example/b/";
        String deactivateProfileUrl = Uri.parse(apiUrl).buildUpon()
                .appendQueryParameter("nick", nick)
                .appendQueryParameter("password", password)
                .appendPath("deactivate_profile")
                .build()
                .toString();

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(deactivateProfileUrl, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    String result = response.getString("status");

                    switch (result) {
                        case "OK":
                            Toast.makeText(mApplicationContext, R.string.account_deactivated, Toast.LENGTH_LONG).show();
                            // Runs before doLogout, which removes the stored username and password
                            // from preferences.
                            deleteConversations();
                            doLogout();
                            break;
                        case "err_authentication":
                            Toast.makeText(mApplicationContext, R.string.incorrect_password, Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;
                    }

                    // The overlay is hidden for every status; a missing "status" key skips this
                    // line and goes to the catch.
                    mProgressContainer.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Covers failures whose body parsed as JSON, showing the error toast and hiding
                // the overlay.
                showConnectionErrorToast();
            }
        });
    }

    /**
     * Copies the list returned by Conversation.findMyConversations, then deletes each conversation
     * inside a single Sugar transaction. Its messages are deleted by conversation id, then the
     * conversation row itself. Its media folder is removed, and the notification tagged with its
     * sender and id 0 is cancelled.
     */
    void deleteConversations() {

        final ArrayList<Conversation> conversations = new ArrayList<>();
        conversations.addAll(Conversation.findMyConversations(mApplicationContext));

        SugarTransactionHelper.doInTransaction(new SugarTransactionHelper.Callback() {
            @Override
            public void manipulateInTransaction() {

                // Walks from the end so that remove(i) never shifts an entry that has not been
                // visited yet. With three entries, i goes 2, 1, 0 and each removal takes off the
                // current last element.
                for (int i = conversations.size()-1; i >= 0; i--) {
                    Conversation conversation = conversations.get(i);

                    Message.deleteAll(Message.class, "M_CONVERSATION_ID = ?", Long.toString(conversation.getId()));
                    conversation.delete();
                    conversations.remove(i);

                    ConversationsFragment.deleteMediaFolder(mApplicationContext, conversation.getFrom());

                    NotificationManager notificationManager = (NotificationManager)mApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(conversation.getFrom(), 0);
                }
            }
        });
    }

    /**
     * Also hides the progress overlay. Any exception, such as one thrown when the fragment is no
     * longer attached, is swallowed without logging.
     */
    private void showConnectionErrorToast() {
        try {
            Toast.makeText(getActivity(), getText(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();

            mProgressContainer.setVisibility(View.INVISIBLE);
        }  catch (Exception e) {

        }
    }
}
