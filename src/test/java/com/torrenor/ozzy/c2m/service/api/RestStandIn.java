package com.torrenor.ozzy.c2m.service.api;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import app.api.ApiRequests;

import com.sun.net.httpserver.HttpServer;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.service.api.converter.JsonConverterFactory;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * The REST stand-in (the README's test command starts it) reached through the app's own client,
 * whose server name the test JVM's hosts file (stubs/hosts) resolves to it; a user is signed in by
 * storing nick and password as login does.
 */
public final class RestStandIn {

    private RestStandIn() {
    }

    /** The ApiRequests the application was injected with. */
    public static ApiRequests api() {
        return C2MApplication.getInstance().getApiRequests();
    }

    /** The app's client on another server: one where nothing listens has no answer. */
    public static ApiRequests client(String base) {
        return new ApiRequests(new Retrofit.Builder().baseUrl(base).callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(JsonConverterFactory.create()).build().create(APIService.class));
    }

    /** The app's client on a server that answers every call with status 500. */
    public static ApiRequests failing() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        return client("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public static String unique(String prefix) {
        return prefix + System.nanoTime() % 1_000_000_000L;
    }

    /** Registers the nick (password secret123) and signs it in. */
    public static String signUp(ApiRequests api, String nick) throws Exception {
        Map<String, String> register = new HashMap<>();
        register.put("username", nick);
        register.put("password", "secret123");
        register.put("email", nick + "@mail.example");
        assertEquals("OK", api.registerUser(register).execute().body().getString("status"));
        SharedPrefUtils.setUserNameAndPassword(nick, "secret123");
        return nick;
    }

    /** The stand-in treats the nick as a moderator from its next login (stubs/start-servers.sh names the file). */
    public static void makeModerator(String nick) throws Exception {
        Files.writeString(Path.of("target/servers/moderators"), nick + "\n",
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
