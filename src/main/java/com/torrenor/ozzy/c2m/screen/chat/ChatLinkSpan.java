/*
 * Makes a chat nickname clickable. On a tap it shows the fragment's chat frame and asks the API
 * service, asynchronously, for the real name behind the nick. A successful lookup opens that
 * user's profile. A response whose success flag is false shows a "No such user" system message.
 */
package com.torrenor.ozzy.c2m.screen.chat;

import android.text.style.ClickableSpan;
import android.view.View;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ChatLinkSpan extends ClickableSpan {
    final ChatFragment.MessageAdapter adapter;
    final String nick;

    @Override
    public void onClick(@NotNull View widget) {
        // The frame is made visible as soon as the user taps, before the lookup returns.
        adapter.fragment.chatFrame.setVisibility(View.VISIBLE);
        adapter.fragment.apiService.getRealName(nick).enqueue(new Callback<RealNameResponse>() {
            @Override
            public void onResponse(Call<RealNameResponse> call, Response<RealNameResponse> response) {
                RealNameResponse realNameResponse = response.body();
                // Retrofit gives a null body when the response is not successful, so in that case
                // nothing happens, not even the system message.
                if (realNameResponse != null) {
                    if (realNameResponse.isSuccess()) {
                        adapter.fragment.chatFrame.setVisibility(View.VISIBLE);
                        adapter.fragment.openProfile(realNameResponse.getRealName());
                    } else {
                        ChatSystemMessage.show(adapter.fragment, "No such user");
                    }
                }
            }

            @Override
            public void onFailure(Call<RealNameResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Holds the adapter only so it can reach its fragment's views, API service and profile
     * navigation when the span is clicked.
     */
    ChatLinkSpan(ChatFragment.MessageAdapter adapter, String nick) {
        super();
        this.adapter = adapter;
        this.nick = nick;
    }
}
