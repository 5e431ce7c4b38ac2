/*
 * Stand-in backend (see BackendServer): the call SDK's credentials of the signed-in identity (a user
 * or an "anon-" chat identity). The username is the identity's nick, the name the in-process call
 * SDK stand-in (com.melbevex.sdk.Switchboard) reaches a logged-in client by; the password is made
 * here once and kept, as the SDK's login wants one that is not empty.
 */
package server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class CallEndpoints {

    private CallEndpoints() {
    }

    static void register(Map<String, Endpoint> routes, State state) {
        Map<Account, String> passwords = new HashMap<>();
        // nick, password: GET {"username", "password"} once they are made, else 404;
        // POST makes them when there are none yet and answers them
        routes.put("/b/video_call_credential", request -> {
            Account account = request.user(state);
            synchronized (state) {
                String password = passwords.get(account);
                if (password == null) {
                    if (!request.method.equals("POST")) throw new Reply(404, Json.obj("status", "err_no_credential"));
                    password = UUID.randomUUID().toString().replace("-", "");
                    passwords.put(account, password);
                }
                return Json.obj("username", account.nick, "password", password);
            }
        });
    }
}
