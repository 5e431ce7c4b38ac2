/*
 * Checks that the app's client signs authenticated calls with whatever nick and password are
 * currently stored. A fresh sign-up can read its birthday, but after only the stored password is
 * changed the same call returns 401. A postponed user with an anonymous identity can fetch
 * stories, while toggleStatus is refused with 401.
 */
package com.torrenor.ozzy.c2m.service.api;

import static org.junit.Assert.assertEquals;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;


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
    public void theStoredNickAndPasswordSignTheCallsThatNeedThemAndAWrongPasswordIsRefused() throws Exception {
        String nick = RestStandIn.signUp(api, RestStandIn.unique("auth"));
        // "None" is the expected birthday of a user who has just registered and has not set one.
        assertEquals("None", api.fetchBirthdayAndGender().execute().body().getString("birthday"));

        // Only the preferences change here, so the 401 shows that the credentials are read for
        // each request.
        SharedPrefUtils.setUserNameAndPassword(nick, "wrong123");
        assertEquals(401, api.fetchBirthdayAndGender().execute().code());
    }

    @Test
    public void aPostponedUserSignsOnlyTheCallsOpenToItWithTheAnonIdentity() throws Exception {
        String token = C2MHelper.generateRandomToken();
        // The anonymous nick is derived from the random token, and the token itself serves as the
        // password.
        SharedPrefUtils.setAnonUserNameAndPassword(C2MHelper.anonymizeNick(token), token);
        SharedPrefUtils.setPostponeRegister(true);

        assertEquals("OK", api.fetchStories(null).execute().body().getString("status"));
        assertEquals(401, api.toggleStatus().execute().code());
    }
}
