/*
 * Exercises the settings switches and the block list for a freshly signed-up user through the
 * app's client. The switch values are written with toggleLastSeen and shuffleSwitch and read back
 * through toggleStatus. A block is checked by listing it and then removing it.
 */
package com.torrenor.ozzy.c2m.service.api;

import static org.junit.Assert.assertEquals;

import app.api.ApiRequests;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen's switches and the block list through the app's own client against the REST
 * stand-in, as the settings and block screens call them for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsServerTest {

    private final ApiRequests api = RestStandIn.api();

    @Test
    public void switchStatusReportsTheSwitchesTheUserSet() throws Exception {
        RestStandIn.signUp(api, RestStandIn.unique("set"));
        // A new user reports allowLastSeen as "1" before any switch is changed.
        assertEquals("1", api.toggleStatus().execute().body().getString("allowLastSeen"));

        // toggleLastSeen sets allowLastSeen and shuffleSwitch sets allowNew; both are read back
        // through toggleStatus.
        api.toggleLastSeen("0").execute();
        api.shuffleSwitch("0").execute();

        assertEquals("0", api.toggleStatus().execute().body().getString("allowLastSeen"));
        assertEquals("0", api.toggleStatus().execute().body().getString("allowNew"));
    }

    @Test
    public void aBlockedNickIsInTheBlockListUntilUnblocked() throws Exception {
        String nick = RestStandIn.signUp(api, RestStandIn.unique("block"));
        // The block and unblock calls carry the nick and password explicitly, rather than relying
        // only on the stored sign-in.
        api.blockUser(nick, "secret123", "someoneelse").execute();

        JSONArray list = api.fetchBlockList(null, null).execute().body().getJSONArray("block_list");
        assertEquals(1, list.length());
        assertEquals("someoneelse", list.getJSONObject(0).getString("block_nick"));

        api.unblockUser(nick, "secret123", "someoneelse").execute();
        // After unblocking, the list is empty rather than missing.
        assertEquals(0, api.fetchBlockList(null, null).execute().body().getJSONArray("block_list").length());
    }
}
