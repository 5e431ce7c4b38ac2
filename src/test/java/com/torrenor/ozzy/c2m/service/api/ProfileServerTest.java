package com.torrenor.ozzy.c2m.service.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrenor.ozzy.c2m.service.api.converter.JsonConverterFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import retrofit2.Retrofit;

/**
 * Profile jobs against the REST stand-in that stubs/start-servers.sh starts: APIService with the
 * app's JSON converter, each call signed with nick and password as the authenticated calls are.
 */
public class ProfileServerTest {

    private static final String SERVER =
            "http://127.0.0.1:" + System.getenv().getOrDefault("C2M_REST_PORT", "8089") + "/";

    private final APIService api = new Retrofit.Builder()
            .baseUrl(SERVER)
            .addConverterFactory(JsonConverterFactory.create())
            .build()
            .create(APIService.class);

    private Map<String, String> register(String nick) throws Exception {
        Map<String, String> register = new HashMap<>();
        register.put("username", nick);
        register.put("password", "secret123");
        register.put("email", nick + "@mail.example");
        assertEquals("OK", api.register(register).execute().body().getString("status"));
        Map<String, String> auth = new HashMap<>();
        auth.put("nick", nick);
        auth.put("password", "secret123");
        return auth;
    }

    private static Map<String, String> with(Map<String, String> auth, String key, String value) {
        Map<String, String> params = new HashMap<>(auth);
        params.put(key, value);
        return params;
    }

    @Test
    public void followThenUnfollowShowsOnTheProfile() throws Exception {
        long n = System.currentTimeMillis() % 1_000_000;
        Map<String, String> me = register("fan" + n);
        register("star" + n);
        Map<String, String> star = with(me, "follow_nick", "star" + n);

        api.follow(star).execute();
        assertTrue(api.isFollowing(new HashMap<>(star)).execute().body().getBoolean("is_following"));
        JSONObject profile = api.getBioIdle(with(me, "u", "star" + n)).execute().body();
        assertEquals(1, profile.getInt("follower_count"));

        api.unfollow(star).execute();
        assertFalse(api.isFollowing(new HashMap<>(star)).execute().body().getBoolean("is_following"));
    }

    @Test
    public void myTagsAreSuggestedToOthers() throws Exception {
        long n = System.currentTimeMillis() % 1_000_000;
        Map<String, String> me = register("tagger" + n);
        Map<String, String> other = register("seeker" + n);
        String tag = "knit" + n;

        assertEquals("OK", api.setTags(new HashMap<>(with(me, "tags", "[\"" + tag + "\",\"art\"]"))).execute().body().getString("status"));

        JSONObject suggestion = api.getTagSuggestions(new HashMap<>(with(other, "q", "knit" + n))).execute().body()
                .getJSONArray("suggestions").getJSONObject(0);
        assertEquals(tag, suggestion.getString("tag"));
        assertEquals("1", suggestion.getString("count"));
    }
}
