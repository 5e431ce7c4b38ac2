/*
 * Stand-in backend (see BackendServer): one request's parameters, as Retrofit sends them: the
 * query string (the app's @QueryMap calls), then form fields or a JSON object body. "o" and
 * "checksum" are read like the rest and not checked. The raw body stays for uploads (FileEndpoints).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Request {
    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final String contentType;
    final byte[] body;
    /** "http(s)://host[:port]" as the app reached this server (the presigned upload goes back there). */
    final String base;

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        readForm(exchange.getRequestURI().getRawQuery());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        contentType = type;
        String host = exchange.getRequestHeaders().getFirst("Host");
        base = (exchange instanceof HttpsExchange ? "https://" : "http://") + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            readForm(text);
        } else if (text.trim().startsWith("{")) {
            Object json = Json.parse(text);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) json).entrySet()) {
                Object value = entry.getValue();
                if (value != null) {
                    params.put((String) entry.getKey(), value instanceof String ? (String) value : Json.write(value));
                }
            }
        }
    }

    private void readForm(String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The parameter, or null when the app did not send it. */
    String get(String name) {
        return params.get(name);
    }

    String get(String name, String fallback) {
        String value = params.get(name);
        return value != null ? value : fallback;
    }

    /** The account named by "nick" and "password", the way the app authenticates; 401 otherwise. */
    Account user(State state) {
        Account account = state.authenticate(get("nick"), get("password"));
        if (account == null) throw new Reply(401, Json.obj("status", "err_authentication"));
        return account;
    }
}
