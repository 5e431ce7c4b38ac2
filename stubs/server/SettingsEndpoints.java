/*
 * Stand-in backend (see BackendServer): the endpoints of the settings and moderation screens:
 * shuffle and last-seen switches, email status, email and password changes, nick change, block
 * list, report, feedback, deactivation survey and deactivation, ban appeal.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SettingsEndpoints {

    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    private SettingsEndpoints() {
    }

    static void register(Map<String, Endpoint> routes, State state) {
        // {"allowNew": "1"|"0", "allowLastSeen": "1"|"0"}
        routes.put("/b/switch_status", request -> {
            Account account = request.user(state);
            synchronized (state) {
                return Json.obj("allowNew", flag(account.allowNew), "allowLastSeen", flag(account.allowLastSeen));
            }
        });

        // s: "1" shows the user in shuffle, "0" hides it
        routes.put("/b/shuffle_switch", request -> {
            Account account = request.user(state);
            synchronized (state) {
                account.allowNew = "1".equals(request.get("s"));
            }
            return Json.obj("status", "OK");
        });

        // s: "1" shows the user's last seen, "0" hides it
        routes.put("/b/last_seen_switch", request -> {
            Account account = request.user(state);
            synchronized (state) {
                account.allowLastSeen = "1".equals(request.get("s"));
            }
            return Json.obj("status", "OK");
        });

        // {"email", "is_verified"}
        routes.put("/b/email_status", request -> {
            Account account = request.user(state);
            synchronized (state) {
                return Json.obj("email", account.email != null ? account.email : "", "is_verified", account.emailVerified);
            }
        });

        // email: {"status": "OK"|"err_wrong_email"|"email_already_exist"}
        routes.put("/b/change_email", request -> {
            Account account = request.user(state);
            String email = request.get("email", "").trim();
            synchronized (state) {
                String status = emailStatus(state, account, email);
                if (status.equals("OK")) {
                    account.email = email;
                    account.emailVerified = false;
                }
                return Json.obj("status", status);
            }
        });

        // nick, password, new_password: {"status": "OK"|"err_authentication"|"err_short_password"}
        routes.put("/b/change_password", request -> {
            Account account = state.authenticate(request.get("nick"), request.get("password"));
            if (account == null) return Json.obj("status", "err_authentication");
            String newPassword = request.get("new_password", "");
            if (newPassword.length() < 6) return Json.obj("status", "err_short_password");
            setPassword(state, account, newPassword);
            return Json.obj("status", "OK");
        });

        // new_email, new_password: email and password for an account that had none
        routes.put("/b/change_email_password", request -> {
            Account account = request.user(state);
            String email = request.get("new_email", "").trim();
            String newPassword = request.get("new_password", "");
            synchronized (state) {
                String status = emailStatus(state, account, email);
                if (!status.equals("OK")) return Json.obj("status", status);
                if (newPassword.length() < 6) return Json.obj("status", "err_short_password");
                account.email = email;
                account.emailVerified = false;
            }
            setPassword(state, account, newPassword);
            return Json.obj("status", "OK");
        });

        // new_nick: the account and its XMPP account move to the new nick
        routes.put("/b/nick_change", request -> {
            Account account = request.user(state);
            String nick = request.get("new_nick", "");
            synchronized (state) {
                if (account.anon || nick.length() < 4 || nick.length() > 25 || !nick.matches("[A-Za-z0-9]+")
                        || state.find(nick) != null) {
                    return Json.obj("status", "err_nick_unavailable");
                }
                state.xmpp.create(nick, account.password);
                state.rename(account, nick);
            }
            return Json.obj("status", "OK");
        });

        // anon_nick, anon_password: {"block_list": [{"block_nick"}]} of the user and its anon identity
        routes.put("/b/block_list", request -> {
            Account account = request.user(state);
            Account anon = state.authenticate(request.get("anon_nick"), request.get("anon_password"));
            List<Object> list = new ArrayList<>();
            synchronized (state) {
                List<String> nicks = new ArrayList<>(account.blocks);
                if (anon != null) for (String nick : anon.blocks) if (!nicks.contains(nick)) nicks.add(nick);
                for (String nick : nicks) list.add(Json.obj("block_nick", nick));
            }
            return Json.obj("block_list", list);
        });

        // nick, password, block_nick
        routes.put("/b/block", request -> {
            Account account = request.user(state);
            String nick = request.get("block_nick", "");
            synchronized (state) {
                if (!nick.isEmpty() && !account.blocks.contains(nick)) account.blocks.add(nick);
            }
            return Json.obj("status", "OK");
        });

        // nick, password, block_nick
        routes.put("/b/unblock", request -> {
            Account account = request.user(state);
            synchronized (state) {
                account.blocks.remove(request.get("block_nick", ""));
            }
            return Json.obj("status", "OK");
        });

        // anon_nick, anon_password, block_nick_list (a JSON array of nicks)
        routes.put("/b/multi_block", request -> {
            Account account = request.user(state);
            Object nicks = Json.parse(request.get("block_nick_list", "[]"));
            if (!(nicks instanceof List)) return Json.obj("status", "err_wrong_list");
            synchronized (state) {
                for (Object nick : (List<?>) nicks) {
                    if (!account.blocks.contains(String.valueOf(nick))) account.blocks.add(String.valueOf(nick));
                }
            }
            return Json.obj("status", "OK");
        });

        // report_nick (an account here, or any identity the chat server has, anonymous ones too), reason: kept, and
        // the reported user is blocked for the reporter ("Reported. The user is blocked.")
        routes.put("/b/report", request -> {
            Account account = request.user(state);
            String nick = request.get("report_nick");
            if (state.find(nick) == null && (nick == null || !state.xmpp.exists(nick))) return Json.obj("status", "err_user_not_found");
            keep(state, state.reports, account, request);
            synchronized (state) {
                if (!account.blocks.contains(nick)) account.blocks.add(nick);
            }
            return Json.obj("status", "OK");
        });

        // nick, password, rating, feedback, feedback_type ...: kept as sent
        routes.put("/b/add_feedback", request -> {
            Account account = request.user(state);
            keep(state, state.feedback, account, request);
            return Json.obj("status", "OK");
        });

        // [{"id", "category", "text", "text_tr", "enabled"}]
        routes.put("/b/get_deactivation_survey_options", request -> {
            request.user(state);
            synchronized (state) {
                return new ArrayList<>(state.deactivationOptions);
            }
        });

        // category, answer_ids (a JSON array of option ids), other_text
        routes.put("/b/send_deactivation_survey", request -> {
            Account account = request.user(state);
            keep(state, state.surveyAnswers, account, request);
            return Json.obj("status", "OK");
        });

        // the account is hidden until its next login
        routes.put("/b/deactivate_profile", request -> {
            Account account = state.authenticate(request.get("nick"), request.get("password"));
            if (account == null) return Json.obj("status", "err_authentication");
            synchronized (state) {
                account.deactivated = true;
            }
            return Json.obj("status", "OK");
        });

        // appeal_text: a banned user's appeal; it needs a Plus account
        routes.put("/b/user_appeal", request -> {
            Account account = request.user(state);
            if (!account.plus) return Json.obj("status", "plus_account_not_found");
            keep(state, state.appeals, account, request);
            return Json.obj("status", "OK");
        });
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    private static String emailStatus(State state, Account account, String email) {
        if (!email.matches(EMAIL)) return "err_wrong_email";
        Account owner = state.findByEmail(email);
        return owner != null && owner != account ? "email_already_exist" : "OK";
    }

    /** The XMPP account keeps the same password, so the app can still log in to chat. */
    private static void setPassword(State state, Account account, String password) throws Exception {
        synchronized (state) {
            if (!account.anon) state.xmpp.setPassword(account.nick, password);
            account.password = password;
        }
    }

    private static void keep(State state, List<Map<String, String>> list, Account account, Request request) {
        Map<String, String> entry = new LinkedHashMap<>(request.params);
        entry.remove("password");
        entry.remove("o");
        entry.remove("checksum");
        entry.put("nick", account.nick);
        synchronized (state) {
            list.add(entry);
        }
    }
}
