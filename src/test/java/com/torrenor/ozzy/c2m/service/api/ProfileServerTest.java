package com.torrenor.ozzy.c2m.service.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.api.ApiRequests;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Profile jobs through the app's own client against the REST stand-in, signed in as the user whose
 * nick and password the app stores (the authenticated calls carry them).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileServerTest {

    private final ApiRequests api = RestStandIn.api();

    @Test
    public void followThenUnfollowShowsOnTheProfile() throws Exception {
        String star = RestStandIn.signUp(api, RestStandIn.unique("star"));
        RestStandIn.signUp(api, RestStandIn.unique("fan"));

        api.followUser(star).execute();
        assertTrue(api.checkFollowing(star).execute().body().getBoolean("is_following"));
        assertEquals(1, api.fetchBioIdle(star).execute().body().getInt("follower_count"));

        api.unfollowUser(star).execute();
        assertFalse(api.checkFollowing(star).execute().body().getBoolean("is_following"));
    }

    @Test
    public void myTagsAreSuggestedToOthers() throws Exception {
        String tag = RestStandIn.unique("knit");
        RestStandIn.signUp(api, RestStandIn.unique("tagger"));
        assertEquals("OK", api.updateTags("[\"" + tag + "\",\"art\"]").execute().body().getString("status"));

        RestStandIn.signUp(api, RestStandIn.unique("seeker"));
        JSONObject suggestion = api.fetchTagSuggestions(tag).execute().body()
                .getJSONArray("suggestions").getJSONObject(0);
        assertEquals(tag, suggestion.getString("tag"));
        assertEquals("1", suggestion.getString("count"));
    }
}
