/*
 * Stand-in for the app's REST backend, which can't be had here: a small HTTP server (JDK only,
 * com.sun.net.httpserver) on loopback that serves the "/b/..." endpoints of APIService.kt from state
 * it keeps in memory (see State), and makes each registered user's XMPP account on the local
 * prosody. Started by stubs/start-servers.sh. The app reaches it under the hosts its code names
 * (the test JVM's hosts file, stubs/hosts, maps them here): the same routes on HTTP port 80, HTTPS
 * port 443 (the key store $C2M_REST_KEYSTORE, password changeit, holds the certificate of those
 * names) and HTTP on the port below.
 *
 *   java -cp <classes> server.BackendServer [port]
 *
 * Port: the argument, else $C2M_REST_PORT, else 8089. $C2M_XMPP_DOMAIN (default localhost) is the
 * XMPP domain; $C2M_PROSODYCTL (default prosodyctl) and $C2M_PROSODY_CONFIG make XMPP accounts.
 * $C2M_MODERATORS names a file of the nicks it treats as moderators (one a line; may change while it runs).
 * Each group of endpoints registers its paths in one map (AccountEndpoints, AppEndpoints ...); a
 * path ending in "/" serves the files under it (FileEndpoints' "/uploads/" and "/").
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    private final Map<String, Endpoint> routes = new HashMap<>();

    private BackendServer(State state) {
        AccountEndpoints.register(routes, state);
        AppEndpoints.register(routes, state);
        ProfileEndpoints.register(routes, state);
        FileEndpoints.register(routes, state);
        FollowEndpoints.register(routes, state);
        ChatEndpoints.register(routes, state);
        StoryEndpoints.register(routes, state);
        SettingsEndpoints.register(routes, state);
        ShuffleEndpoints.register(routes, state);
        SongEndpoints.register(routes, state);
        ShareEndpoints.register(routes, state);
        CallEndpoints.register(routes, state);
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : env("C2M_REST_PORT", "8089"));
        XmppAccounts xmpp = new XmppAccounts(env("C2M_XMPP_DOMAIN", "localhost"),
                env("C2M_PROSODYCTL", "prosodyctl"), System.getenv("C2M_PROSODY_CONFIG"));
        String moderators = System.getenv("C2M_MODERATORS");
        BackendServer backend = new BackendServer(new State(xmpp, moderators != null ? java.nio.file.Path.of(moderators) : null));
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls(System.getenv("C2M_REST_KEYSTORE"))));
        // all bound before any starts, so a port that is taken ends the process
        HttpServer[] servers = {HttpServer.create(new InetSocketAddress(loopback, port), 0),
                HttpServer.create(new InetSocketAddress(loopback, 80), 0), https};
        for (HttpServer server : servers) {
            server.createContext("/", backend::serve);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("REST stand-in on http://127.0.0.1:" + port + "/b/, ports 80 and 443 (https) (XMPP domain " + xmpp.domain + ")");
    }

    private static SSLContext tls(String keyStore) throws IOException, GeneralSecurityException {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static String env(String name, String fallback) {
        String value = System.getenv(name);
        return value != null && !value.isEmpty() ? value : fallback;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        Object body;
        String path = exchange.getRequestURI().getPath();
        try {
            Endpoint endpoint = routes.get(path);
            // a folder of files ("/uploads/<name>", "/<name>") is served by the one endpoint of the folder
            if (endpoint == null) endpoint = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
            if (endpoint == null) throw new Reply(404, Json.obj("status", "err_not_found", "path", path));
            body = endpoint.handle(new Request(exchange));
        } catch (Reply reply) {
            code = reply.code;
            body = reply.body;
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = Json.obj("status", "err_server", "error", String.valueOf(e.getMessage()));
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        System.out.println(exchange.getRequestMethod() + " " + (exchange instanceof HttpsExchange ? "https://" : "http://")
                + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort()) + path + " " + code);
        byte[] bytes = body instanceof Blob ? ((Blob) body).bytes : Json.write(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body instanceof Blob ? ((Blob) body).type : "application/json; charset=utf-8");
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(code, head ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) out.write(bytes);
        }
    }
}
