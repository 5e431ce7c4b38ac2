/*
 * Runs Instagram's sign-in page inside a WebView and passes the access token it returns to the
 * app's server. onCreate saves the application context first. onCreateView then clears the
 * WebView's cache, history and cookies, installs a client that watches for the redirect, and loads
 * the authorize URL. When the redirect carries a token, the token is sent through apiService and
 * the host activity is finished at once. If the later server reply has status OK, an analytics
 * event is logged and a local "instagram_connected" broadcast is sent using the saved context.
 */
package com.torrenor.ozzy.c2m.screen.instagram;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.C2MFragment;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.FeatureFlagUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class InstagramConnectFragment extends C2MFragment {

    /**
     * Application context saved in onCreate; the server reply can arrive after the host activity
     * has finished, so the broadcast uses this context instead of getActivity().
     */
    private Context mApplicationContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_instagram_connect, container, false);

        WebView instagramWebView = (WebView) view.findViewById(R.id.instagram_connect_webview);

        // Clean webview
        instagramWebView.clearCache(true);
        instagramWebView.clearHistory();

        WebSettings instagramWebViewSetting = instagramWebView.getSettings();
        instagramWebViewSetting.setDomStorageEnabled(true);
        // JavaScript and DOM storage are enabled for the sign-in page, while the WebView is told
        // not to keep form data or passwords.
        instagramWebViewSetting.setJavaScriptEnabled(true);
        instagramWebViewSetting.setSaveFormData(false);
        instagramWebViewSetting.setSavePassword(false);

        // Remove cookies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // With all cookies removed, the page opens without any earlier Instagram session, so
            // the user signs in again each time. From API 22 the asynchronous removeAllCookies
            // call followed by flush does this.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            // Before API 22, cookie changes go through CookieSyncManager, which is created,
            // started, used, stopped and then synced, in that order.
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getActivity());
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

        instagramWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading (WebView webView, String url){
                // The implicit flow sends the browser to this redirect address with the token
                // after '#', so any navigation that starts with it marks the end of sign-in.
                if (url.startsWith("https://chat.example/api/instagram")) {

                    String username = SharedPrefUtils.getUserName();
                    String password = SharedPrefUtils.getPassword();

                    String authToken = null;

                    String[] instagramRegister = url.split("#access_token=");

                    if (instagramRegister.length == 2) {
                        authToken = instagramRegister[1];

                        // Send the token to the server
                        Call<JSONObject> call = apiService.connectInstagram(authToken);
                        // The request runs asynchronously, and the activity is finished right
                        // after it is queued rather than after the reply arrives.
                        call.enqueue(new Callback<JSONObject>() {

                            @Override
                            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                                if (response.isSuccessful()) {

                                    try {
                                        JSONObject resBody = response.body();
                                        // A null body or a missing "status" key throws here and is
                                        // caught below, so no broadcast is sent in either case.
                                        String stat = resBody.getString("status");

                                        if (stat.equals("OK")) {
                                            // Log Analytic
                                            AnalyticsUtils.logEvent("Instagram Connect");

                                            // Broadcast that Instagram is connected
                                            Intent intent = new Intent("instagram_connected");
                                            LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
                                        }
                                    } catch (Exception ex) {
                                        Timber.d(ex.toString());
                                    }

                                } else {
                                    // Non-2xx responses are passed to ServerUtils.logApiError and
                                    // send no broadcast.
                                    ServerUtils.logApiError(response);
                                }
                            }

                            @Override
                            public void onFailure(Call<JSONObject> call, Throwable t) {

                            }
                        });

                        // Finish
                        try {
                            // This closes the host activity while the request is still in flight.
                            // If the fragment is already detached, getActivity() returns null and
                            // the catch absorbs the resulting exception.
                            getActivity().finish();
                        } catch (Exception e) {
                            Timber.d(e.toString());
                        }
                    }

                }
                // Returning false lets the WebView load every URL itself, including the redirect.
                return false;
            }
        });

        // response_type=token asks Instagram to return the token in the URL fragment, which the
        // client above extracts. The redirect_uri here must match the prefix tested there.
        String url = "https://instagram.com/oauth/authorize/?client_id=" + FeatureFlagUtils.C2M_INSTAGRAM_CLIENT_ID.getValue() + "&redirect_uri=https://chat.example/api/instagram&response_type=token";

        Timber.d("instagram: " + url);

        instagramWebView.loadUrl(url);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // onCreate runs before onCreateView, so this context is set before the WebView client that
        // later uses it exists.
        mApplicationContext = getActivity().getApplicationContext();

    }
}
