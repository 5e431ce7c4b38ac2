/*
 * Stand-in backend (see BackendServer): stories. A story's photo or video (and a video's
 * thumbnail) is uploaded through FileEndpoints, then presigned_send_story makes the story, which
 * then shows in the owner's get_stories and in everyone else's discover. Likes, views, question
 * answers, reports and deletion change State.stories. A story is promoted only by a paid store
 * receipt, which this stand-in cannot verify: promote receipts are refused.
 */
package server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class StoryEndpoints {

    /** One story; its files are names in State.files. */
    static final class Story {
        final long id;
        final Account owner;
        final String type;
        final String source;
        final String media;
        final String thumbnail;
        final long date = Instant.now().getEpochSecond();
        final String text;
        /** The question the story asks (question, answer1, answer2, configurations), or null. */
        final Map<String, Object> survey;
        /** Each viewer's answer to the question: "answer1" or "answer2". */
        final Map<String, String> answers = new LinkedHashMap<>();
        final Set<String> likes = new LinkedHashSet<>();
        int views;
        /** Paid views left; only a verified promote receipt could raise it. */
        int promotedViewsRemaining;

        Story(long id, Account owner, String type, String source, String media, String thumbnail, String text,
                Map<String, Object> survey) {
            this.id = id;
            this.owner = owner;
            this.type = type;
            this.source = source;
            this.media = media;
            this.thumbnail = thumbnail;
            this.text = text;
            this.survey = survey;
        }
    }

    private StoryEndpoints() {
    }

    static void register(Map<String, Endpoint> routes, State state) {
        // nick, password, type ("photo"|"video"), source ("c"|"g"), hasEditing, filename,
        // thumb_filename (video), story_text, survey (the question's JSON object):
        // {"status": "OK", "story_id"} or {"status": "err_..."}
        routes.put("/b/presigned_send_story", request -> {
            Account account = request.user(state);
            String type = request.get("type", "");
            FileEndpoints.StoredFile media = FileEndpoints.uploaded(state, request.get("filename"));
            FileEndpoints.StoredFile thumbnail = FileEndpoints.uploaded(state, request.get("thumb_filename"));
            if (!type.equals("photo") && !type.equals("video")) return Json.obj("status", "err_wrong_type");
            if (media == null || !media.owner.equals(account.nick)) return Json.obj("status", "err_file_not_found");
            if (type.equals("video") && (thumbnail == null || !thumbnail.owner.equals(account.nick))) {
                return Json.obj("status", "err_thumbnail_not_found");
            }
            Object survey = request.get("survey") != null ? Json.parse(request.get("survey")) : null;
            if (survey != null && !(survey instanceof Map)) return Json.obj("status", "err_wrong_survey");
            @SuppressWarnings("unchecked")
            Map<String, Object> question = (Map<String, Object>) survey;
            synchronized (state) {
                Story story = new Story(state.nextStoryId++, account, type, request.get("source", "g"), media.name,
                        thumbnail != null ? thumbnail.name : media.name, request.get("story_text"), question);
                state.stories.add(story);
                return Json.obj("status", "OK", "story_id", story.id);
            }
        });

        // story_user: {"status": "OK", "stories": [story...]}, oldest first
        routes.put("/b/get_stories", request -> {
            Account viewer = request.user(state);
            Account owner = state.find(request.get("story_user"));
            List<Object> stories = new ArrayList<>();
            synchronized (state) {
                for (Story story : state.stories) {
                    if (story.owner == owner) stories.add(json(request, story, viewer));
                }
            }
            return Json.obj("status", "OK", "stories", stories);
        });

        // override_country, override_age_group (no locations are kept here): every other user's stories
        routes.put("/b/discover_stories", request -> discover(state, request, false));

        // age_start, age_stop, gender, source ("c"|"g"), order_by_story_date, last_id (only
        // stories older than it), country, region (no locations are kept here)
        routes.put("/b/story_filter", request -> discover(state, request, true));

        // story_id: the owner deletes it
        routes.put("/b/delete_story", request -> {
            Account account = request.user(state);
            synchronized (state) {
                Story story = find(state, request);
                if (story.owner != account) return Json.obj("status", "err_not_owner");
                state.stories.remove(story);
            }
            return Json.obj("status", "OK");
        });

        // story_id, reason: kept for review
        routes.put("/b/report_story", request -> {
            Account account = request.user(state);
            synchronized (state) {
                Story story = find(state, request);
                state.storyReports.add(Map.of("reporter", account.nick, "story_id", String.valueOf(story.id),
                        "owner", story.owner.nick, "reason", request.get("reason", "")));
            }
            return Json.obj("status", "OK");
        });

        // story_id
        routes.put("/b/like_story", request -> like(state, request, true));
        routes.put("/b/unlike_story", request -> like(state, request, false));

        // story_id, is_promoted ("true" when seen as a promoted story: one paid view is used)
        routes.put("/b/increment_story_view_count", request -> {
            request.user(state);
            synchronized (state) {
                Story story = find(state, request);
                story.views++;
                if ("true".equals(request.get("is_promoted")) && story.promotedViewsRemaining > 0) {
                    story.promotedViewsRemaining--;
                }
                return Json.obj("status", "OK", "view_count", story.views);
            }
        });

        // story_id, answer ("answer1"|"answer2"): the viewer's one answer to the story's question
        routes.put("/b/send_story_answer", request -> {
            Account account = request.user(state);
            String answer = request.get("answer", "");
            synchronized (state) {
                Story story = find(state, request);
                if (story.survey == null) return Json.obj("status", "err_no_question");
                if (story.owner == account) return Json.obj("status", "err_own_story");
                if (!answer.equals("answer1") && !answer.equals("answer2")) return Json.obj("status", "err_wrong_answer");
                if (story.answers.containsKey(account.nick)) return Json.obj("status", "err_already_answered");
                story.answers.put(account.nick, answer);
            }
            return Json.obj("status", "OK");
        });

        // token, product_id, story_id, price, currency: a story promote bought in the store. No
        // store can vouch for the purchase here, so it is refused and nothing is promoted. Other
        // receipts go to the handler registered before this one, if any.
        Endpoint previous = routes.get("/b/receipt_android");
        routes.put("/b/receipt_android", request -> {
            if (request.get("story_id") == null && previous != null) return previous.handle(request);
            request.user(state);
            return Json.obj("result", "err_receipt_not_verified");
        });
    }

    private static Object discover(State state, Request request, boolean filtered) {
        Account viewer = request.user(state);
        int ageStart = Integer.parseInt(request.get("age_start", "0"));
        int ageStop = Integer.parseInt(request.get("age_stop", "0"));
        String gender = request.get("gender");
        String source = request.get("source");
        long lastId = Long.parseLong(request.get("last_id", "0"));
        Map<Account, List<Object>> byUser = new LinkedHashMap<>();
        synchronized (state) {
            // newest first, so users come in the order of their latest story
            for (int i = state.stories.size() - 1; i >= 0; i--) {
                Story story = state.stories.get(i);
                Account owner = story.owner;
                if (owner == viewer || owner.banned) continue;
                if (filtered) {
                    Integer age = age(owner);
                    if (ageStart > 0 && (age == null || age < ageStart)) continue;
                    if (ageStop > 0 && (age == null || age > ageStop)) continue;
                    if (gender != null && !gender.equals(owner.gender)) continue;
                    if (source != null && !source.equals(story.source)) continue;
                    if (lastId > 0 && story.id >= lastId) continue;
                }
                byUser.computeIfAbsent(owner, a -> new ArrayList<>()).add(0, json(request, story, viewer));
            }
        }
        List<Object> users = new ArrayList<>();
        for (Map.Entry<Account, List<Object>> user : byUser.entrySet()) {
            boolean promoted = false;
            for (Object story : user.getValue()) promoted |= (Integer) ((Map<?, ?>) story).get("active_story_promote") > 0;
            users.add(Json.obj("nick", user.getKey().nick, "is_promoted", promoted,
                    "images", images(request, user.getKey()), "stories", user.getValue()));
        }
        return Json.obj("has_next_page", false, "user_stories", users);
    }

    /** A story as the app reads it (UserStory), seen by viewer (null: signed out). */
    static Map<String, Object> json(Request request, Story story, Account viewer) {
        Map<String, Object> survey = null;
        if (story.survey != null) {
            survey = new LinkedHashMap<>(story.survey);
            int answer1 = 0;
            for (String answer : story.answers.values()) if (answer.equals("answer1")) answer1++;
            survey.put("story_id", story.id);
            survey.put("is_answered", viewer != null && story.answers.containsKey(viewer.nick));
            survey.put("answer1_count", answer1);
            survey.put("answer2_count", story.answers.size() - answer1);
        }
        String thumbUrl = FileEndpoints.STORIES + story.thumbnail;
        return Json.obj("story_id", story.id, "type", story.type, "source", story.source,
                "url", FileEndpoints.STORIES + story.media, "thumb_url", thumbUrl,
                "video_preview_url", story.type.equals("video") ? thumbUrl : null, "story_date", story.date,
                "like_count", story.likes.size(), "is_liked", viewer != null && story.likes.contains(viewer.nick), "view_count", story.views,
                "active_story_promote", story.promotedViewsRemaining > 0 ? 1 : 0,
                "promoted_views_remaining", story.promotedViewsRemaining, "survey", survey);
    }

    /** The likes on all of the user's stories (the profile's story_like_count). */
    static int likeCount(State state, Account owner) {
        int likes = 0;
        synchronized (state) {
            for (Story story : state.stories) if (story.owner == owner) likes += story.likes.size();
        }
        return likes;
    }

    /** A user's profile photo URLs, as the app builds them from the "cdn" feature. */
    static Map<String, Object> images(Request request, Account account) {
        return Json.obj("hi_res", FileEndpoints.url(request, account.nick + "_biggest.jpg"),
                "low_res", FileEndpoints.url(request, account.nick + "_bigger.jpg"));
    }

    private static Object like(State state, Request request, boolean like) {
        Account account = request.user(state);
        synchronized (state) {
            Story story = find(state, request);
            if (like) {
                story.likes.add(account.nick);
            } else {
                story.likes.remove(account.nick);
            }
            return Json.obj("status", "OK", "like_count", story.likes.size());
        }
    }

    /** The story named by "story_id"; 404 without one. Called holding the state's lock. */
    private static Story find(State state, Request request) {
        String id = request.get("story_id", "");
        for (Story story : state.stories) {
            if (String.valueOf(story.id).equals(id)) return story;
        }
        throw new Reply(404, Json.obj("status", "err_story_not_found"));
    }

    static Integer age(Account account) {
        if (account.birthday == null) return null;
        String[] ymd = account.birthday.split("-");
        LocalDate born = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        return Period.between(born, LocalDate.now()).getYears();
    }
}
