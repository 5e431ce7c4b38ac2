package com.torrenor.ozzy.c2m.service.api;

import static org.junit.Assert.assertEquals;

import com.torrenor.ozzy.c2m.service.api.converter.JsonConverterFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;

import retrofit2.Retrofit;

/**
 * Against the REST stand-in (the README's test command): the settings screen's switches and the
 * block list, through APIService as the settings and block screens call it.
 */
public class SettingsServerTest {

    private static final String SERVER =
            "http://127.0.0.1:" + System.getenv().getOrDefault("C2M_REST_PORT", "8089") + "/";

    private final APIService api = new Retrofit.Builder()
            .baseUrl(SERVER)
            .addConverterFactory(JsonConverterFactory.create())
            .build()
            .create(APIService.class);

    private Map<String, String> registeredUser() throws Exception {
        String nick = "set" + System.nanoTime() % 1_000_000_000L;
        Map<String, String> register = new HashMap<>();
        register.put("username", nick);
        register.put("password", "secret123");
        register.put("email", nick + "@mail.example");
        assertEquals("OK", api.register(register).execute().body().getString("status"));
        Map<String, String> user = new HashMap<>();
        user.put("nick", nick);
        user.put("password", "secret123");
        return user;
    }

    @Test
    public void switchStatusReportsTheSwitchesTheUserSet() throws Exception {
        Map<String, String> user = registeredUser();
        assertEquals("1", api.switchStatus(new HashMap<>(user)).execute().body().getString("allowLastSeen"));

        Map<String, String> off = new HashMap<>(user);
        off.put("s", "0");
        api.lastSeenSwitch(new HashMap<>(off)).execute();
        api.shuffleSwitch(new HashMap<>(off)).execute();

        assertEquals("0", api.switchStatus(new HashMap<>(user)).execute().body().getString("allowLastSeen"));
        assertEquals("0", api.switchStatus(new HashMap<>(user)).execute().body().getString("allowNew"));
    }

    @Test
    public void aBlockedNickIsInTheBlockListUntilUnblocked() throws Exception {
        Map<String, String> user = registeredUser();
        Map<String, String> block = new HashMap<>(user);
        block.put("block_nick", "someoneelse");
        api.block(block).execute();

        JSONArray list = api.blockList(user).execute().body().getJSONArray("block_list");
        assertEquals(1, list.length());
        assertEquals("someoneelse", list.getJSONObject(0).getString("block_nick"));

        api.unblock(block).execute();
        assertEquals(0, api.blockList(user).execute().body().getJSONArray("block_list").length());
    }
}
