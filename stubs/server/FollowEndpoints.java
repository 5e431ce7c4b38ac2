/*
 * Stand-in backend (see BackendServer): what the main screen and login read about other users:
 * the list of users one follows with their stories, one user's card (get_user_info, also the
 * login's lookup of a nick), the user's remaining paid promote and the promote and Plus receipts. Follows, bios and frames are
 * ProfileEndpoints' (State.profiles); stories come from StoryEndpoints. "idle" is -1 (unknown): presence is the XMPP server's.
 */
package server;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FollowEndpoints {

    private FollowEndpoints() {
    }

    static void register(Map<String, Endpoint> routes, State state) {
        // order ("idle"): {"follow_list": [{"follow_nick", "images": {"hi_res", "low_res"},
        // "stories": [story...], "bio", "idle", "profile_frame"}]}, the users this user follows
        routes.put("/b/follow_list", request -> {
            Account me = request.user(state);
            List<Object> list = new ArrayList<>();
            for (Account account : state.followed(me)) {
                list.add(Json.obj("follow_nick", account.nick, "images", StoryEndpoints.images(request, account),
                        "stories", stories(state, request, account, me), "bio", state.profile(account).bio, "idle", -1,
                        "profile_frame", ProfileEndpoints.activeFrame(state, account)));
            }
            return Json.obj("follow_list", list);
        });

        // user: {"status": "OK", "user_info": [{"nick": as registered}], "profile_frame": URL or
        // "null", "stories": [story...], "idle"}; an unknown nick: {"status": "err_user_not_found",
        // "user_info": []}. Login asks before the user is signed in, so no password is needed.
        routes.put("/b/get_user_info", request -> {
            Account viewer = state.authenticate(request.get("nick"), request.get("password"));
            Account account = state.find(request.get("user"));
            if (account == null) return Json.obj("status", "err_user_not_found", "user_info", new ArrayList<>());
            return Json.obj("status", "OK", "user_info", List.of(Json.obj("nick", account.nick)),
                    "profile_frame", ProfileEndpoints.activeFrame(state, account),
                    "stories", stories(state, request, account, viewer), "idle", -1);
        });

        // password: {"remaining": minutes of the user's paid promote, or "n" without one}
        routes.put("/b/promote_remaining", request -> {
            Account account = request.user(state);
            Instant end;
            synchronized (state) {
                end = state.promoteEnds.get(account.nick);
            }
            long minutes = end == null ? 0 : Duration.between(Instant.now(), end).toMinutes();
            return Json.obj("remaining", minutes > 0 ? String.valueOf(minutes) : "n");
        });

        // token, product_id ("shuffle…" a promote, "plus30" Plus), price, currency: bought in the store. No
        // store can vouch for the purchase here, so it is refused: no promote starts and plus stays off.
        // Other receipts go to the handler registered before this one.
        Endpoint previous = routes.get("/b/receipt_android");
        routes.put("/b/receipt_android", request -> {
            String product = request.get("product_id", "");
            if (!product.startsWith("shuffle") && !product.equals("plus30")) return previous.handle(request);
            request.user(state);
            return Json.obj("result", "err_receipt_not_verified");
        });
    }

    private static List<Object> stories(State state, Request request, Account owner, Account viewer) {
        List<Object> stories = new ArrayList<>();
        synchronized (state) {
            for (StoryEndpoints.Story story : state.stories) {
                if (story.owner == owner) stories.add(StoryEndpoints.json(request, story, viewer));
            }
        }
        return stories;
    }
}
