/*
 * Stand-in backend (see BackendServer): the profile endpoints: a user's profile (bio,
 * last seen, photos, voice intro, badge counts, tags), its photos (added, moved, deleted), follows,
 * tags and their suggestions, badge visibility, bio and birthday, and profile frames (the
 * catalogue, the frames a user owns or was given, the active one). Everything is read from and
 * written to State.profiles; nothing is canned.
 */
package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class ProfileEndpoints {

    /** The frames on sale: id, store product id (FrameProduct's), name. */
    static final Object[][] FRAMES = {
            {1, "profile_frame_1", "Gold"}, {2, "profile_frame_2", "Hearts"}, {3, "profile_frame_3", "Stars"}};

    /** expires_at as AddFrameFragment parses it. */
    static final DateTimeFormatter EXPIRES = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** What the server knows of one user beyond the account. */
    static final class Profile {
        String bio = "";
        /** The URL of "<nick>-<n>-<seconds>.m4a" as the app parses it, or "" without a voice intro. */
        String audioFilename = "";
        final List<Map<String, Object>> photos = new ArrayList<>();
        final Set<String> followers = new LinkedHashSet<>();
        /** Badge type -> "1" shown | "0" hidden; every badge the app reads starts shown. */
        final Map<String, Object> badgeSettings = new LinkedHashMap<>();
        /** frame id -> expiry date of the frames the user owns. */
        final Map<Integer, LocalDate> frames = new TreeMap<>();
        int activeFrame;
        int superMessages;

        Profile() {
            for (String badge : new String[]{"plus", "connected_count", "follower_count", "story_like_count",
                    "super_message_count", "successful_report"}) {
                badgeSettings.put(badge, "1");
            }
        }
    }

    private ProfileEndpoints() {
    }

    static void register(Map<String, Endpoint> routes, State state) {
        // u: {"nick", "bio", "idle", "images", "user_photos", "audio_filename", "created_at", badge counts, "tags"};
        // an unknown nick answers {"status": "err_user_not_found"} (no "nick")
        routes.put("/b/get_bio_with_idle", request -> {
            request.user(state);
            Account account = state.find(request.get("u"));
            if (account == null) return Json.obj("status", "err_user_not_found");
            return bio(request, state, account);
        });

        // the signed-in user's own profile, with "badge_settings" (replaces the account-only answer)
        routes.put("/b/get_me_bio_with_idle", request -> {
            Account account = request.user(state);
            synchronized (state) {
                Map<String, Object> bio = bio(request, state, account);
                bio.put("badge_settings", new LinkedHashMap<>(state.profile(account).badgeSettings));
                return bio;
            }
        });

        // follow_nick: {"is_following": true|false}
        routes.put("/b/is_following", request -> {
            Account me = request.user(state);
            Account other = state.find(request.get("follow_nick"));
            synchronized (state) {
                return Json.obj("is_following", other != null && state.profile(other).followers.contains(me.nick));
            }
        });

        // follow_nick
        routes.put("/b/follow", request -> follow(state, request, true));
        routes.put("/b/unfollow", request -> follow(state, request, false));

        // q: {"suggestions": [{"tag", "count"}]}, the tags users have that start with q, most used first
        routes.put("/b/get_tag_suggestions", request -> {
            request.user(state);
            String q = request.get("q", "").replace("#", "").toLowerCase(Locale.ROOT);
            Map<String, Integer> counts = new TreeMap<>();
            synchronized (state) {
                for (Account account : state.accounts()) {
                    for (String tag : account.tags) {
                        if (tag.toLowerCase(Locale.ROOT).startsWith(q)) counts.merge(tag.toLowerCase(Locale.ROOT), 1, Integer::sum);
                    }
                }
            }
            List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
            sorted.sort((a, b) -> b.getValue() - a.getValue());
            List<Object> suggestions = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : sorted) {
                suggestions.add(Json.obj("tag", entry.getKey(), "count", String.valueOf(entry.getValue())));
            }
            return Json.obj("suggestions", suggestions);
        });

        // tags: a JSON array of the user's tags, in order
        routes.put("/b/set_tags", request -> {
            Account account = request.user(state);
            Object tags = Json.parse(request.get("tags", "[]"));
            if (!(tags instanceof List) || ((List<?>) tags).size() > 20) return Json.obj("status", "err_too_many_tags");
            synchronized (state) {
                account.tags.clear();
                for (Object tag : (List<?>) tags) account.tags.add(String.valueOf(tag).replace("#", ""));
            }
            return Json.obj("status", "OK");
        });

        // tag: one more tag, at most 20
        routes.put("/b/add_tag", request -> {
            Account account = request.user(state);
            String tag = request.get("tag", "").replace("#", "");
            synchronized (state) {
                if (account.tags.size() >= 20) return Json.obj("status", "err_too_many_tags");
                if (!tag.isEmpty() && !account.tags.contains(tag)) account.tags.add(tag);
            }
            return Json.obj("status", "OK");
        });

        // bio
        routes.put("/b/set_bio", request -> {
            Account account = request.user(state);
            synchronized (state) {
                state.profile(account).bio = request.get("bio", "");
            }
            return Json.obj("status", "OK");
        });

        // {"birthday": "yyyy-M-d" or "None"}
        routes.put("/b/get_birthday", request -> {
            Account account = request.user(state);
            return Json.obj("birthday", account.birthday != null ? account.birthday : "None");
        });

        // birthday: "yyyy-M-d"
        routes.put("/b/set_birthday", request -> {
            Account account = request.user(state);
            synchronized (state) {
                account.birthday = request.get("birthday");
            }
            return Json.obj("status", "OK");
        });

        // settings: a JSON object of badge type -> "1" shown | "0" hidden
        routes.put("/b/set_badge_settings", request -> {
            Account account = request.user(state);
            Object settings = Json.parse(request.get("settings", "{}"));
            if (!(settings instanceof Map)) return Json.obj("status", "err_wrong_settings");
            synchronized (state) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) settings).entrySet()) {
                    state.profile(account).badgeSettings.put((String) entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return Json.obj("status", "OK");
        });

        // duration (seconds), filename (a file the user uploaded, FileEndpoints): the voice intro is set;
        // the file is served as "<nick>-<n>-<seconds>.m4a" and as the ".mp3" name the app plays
        routes.put("/b/presigned_set_profile_audio", request -> {
            Account account = request.user(state);
            int duration = Integer.parseInt(request.get("duration", "0"));
            FileEndpoints.StoredFile file = FileEndpoints.uploaded(state, request.get("filename"));
            if (file == null || !file.owner.equals(account.nick)) return Json.obj("status", "err_file_not_found");
            String name = account.nick + "-" + Math.abs(file.name.hashCode()) + "-" + duration + ".m4a";
            synchronized (state) {
                state.files.put(name, file);
                state.files.put(name.replace(".m4a", ".mp3"), file);
                state.profile(account).audioFilename = FileEndpoints.url(request, name);
            }
            return Json.obj("status", "OK");
        });

        // filename (a file the user uploaded, FileEndpoints): one more profile photo, shown last
        routes.put("/b/presigned_upload_user_picture", request -> {
            Account account = request.user(state);
            FileEndpoints.StoredFile file = FileEndpoints.uploaded(state, request.get("filename"));
            if (file == null || !file.owner.equals(account.nick)) return Json.obj("status", "err_file_not_found");
            String url = FileEndpoints.url(request, file.name);
            synchronized (state) {
                state.profile(account).photos.add(Json.obj("hi_res", url, "low_res", url));
            }
            return Json.obj("status", "OK");
        });

        // from_index, to_index: a photo moves, the ones between shift
        routes.put("/b/move_user_photo", request -> {
            Account account = request.user(state);
            int from = Integer.parseInt(request.get("from_index", "-1"));
            int to = Integer.parseInt(request.get("to_index", "-1"));
            synchronized (state) {
                List<Map<String, Object>> photos = state.profile(account).photos;
                if (from < 0 || to < 0 || from >= photos.size() || to >= photos.size()) return Json.obj("status", "err_index");
                photos.add(to, photos.remove(from));
            }
            return Json.obj("status", "OK");
        });

        // del_index: a photo is deleted
        routes.put("/b/delete_user_photo", request -> {
            Account account = request.user(state);
            int index = Integer.parseInt(request.get("del_index", "-1"));
            synchronized (state) {
                List<Map<String, Object>> photos = state.profile(account).photos;
                if (index < 0 || index >= photos.size()) return Json.obj("status", "err_index");
                photos.remove(index);
            }
            return Json.obj("status", "OK");
        });

        // the voice intro is removed
        routes.put("/b/delete_profile_audio", request -> {
            Account account = request.user(state);
            synchronized (state) {
                state.profile(account).audioFilename = "";
            }
            return Json.obj("status", "OK");
        });

        // {"profile_frames": the catalogue}
        routes.put("/b/get_profile_frames", request -> {
            request.user(state);
            return Json.obj("status", "OK", "profile_frames", catalogue());
        });

        // {"user_frames": [{"frame_id", "product_id", "name", "photo_url", "expires_at", "active"}], "profile_frames"}
        routes.put("/b/get_all_profile_frames", request -> {
            Account account = request.user(state);
            List<Object> owned = new ArrayList<>();
            synchronized (state) {
                Profile profile = state.profile(account);
                for (Map.Entry<Integer, LocalDate> frame : profile.frames.entrySet()) {
                    Object[] f = FRAMES[frame.getKey() - 1];
                    owned.add(Json.obj("frame_id", f[0], "product_id", f[1], "name", f[2], "photo_url", frameUrl(frame.getKey()),
                            "expires_at", frame.getValue().atStartOfDay().format(EXPIRES), "active", profile.activeFrame == frame.getKey() ? 1 : 0));
                }
            }
            return Json.obj("status", "OK", "user_frames", owned, "profile_frames", catalogue());
        });

        routes.put("/b/receipt_android", frameReceipt(state, routes.get("/b/receipt_android")));

        // frame_id: one of the user's own unexpired frames becomes the active one; without frame_id the frame is taken off
        routes.put("/b/set_profile_frame", request -> {
            Account account = request.user(state);
            String frameId = request.get("frame_id");
            synchronized (state) {
                Profile profile = state.profile(account);
                if (frameId == null) {
                    profile.activeFrame = 0;
                    return Json.obj("status", "OK");
                }
                LocalDate expires = profile.frames.get(Integer.parseInt(frameId));
                if (expires == null || expires.isBefore(LocalDate.now())) return Json.obj("status", "err_frame_not_owned");
                profile.activeFrame = Integer.parseInt(frameId);
            }
            return Json.obj("status", "OK");
        });
    }

    /**
     * token, product_id, frame_id, price, currency[, gift_nick]: a frame bought in the store, for the
     * buyer or, with gift_nick, for that user. The store's token cannot be checked here, so every
     * receipt is refused (err_receipt) and no frame is unlocked by one. Other products go to the
     * handler registered before this one, if any.
     */
    private static Endpoint frameReceipt(State state, Endpoint previous) {
        return request -> {
            String productId = request.get("product_id", "");
            Object[] frame = null;
            for (Object[] f : FRAMES) {
                if (f[1].equals(productId)) frame = f;
            }
            if (frame == null) {
                if (previous != null) return previous.handle(request);
                return Json.obj("result", "err_unknown_product");
            }
            Account buyer = request.user(state);
            Account owner = request.get("gift_nick") != null ? state.find(request.get("gift_nick")) : buyer;
            if (owner == null) return Json.obj("result", "err_user_not_found");
            return Json.obj("result", "err_receipt");
        };
    }

    private static Map<String, Object> bio(Request request, State state, Account account) {
        synchronized (state) {
            Profile profile = state.profile(account);
            List<Object> tags = new ArrayList<>(account.tags);
            return Json.obj("nick", account.nick, "bio", profile.bio, "idle", -1,
                    "images", Json.obj("hi_res", "", "low_res", ""), "user_photos", new ArrayList<>(profile.photos),
                    "spotify_tracks", SongEndpoints.tracks(request, state, account), "audio_filename", profile.audioFilename,
                    "created_at", account.createdAtText(), "story_like_count", StoryEndpoints.likeCount(state, account),
                    "connected_count", state.xmpp.connections(account.nick).size(), "follower_count", profile.followers.size(),
                    "super_message_count", profile.superMessages, "plus", account.plus, "successful_report", false,
                    "tags", tags);
        }
    }

    private static Object follow(State state, Request request, boolean follow) {
        Account me = request.user(state);
        Account other = state.find(request.get("follow_nick"));
        if (other == null) throw new Reply(404, Json.obj("status", "err_user_not_found"));
        synchronized (state) {
            if (follow) {
                state.profile(other).followers.add(me.nick);
            } else {
                state.profile(other).followers.remove(me.nick);
            }
        }
        return Json.obj("status", "OK");
    }

    private static List<Object> catalogue() {
        List<Object> frames = new ArrayList<>();
        for (Object[] f : FRAMES) {
            frames.add(Json.obj("id", f[0], "product_id", f[1], "name", f[2], "photo_url", frameUrl((Integer) f[0])));
        }
        return frames;
    }

    /** The URL of the user's active frame, or "null" without one (get_user_info, follow_list). */
    static String activeFrame(State state, Account account) {
        synchronized (state) {
            int active = state.profile(account).activeFrame;
            return active == 0 ? "null" : frameUrl(active);
        }
    }

    private static String frameUrl(int frameId) {
        return "http://cdn.app.example/frame_" + frameId + ".png";
    }
}
