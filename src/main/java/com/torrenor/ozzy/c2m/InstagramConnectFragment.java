/*
 * Runs Instagram's implicit OAuth flow in a WebView and links the returned access token to the
 * user's account on the app's server. Before the authorize page loads, the WebView's cache,
 * history, saved form data and all cookies are cleared. When the WebView reaches the redirect
 * address, the token is sent in a GET request together with the stored nickname and password. A
 * reply with status OK logs an analytics event and sends a local INSTAGRAM_CONNECTED broadcast.
 * The activity is finished once the request has been sent, without waiting for the reply.
 */
package com.torrenor.ozzy.c2m;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class InstagramConnectFragment extends Fragment {

    private static final String TAG = "InstagramConnect";

    /**
     * Action of the local broadcast sent after the server replies with status OK.
     */
    public static final String INSTAGRAM_CONNECTED = "instagram_connected";
    public static final String INSTAGRAM_DISCONNECTED = "instagram_disconnected";

    /**
     * Application context captured in onCreate, so the HTTP callback can still broadcast after
     * getActivity().finish() has run.
     */
    Context mApplicationContext;

    public InstagramConnectFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){

        View v = inflater.inflate(R.layout.fragment_instagram_connect, container, false);

        // WebView to let the user authorize our application with Instagram
        WebView webView = (WebView) v.findViewById(R.id.instagram_connect_webview);

        // Clear cache and history so each request will work independently
        webView.clearCache(true);
        webView.clearHistory();

        // Disable form data and password saving
        WebSettings settings = webView.getSettings();
        settings.setSaveFormData(false);
        settings.setSavePassword(false);

        // Clear all cookies from webview
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr= CookieSyncManager.createInstance(getActivity());
            cookieSyncMngr.startSync();
            CookieManager cookieManager= CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

        // Catch the OAuth redirect and send the access token to our server
        webView.setWebViewClient(new WebViewClient() {

            @ Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Ignore all urls not from our redirect
                if (url.startsWith("https://chat.example/api/instagram")) {

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
                    String nickname = sharedPreferences.getString(C2M.PREF_USERNAME_KEY, "");
                    String password = sharedPreferences.getString(C2M.PREF_PASSWORD_KEY, "");

                    // The token arrives in the url fragment. Splitting gives exactly two parts
                    // only when the marker occurs once; for example, a redirect ending in
                    // #access_token=abc gives the token abc. With no marker, nothing is sent and
                    // the screen stays open.
                    String [] urlParts = url.split("#access_token=");

                    //  The Instagram redirect should have sent us an access token
                    //  denoted by '#access_token=' in the url
                    if(urlParts.length == 2) {
                        String token = urlParts[1];

                        // Build url to connect to our system
                        Uri uri = Uri.parse("https://api.chat.example/b/connect_instagram").buildUpon()
                                .appendQueryParameter("nick", nickname)
                                .appendQueryParameter("password", password)
                                .appendQueryParameter("token", token).build();

                        AsyncHttpClient client = new AsyncHttpClient();
                        client.get(uri.toString(), new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                                try{
                                    // A missing status key is logged, and no broadcast is sent.
                                    if(response.getString("status").equals("OK")){

                                        Answers.getInstance().logCustom(new CustomEvent("Instagram Connect"));

                                        Intent intent = new Intent(INSTAGRAM_CONNECTED);
                                        LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
                                    }

                                } catch (Exception ex) {
                                    Log.e(TAG, ex.toString());
                                }
                            }
                        });

                        try {
                            // This runs straight after the request is queued, not when it
                            // completes. If the fragment is already detached, getActivity() is
                            // null and the exception is only logged.
                            getActivity().finish();
                        } catch (Exception ex) {

                            Log.e(TAG, ex.toString());
                        }
                    }

                }

                return false;
            }
        });

        // response_type=token makes Instagram return the token in the url fragment, which the
        // split above relies on.
        webView.loadUrl("https://instagram.com/oauth/authorize/?client_id=" + C2M.C2M_INSTAGRAM_CLIENT_ID + "&redirect_uri=https://chat.example/api/instagram&response_type=token");

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The activity is attached by onCreate, so the application context can be taken here for
        // the later callbacks.
        mApplicationContext = getActivity().getApplicationContext();
    }
}
