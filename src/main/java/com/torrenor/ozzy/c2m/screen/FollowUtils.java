/*
 * Sends follow and unfollow requests for a user id through the application's ApiRequests,
 * asynchronously via Retrofit enqueue. Both methods return early when SharedPrefUtils holds no
 * user name. On success each one broadcasts the local follow_unfollow_signal intent so that
 * registered receivers can refresh, and follow also logs a Follow User analytics event. Responses
 * that are not successful go to ServerUtils.logApiError, and transport failures show a
 * connection-error toast.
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

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowUtils {

    public static void followUser(Context context, String userId) {

        // With no stored user name nothing is sent, and the caller gets no feedback.
        if(SharedPrefUtils.getUserName() == null) {
            return;
        }

        // enqueue returns at once. Retrofit on Android delivers the callback on the main thread,
        // so the broadcast and the toast run there, and the callback keeps a reference to context
        // until then.
        C2MApplication.getInstance().getApiRequests().followUser(userId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NotNull Call<Void> call, @NotNull Response<Void> response) {

                // isSuccessful covers status codes 200 to 299. For example, a 204 broadcasts the
                // signal, while a 404 is only logged.
                if (response.isSuccessful()) {

                    Intent signalIntent = new Intent("follow_unfollow_signal");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(signalIntent);

                    AnalyticsUtils.logEvent("Follow User");

                } else {
                    ServerUtils.logApiError(response);
                }

            }

            @Override
            public void onFailure(@NotNull Call<Void> call, @NotNull Throwable t) {
                // onFailure covers network errors and errors in building or reading the call, not
                // error status codes, which arrive in onResponse.
                showConnectionError(context);
            }
        });

    }

    /**
     * Follows the same flow as followUser, but logs no analytics event on success.
     */
    public static void unfollowUser(Context context, String userId) {
        if(SharedPrefUtils.getUserName() == null) {
            return;
        }

        C2MApplication.getInstance().getApiRequests().unfollowUser(userId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NotNull Call<Void> call, @NotNull Response<Void> response) {

                if (response.isSuccessful()) {

                    Intent signalIntent = new Intent("follow_unfollow_signal");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(signalIntent);

                } else {
                    ServerUtils.logApiError(response);
                }

            }

            @Override
            public void onFailure(@NotNull Call<Void> call, @NotNull Throwable t) {
                showConnectionError(context);
            }
        });
    }

    private static void showConnectionError(Context context) {
        // A null context skips the toast silently.
        if(context != null) {
            Toast.makeText(context, context.getResources().getString(R.string.chat_fragment_connection_error), Toast.LENGTH_LONG).show();
        }
    }
}
