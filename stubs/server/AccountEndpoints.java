/*
 * Stand-in backend (see BackendServer): the account endpoints that the start, onboarding,
 * registration and login screens call (APIService.kt paths, ApiRequests parameters, the JSON the
 * screens parse). Registering also makes the user's XMPP account.
 */
package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountEndpoints {

    private static final String NICK_CHARS = "[A-Za-z0-9]+";
    private static final DateTimeFormatter BIRTHDAY = DateTimeFormatter.ofPattern("uuuu-M-d").withResolverStyle(ResolverStyle.STRICT);

    private AccountEndpoints() {
    }

    static void register(Map<String, Endpoint> routes, State state) {
        // nick: {"status": "available"|"unavailable"|"too_short"|"not_alnum", "recommendations": [...]}
        routes.put("/b/nick_available", request -> {
            String nick = request.get("nick", "");
            if (nick.length() < 4) return Json.obj("status", "too_short");
            if (!nick.matches(NICK_CHARS)) return Json.obj("status", "not_alnum");
            if (state.find(nick) == null) return Json.obj("status", "available");
            List<String> free = new ArrayList<>();
            for (int n = 1; free.size() < 3 && n < 1000; n++) {
                String candidate = nick + n;
                if (candidate.length() <= 25 && state.find(candidate) == null) free.add(candidate);
            }
            return Json.obj("status", "unavailable", "recommendations", free);
        });

        // username, password, email, device_id: {"status": "OK" or the err_... the screen shows}
        routes.put("/b/register", request -> {
            String nick = request.get("username", "");
            String password = request.get("password", "");
            String email = request.get("email", "").trim();
            String status;
            synchronized (state) {
                if (nick.length() < 4) status = "err_short_username";
                else if (nick.length() > 25) status = "err_long_username";
                else if (!nick.matches(NICK_CHARS)) status = "err_username_not_alphanumeric";
                else if (state.find(nick) != null) status = "err_username_already_exist";
                else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) status = "err_wrong_email";
                else if (state.findByEmail(email) != null) status = "email_already_exist";
                else if (password.length() < 6) status = "err_short_password";
                else {
                    state.xmpp.create(nick, password);
                    Account account = new Account(nick, password, false);
                    account.email = email;
                    account.deviceId = request.get("device_id");
                    state.add(account);
                    status = "OK";
                }
            }
            return Json.obj("status", status);
        });

        // u: {"user_info": [{"nick": the nick as registered}]}, empty when there is no such user
        routes.put("/b/real_name", request -> {
            Account account = state.find(request.get("u"));
            List<Object> found = new ArrayList<>();
            if (account != null) found.add(Json.obj("nick", account.nick));
            return Json.obj("user_info", found);
        });

        // nick (or the email): {"status": "OK"|"err_username_not_found"|"err_already_requested_today"}
        routes.put("/b/forgot_password", request -> {
            String nick = request.get("nick", "");
            Account account = state.find(nick);
            if (account == null) account = state.findByEmail(nick);
            if (account == null || account.anon) return Json.obj("status", "err_username_not_found");
            synchronized (state) {
                LocalDate today = LocalDate.now();
                if (today.equals(state.passwordResets.get(account.nick))) {
                    return Json.obj("status", "err_already_requested_today");
                }
                state.passwordResets.put(account.nick, today);
            }
            return Json.obj("status", "OK");
        });

        // nick, password, token, phoneType, device_id, is_registered, receipt: the login sync.
        // "secret_key" marks a shadow-banned anonymous identity; no "plus": the stand-in is unpaid;
        // "is_moderator" for a nick in the stand-in's moderators file (State.isModerator).
        routes.put("/b/mobile_info", request -> {
            Account account = request.user(state);
            synchronized (state) {
                account.token = request.get("token", account.token);
                account.phoneType = request.get("phoneType", account.phoneType);
                account.deviceId = request.get("device_id", account.deviceId);
            }
            Map<String, Object> reply = Json.obj("status", "OK");
            if (account.anon && account.banned) reply.put("secret_key", account.nick);
            reply.put("is_moderator", !account.anon && state.isModerator(account.nick));
            return reply;
        });

        // nick, password, token: the device stops getting pushes
        routes.put("/b/mobile_info_logout", request -> {
            Account account = request.user(state);
            synchronized (state) {
                if (account.token != null && account.token.equals(request.get("token"))) account.token = null;
            }
            return Json.obj("status", "OK");
        });

        // {"birthday": "yyyy-M-d" or "None", "gender": "m"|"f"|"o" or "None"}
        routes.put("/b/get_birthday_and_gender", request -> {
            Account account = request.user(state);
            return Json.obj("birthday", orNone(account.birthday), "gender", orNone(account.gender));
        });

        // birthday ("yyyy-M-d"), gender, referrer_nick, device_id: {"status": "OK"|"err_..."}
        routes.put("/b/set_birthday_and_gender", request -> {
            Account account = request.user(state);
            String birthday = request.get("birthday", "");
            String gender = request.get("gender", "");
            try {
                LocalDate.parse(birthday, BIRTHDAY);
            } catch (RuntimeException e) {
                return Json.obj("status", "err_wrong_birthday");
            }
            if (!gender.matches("[mfo]")) return Json.obj("status", "err_wrong_gender");
            synchronized (state) {
                account.birthday = birthday;
                account.gender = gender;
                account.referrerNick = request.get("referrer_nick", account.referrerNick);
                account.deviceId = request.get("device_id", account.deviceId);
            }
            return Json.obj("status", "OK");
        });

        // the main screen's profile info: {"nick", "tags": [...], "created_at": "d.M.yyyy", "plus"}
        routes.put("/b/get_me_bio_with_idle", request -> {
            Account account = request.user(state);
            synchronized (state) {
                return Json.obj("nick", account.nick, "tags", new ArrayList<>(account.tags),
                        "created_at", account.createdAtText(), "plus", account.plus);
            }
        });

        // nick (the profile whose deep link brought the install), referrer, device_id: kept
        routes.put("/b/branch_install", request -> {
            if (state.find(request.get("nick")) == null) return Json.obj("status", "err_username_not_found");
            synchronized (state) {
                state.branchInstalls.add(Map.of("nick", request.get("nick"), "referrer", request.get("referrer", ""),
                        "device_id", request.get("device_id", "")));
            }
            return Json.obj("status", "OK");
        });

        // {"status": "not_banned"|"banned"}
        routes.put("/b/user_status", request ->
                Json.obj("status", request.user(state).banned ? "banned" : "not_banned"));
    }

    private static String orNone(String value) {
        return value != null ? value : "None";
    }
}
