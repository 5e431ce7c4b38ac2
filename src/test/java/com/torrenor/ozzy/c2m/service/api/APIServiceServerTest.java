package com.torrenor.ozzy.c2m.service.api;

import static org.junit.Assert.assertEquals;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Registering, and the calls marked RequiresAuthentication, through the app's own client
 * (ApiServiceProvider) against the REST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class APIServiceServerTest {

    private final ApiRequests api = RestStandIn.api();

    @Test
    public void aNickIsTakenOnceItIsRegistered() throws Exception {
        String nick = RestStandIn.unique("nick");
        assertEquals("available", api.checkNickAvailable(nick).execute().body().getString("status"));

        RestStandIn.signUp(api, nick);

        JSONObject after = api.checkNickAvailable(nick).execute().body();
        assertEquals("unavailable", after.getString("status"));
        assertEquals(nick + "1", after.getJSONArray("recommendations").getString(0));
        Map<String, String> again = new HashMap<>();
        again.put("username", nick);
        again.put("password", "secret123");
        again.put("email", "other" + nick + "@mail.example");
        assertEquals("err_username_already_exist", api.registerUser(again).execute().body().getString("status"));
    }

    @Test
    public void aPostponedUserSignsOnlyTheCallsOpenToItWithTheAnonIdentity() throws Exception {
        String token = C2MHelper.generateRandomToken();
        SharedPrefUtils.setAnonUserNameAndPassword(C2MHelper.anonymizeNick(token), token);
        SharedPrefUtils.setPostponeRegister(true);

        assertEquals("OK", api.fetchStories(null).execute().body().getString("status"));
        assertEquals(401, api.toggleStatus().execute().code());
    }
}
