package com.torrenor.ozzy.c2m.service.api;

import static org.junit.Assert.assertEquals;

import com.torrenor.ozzy.c2m.service.api.converter.JsonConverterFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import retrofit2.Retrofit;

/**
 * Against the REST stand-in that stubs/start-servers.sh starts (the README's test command):
 * APIService with the app's JSON converter, as ApiServiceProvider builds it.
 */
public class APIServiceServerTest {

    private static final String SERVER =
            "http://127.0.0.1:" + System.getenv().getOrDefault("C2M_REST_PORT", "8089") + "/";

    private final APIService api = new Retrofit.Builder()
            .baseUrl(SERVER)
            .addConverterFactory(JsonConverterFactory.create())
            .build()
            .create(APIService.class);

    @Test
    public void aNickIsTakenOnceItIsRegistered() throws Exception {
        String nick = "nick" + System.currentTimeMillis() % 1_000_000;
        Map<String, String> query = new HashMap<>();
        query.put("nick", nick);
        assertEquals("available", api.nickAvailable(query).execute().body().getString("status"));

        Map<String, String> register = new HashMap<>();
        register.put("username", nick);
        register.put("password", "secret123");
        register.put("email", nick + "@mail.example");
        register.put("device_id", "test-device");
        assertEquals("OK", api.register(register).execute().body().getString("status"));

        JSONObject after = api.nickAvailable(query).execute().body();
        assertEquals("unavailable", after.getString("status"));
        assertEquals(nick + "1", after.getJSONArray("recommendations").getString(0));
        assertEquals("err_username_already_exist", api.register(register).execute().body().getString("status"));
    }
}
