/*
 * Stand-in backend (see BackendServer): the app-wide endpoints the start and the main screen call:
 * feature flags, events, notification settings, profile-shared flag, spam word lists.
 */
package server;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class AppEndpoints {

    private AppEndpoints() {
    }

    static void register(Map<String, Endpoint> routes, State state) {
        // app, device_id: the feature flags (FeatureFlagUtils keys), "xmpp" the chat domain
        // and "cdn", "story_domain": where the files uploaded here are served (FileEndpoints).
        // The jobs' features are on; registering is not postponed, so a new install is onboarded.
        synchronized (state) {
            state.features.put("cdn", FileEndpoints.CDN);
            state.features.put("story_domain", FileEndpoints.STORIES);
            state.features.put("postpone_register_enabled", false);
            for (String feature : new String[] {"audio_call_enabled", "live_stream_enabled", "spotify_enabled",
                    "chat_song_enabled", "story_song_enabled", "story_promote_enabled", "nick_change_enabled",
                    "bitmoji_enabled", "chat_reactions_enabled", "chat_gifs_enabled", "chat_media_gifs_enabled",
                    "is_timed_media_enabled", "delete_message_enabled"}) {
                state.features.put(feature, true);
            }
            state.features.put("story_promote_packages", List.of(Json.obj("name", "story_promote_0", "amount", 500),
                    Json.obj("name", "story_promote_1", "amount", 1000), Json.obj("name", "story_promote_2", "amount", 3000)));
        }
        routes.put("/b/features", request -> {
            synchronized (state) {
                return new LinkedHashMap<>(state.features);
            }
        });

        // event_name, device_id, nick, col1..col7: kept in the event log
        routes.put("/b/add_event", request -> logEvent(state, request));

        // notification_id: logged as an event too
        routes.put("/b/notification_open", request -> {
            request.params.put("event_name", "notification_open");
            return logEvent(state, request);
        });

        // {"notification_settings": {"info", "text", "audio", "video", "photo", "story": "1"|"0"}}
        routes.put("/b/get_notification_settings", request -> {
            Account account = request.user(state);
            synchronized (state) {
                return Json.obj("notification_settings", new LinkedHashMap<>(account.notificationSettings));
            }
        });

        // nick, password, settings (a JSON object of the same keys)
        routes.put("/b/set_notification_settings", request -> {
            Account account = request.user(state);
            Object settings = Json.parse(request.get("settings", "{}"));
            if (!(settings instanceof Map)) return Json.obj("status", "err_wrong_settings");
            synchronized (state) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) settings).entrySet()) {
                    account.notificationSettings.put((String) entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return Json.obj("status", "OK");
        });

        // {"did_share_profile": true once the user shared the profile}
        routes.put("/b/did_share_profile", request ->
                Json.obj("did_share_profile", request.user(state).didShareProfile));

        // screen, type: the user shared the profile
        routes.put("/b/shared_profile", request -> {
            Account account = request.user(state);
            synchronized (state) {
                account.didShareProfile = true;
            }
            return Json.obj("status", "OK");
        });

        // SpamWordsUrlsResponse: {"status", "spam_words", "white_listed_domains", "whitelist_enabled"}.
        // The lists are settings of the run, read at each call from the properties file $C2M_REST_SETTINGS
        // (a test writes it): spam_words and white_listed_domains comma-separated, whitelist_enabled.
        routes.put("/b/spmw_v2", request -> {
            String file = System.getenv("C2M_REST_SETTINGS");
            Properties settings = new Properties();
            if (file != null && Files.exists(Path.of(file))) {
                try (Reader reader = Files.newBufferedReader(Path.of(file))) {
                    settings.load(reader);
                }
            }
            synchronized (state) {
                state.spamWords.clear();
                state.whiteListedDomains.clear();
                for (String word : settings.getProperty("spam_words", "").split(",")) {
                    if (!word.isBlank()) state.spamWords.add(word.trim());
                }
                for (String domain : settings.getProperty("white_listed_domains", "").split(",")) {
                    if (!domain.isBlank()) state.whiteListedDomains.add(domain.trim());
                }
                state.whitelistEnabled = Boolean.parseBoolean(settings.getProperty("whitelist_enabled", "false"));
                return Json.obj("status", "OK", "spam_words", new ArrayList<>(state.spamWords),
                        "white_listed_domains", new ArrayList<>(state.whiteListedDomains),
                        "whitelist_enabled", state.whitelistEnabled);
            }
        });
    }

    private static Object logEvent(State state, Request request) {
        Map<String, String> event = new LinkedHashMap<>(request.params);
        event.remove("password");
        event.remove("o");
        event.remove("checksum");
        synchronized (state) {
            state.events.add(event);
        }
        return Json.obj("status", "OK");
    }
}
