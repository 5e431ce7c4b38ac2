/*
 * Sends follow and unfollow requests for a nick through the application's API object and handles
 * the outcome asynchronously. Both public methods stop early when no user name is stored.
 * Otherwise they enqueue a Retrofit call whose callback logs a server error on an unsuccessful
 * response. On success the callback sends a local "follow_unfollow_signal" broadcast and records a
 * follow/unfollow action in shared preferences. Network-level failures show a long toast through
 * the shared error helper, and only following logs an analytics event.
 */
package com.torrenor.ozzy.c2m.screen;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.ServerUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class FollowItemHandler {

    public static void followNick(final Context context, String nick) {
        String username = SharedPrefUtils.getUserName();
        String password = SharedPrefUtils.getPassword();

        // Without a stored user name no request is sent and the caller gets no feedback, not even
        // the connection toast.
        if (username == null) {
            return;
        }

        C2MApplication.getInstance().getApiRequests().followUser(nick).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // isSuccessful covers HTTP 200 to 299 only, so a 404 or 500 reaches logApiError
                // and sends no broadcast.
                if(!response.isSuccessful()) {
                    ServerUtils.logApiError(response);
                }
                else {
                    // Receivers registered with LocalBroadcastManager under exactly this action
                    // string are told to refresh; the same string is used by unFollowNick.
                    Intent intent = new Intent("follow_unfollow_signal");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    // A failing preference write is swallowed so it cannot abort the callback
                    // after the broadcast has already gone out.
                    try {
                        SharedPrefUtils.setFollowUnfollowAction(true);
                    } catch(Exception e) {
                        //ignore
                    }
                    AnalyticsUtils.logEvent("Follow User");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // onFailure runs for transport errors such as no connectivity, not for HTTP error
                // statuses, which go through onResponse.
                showConnectionError(context);
            }
        });
    }

    /**
     * Any exception from resolving the string or showing the toast, for example with a context
     * that can no longer show UI, is logged at debug level instead of being thrown.
     */
    private static void showConnectionError(Context context) {
        try {
            Toast.makeText(context, context.getResources().getString(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Timber.d(e.toString());
        }
    }

    /**
     * Mirrors followNick with the unfollow endpoint and the same broadcast and preference flag,
     * but logs no analytics event.
     */
    public static void unFollowNick(final Context context, String nick) {
        String username = SharedPrefUtils.getUserName();
        String password = SharedPrefUtils.getPassword();

        if (username == null) {
            return;
        }


        C2MApplication.getInstance().getApiRequests().unfollowUser(nick).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(!response.isSuccessful()) {
                    ServerUtils.logApiError(response);
                }
                else {
                    Intent intent = new Intent("follow_unfollow_signal");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    try {
                        SharedPrefUtils.setFollowUnfollowAction(true);
                    } catch(Exception e) {
                        //ignore
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                showConnectionError(context);
            }
        });
    }

}
