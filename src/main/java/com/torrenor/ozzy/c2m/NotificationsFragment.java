/*
 * Shows five notification switches: info, text, audio, video and photo. After the view is created,
 * it fetches the user's settings from the backend with the stored username and password. It caches
 * the JSON under a per-username preference key, sets the switches, and only then sets
 * isInitialized. Each later toggle rebuilds the full settings JSON, caches it, and sends it to the
 * backend twice, once with the main account credentials and once with the anonymous ones. Tapping
 * a row's layout toggles that row's switch.
 */
package com.torrenor.ozzy.c2m;

import android.content.Context;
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
import android.widget.Switch;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment {
    /**
     * Set in onCreate, which runs before onCreateView and onViewCreated, so the listeners and the
     * fetch can use it.
     */
    Context mApplicationContext;

    private final static String TAG = "NotificationsFragment";

    Switch informationSwitch, textSwitch, audioSwitch, videoSwitch, photoSwitch;

    /**
     * Stays false until the server settings have been applied. Until then, switch changes,
     * including the setChecked calls made during loading, are neither cached nor sent. If the
     * fetch fails it remains false, and later toggles are not saved.
     */
    boolean isInitialized = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        informationSwitch = (Switch) view.findViewById(R.id.notifications_information_switch);
        textSwitch = (Switch) view.findViewById(R.id.notifications_text_switch);
        audioSwitch = (Switch) view.findViewById(R.id.notifications_audio_switch);
        videoSwitch = (Switch) view.findViewById(R.id.notifications_video_switch);
        photoSwitch = (Switch) view.findViewById(R.id.notifications_photo_switch);
        /*
        Click listeners
            * If layout is clicked, switch must be also triggered
         */

        View.OnClickListener layoutListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the switch, which also fires the checked-change listener
                // below.
                switch (v.getId()){
                    case R.id.notifications_information_layout:
                        informationSwitch.performClick();
                        break;
                    case R.id.notifications_text_layout:
                        textSwitch.performClick();
                        break;
                    case R.id.notifications_audio_layout:
                        audioSwitch.performClick();
                        break;
                    case R.id.notifications_video_layout:
                        videoSwitch.performClick();
                        break;
                    case R.id.notifications_photo_layout:
                        photoSwitch.performClick();
                        break;
                }
            }
        };
        view.findViewById(R.id.notifications_information_layout).setOnClickListener(layoutListener);
        view.findViewById(R.id.notifications_text_layout).setOnClickListener(layoutListener);
        view.findViewById(R.id.notifications_audio_layout).setOnClickListener(layoutListener);
        view.findViewById(R.id.notifications_video_layout).setOnClickListener(layoutListener);
        view.findViewById(R.id.notifications_photo_layout).setOnClickListener(layoutListener);
        /*
        Settings listeners
         */

        CompoundButton.OnCheckedChangeListener checkboxListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try{
                    if(isInitialized) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
                        // A missing value reads as an empty string, and that string is still used
                        // in the key and the request.
                        String nick = prefs.getString(C2M.PREF_USERNAME_KEY, "");
                        String pass = prefs.getString(C2M.PREF_PASSWORD_KEY, "");

                        String anonnick = prefs.getString(C2M.PREF_ANONUSERNAME_KEY, "");
                        String anonpass = prefs.getString(C2M.PREF_ANONPASSWORD_KEY, "");

                        // The key is the constant, an underscore, then the nick, so each username
                        // keeps its own cached settings.
                        String notificationSettingsKey = C2M.NOTIFICATION_SETTINGS + "_" + nick;

                        JSONObject settings = new JSONObject();
                        // All five switches are read on every change, not just the one that
                        // changed. With only info and audio on, the object holds info "1", text
                        // "0", audio "1", video "0" and photo "0".
                        settings.put("info", informationSwitch.isChecked() ? "1" : "0");
                        settings.put("text", textSwitch.isChecked() ? "1" : "0");
                        settings.put("audio", audioSwitch.isChecked() ? "1" : "0");
                        settings.put("video", videoSwitch.isChecked() ? "1" : "0");
                        settings.put("photo", photoSwitch.isChecked() ? "1" : "0");

                        // The settings are cached locally before the network calls and do not
                        // depend on their result.
                        prefs.edit().putString(notificationSettingsKey, settings.toString()).apply();

                        // The settings JSON and the credentials travel as query parameters,
                        // encoded by Uri.Builder.
                        String url = Uri.parse("https://api.messenger-app.example/b/set_notification_settings").buildUpon()
                                .appendQueryParameter("nick", nick)
                                .appendQueryParameter("password", pass)
                                .appendQueryParameter("settings", settings.toString())
                                .build().toString();

                        // The same settings object is sent for the anonymous account's
                        // credentials.
                        String urlFromAn = Uri.parse("https://api.messenger-app.example/b/set_notification_settings").buildUpon()
                                .appendQueryParameter("nick", anonnick)
                                .appendQueryParameter("password", anonpass)
                                .appendQueryParameter("settings", settings.toString())
                                .build().toString();

                        AsyncHttpClient client = new AsyncHttpClient();
                        // The default handlers do nothing with the response, so a failed request
                        // leaves only the local cache updated.
                        client.get(url, new JsonHttpResponseHandler());
                        client.get(urlFromAn, new JsonHttpResponseHandler());
                    }
                }catch (Exception e){
                    Log.e(TAG, e.toString());
                }
            }
        };
        informationSwitch.setOnCheckedChangeListener(checkboxListener);
        textSwitch.setOnCheckedChangeListener(checkboxListener);
        audioSwitch.setOnCheckedChangeListener(checkboxListener);
        videoSwitch.setOnCheckedChangeListener(checkboxListener);
        photoSwitch.setOnCheckedChangeListener(checkboxListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Final so the response callback can write the cache.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);

        String nick = prefs.getString(C2M.PREF_USERNAME_KEY, "");
        String pass = prefs.getString(C2M.PREF_PASSWORD_KEY, "");

        final String notificationSettingsKey = C2M.NOTIFICATION_SETTINGS + "_" + nick;

        AsyncHttpClient client = new AsyncHttpClient();

        String url = Uri.parse("https://api.messenger-app.example/b/get_notification_settings").buildUpon()
                .appendQueryParameter("nick", nick)
                .appendQueryParameter("password", pass)
                .build().toString();

        client.get(url, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try{
                    // Expects a notification_settings object whose five values are "1" or "0". A
                    // missing key throws, so the exception is logged, the switches keep their
                    // state and isInitialized stays false.
                    JSONObject settings =  response.getJSONObject("notification_settings");
                    // The cache is written even when the fragment is already detached. Only the
                    // switch updates need an attached fragment.
                    prefs.edit().putString(notificationSettingsKey, settings.toString()).apply();

                    if(isAdded()){
                        informationSwitch.setChecked(settings.getString("info").equals("1"));
                        textSwitch.setChecked(settings.getString("text").equals("1"));
                        audioSwitch.setChecked(settings.getString("audio").equals("1"));
                        videoSwitch.setChecked(settings.getString("video").equals("1"));
                        photoSwitch.setChecked(settings.getString("photo").equals("1"));

                        // Set after the setChecked calls, so those programmatic changes do not
                        // trigger saves.
                        isInitialized = true;
                    }
                }catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mApplicationContext =  getActivity().getApplicationContext();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                // The home button closes the hosting activity.
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
