package com.torrenor.ozzy.c2m.service.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.api.ApiRequests;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Shuffle jobs through the app's own client against the REST stand-in: the feed, its filter and
 * the tag search, with the parameters ShuffleFragment builds.
 */
@RunWith(RobolectricTestRunner.class)
public class ShuffleServerTest {

    private final ApiRequests api = RestStandIn.api();

    private String signUp(String prefix, String gender, int age) throws Exception {
        String nick = RestStandIn.signUp(api, RestStandIn.unique(prefix));
        LocalDate birthday = LocalDate.now().minusYears(age).minusDays(1);
        String date = birthday.getYear() + "-" + birthday.getMonthValue() + "-" + birthday.getDayOfMonth();
        assertEquals("OK", api.updateBirthdayAndGender(date, gender, null, null).execute().body().getString("status"));
        return nick;
    }

    private static Set<String> nicks(JSONObject feed) throws Exception {
        JSONArray users = feed.getJSONArray("online_users");
        Set<String> nicks = new HashSet<>();
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            // the shuffle row reads its stories as a JSON array written in a string
            new JSONArray(user.getString("stories"));
            nicks.add(user.getString("nick"));
        }
        assertEquals(users.length(), feed.getInt("count"));
        return nicks;
    }

    @Test
    public void shuffleShowsOthersAndTheFilterKeepsGenderAndAge() throws Exception {
        String anna = signUp("anna", "f", 22);
        String bert = signUp("bert", "m", 40);
        String me = signUp("viewer", "m", 25);

        Set<String> feed = nicks(api.requestShuffle(new HashMap<>()).execute().body());
        assertTrue(feed.contains(anna) && feed.contains(bert));
        assertFalse(feed.contains(me));

        Map<String, String> filter = new HashMap<>();
        filter.put("gender", "f");
        filter.put("age_start", "18");
        filter.put("age_stop", "30");
        Set<String> filtered = nicks(api.requestShuffleFilter(filter).execute().body());
        assertTrue(filtered.contains(anna));
        assertFalse(filtered.contains(bert));
    }

    @Test
    public void tagSearchFindsTheTaggedUserUntilBlocked() throws Exception {
        String tag = RestStandIn.unique("trail");
        String hiker = signUp("hiker", "m", 30);
        assertEquals("OK", api.updateTags("[\"" + tag + "\"]").execute().body().getString("status"));
        String me = signUp("finder", "f", 30);

        assertTrue(nicks(api.searchByQuery("#" + tag).execute().body()).contains(hiker));
        assertFalse(nicks(api.searchByQuery("#other" + tag).execute().body()).contains(hiker));

        api.blockUser(me, "secret123", hiker).execute();
        assertFalse(nicks(api.searchByQuery("#" + tag).execute().body()).contains(hiker));
    }
}
