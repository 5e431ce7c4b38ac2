package com.torrenor.ozzy.c2m.service.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrenor.ozzy.c2m.service.api.converter.JsonConverterFactory;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import retrofit2.Retrofit;

/**
 * Shuffle jobs against the REST stand-in that stubs/start-servers.sh starts: the feed, its filter
 * and the tag search through APIService with the app's JSON converter.
 */
public class ShuffleServerTest {

    private static final String SERVER =
            "http://127.0.0.1:" + System.getenv().getOrDefault("C2M_REST_PORT", "8089") + "/";

    private final APIService api = new Retrofit.Builder()
            .baseUrl(SERVER)
            .addConverterFactory(JsonConverterFactory.create())
            .build()
            .create(APIService.class);

    private Map<String, String> register(String nick, String gender, int age) throws Exception {
        Map<String, String> register = new HashMap<>();
        register.put("username", nick);
        register.put("password", "secret123");
        register.put("email", nick + "@mail.example");
        assertEquals("OK", api.register(register).execute().body().getString("status"));
        Map<String, String> auth = new HashMap<>();
        auth.put("nick", nick);
        auth.put("password", "secret123");
        LocalDate birthday = LocalDate.now().minusYears(age).minusDays(1);
        Map<String, String> details = new HashMap<>(auth);
        details.put("birthday", birthday.getYear() + "-" + birthday.getMonthValue() + "-" + birthday.getDayOfMonth());
        details.put("gender", gender);
        assertEquals("OK", api.setBirthdayAndGender(details).execute().body().getString("status"));
        return auth;
    }

    private static Map<String, String> with(Map<String, String> auth, String key, String value) {
        Map<String, String> params = new HashMap<>(auth);
        params.put(key, value);
        return params;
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
        long n = System.currentTimeMillis() % 1_000_000;
        Map<String, String> me = register("viewer" + n, "m", 25);
        register("anna" + n, "f", 22);
        register("bert" + n, "m", 40);

        Set<String> feed = nicks(api.shuffle(new HashMap<>(me)).execute().body());
        assertTrue(feed.contains("anna" + n) && feed.contains("bert" + n));
        assertFalse(feed.contains("viewer" + n));

        Map<String, String> filter = with(with(with(me, "gender", "f"), "age_start", "18"), "age_stop", "30");
        Set<String> filtered = nicks(api.shuffleFilter(new HashMap<>(filter)).execute().body());
        assertTrue(filtered.contains("anna" + n));
        assertFalse(filtered.contains("bert" + n));
    }

    @Test
    public void tagSearchFindsTheTaggedUserUntilBlocked() throws Exception {
        long n = System.currentTimeMillis() % 1_000_000;
        Map<String, String> me = register("finder" + n, "f", 30);
        Map<String, String> other = register("hiker" + n, "m", 30);
        assertEquals("OK", api.setTags(new HashMap<>(with(other, "tags", "[\"trail" + n + "\"]"))).execute().body().getString("status"));

        assertTrue(nicks(api.search(with(me, "s", "#trail" + n)).execute().body()).contains("hiker" + n));
        assertFalse(nicks(api.search(with(me, "s", "#other" + n)).execute().body()).contains("hiker" + n));

        api.block(with(me, "block_nick", "hiker" + n)).execute();
        assertFalse(nicks(api.search(with(me, "s", "#trail" + n)).execute().body()).contains("hiker" + n));
    }
}
