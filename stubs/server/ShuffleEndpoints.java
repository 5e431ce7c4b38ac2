/*
 * Stand-in backend (see BackendServer): the shuffle tab's feed of other users and its search.
 * Users are every other registered (not anonymous, banned or deactivated) account that neither side
 * has blocked. No locations or presence are kept here, so country, region and
 * override_country filter nothing, "idle" is -1 and ordering by last online keeps the order.
 */
package server;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ShuffleEndpoints {

    private ShuffleEndpoints() {
    }

    static void register(Map<String, Endpoint> routes, State state) {
        // mode, override_country, override_age_group: {"online_users": [user...], "count"}
        routes.put("/b/shuffle", request -> users(state, request, false));

        // age_start, age_stop, gender ("m"|"f"), order_by_last_online, country, region
        routes.put("/b/shuffle_filter", request -> users(state, request, true));

        // s: "#tag" finds the users with that tag, any other text the users whose nick holds it;
        // with the filter's parameters as well when the shuffle is filtered
        routes.put("/b/search", request -> users(state, request, request.get("age_start") != null));

        // locale: {"status", "countries": [{"country_name", "code"}]}, the countries of the filter's location row
        routes.put("/b/get_filter_countries", request -> {
            List<Object> countries = new ArrayList<>();
            for (String[] country : COUNTRIES) countries.add(Json.obj("country_name", country[1], "code", country[0]));
            return Json.obj("status", "OK", "countries", countries);
        });

        // country_code: {"status", "cities": [{"city_name", "code"}]}, that country's regions (none for one without)
        routes.put("/b/get_filter_cities", request -> {
            List<Object> cities = new ArrayList<>();
            for (String[] country : COUNTRIES) {
                if (!country[0].equals(request.get("country_code"))) continue;
                for (int i = 2; i + 1 < country.length; i += 2) cities.add(Json.obj("city_name", country[i + 1], "code", country[i]));
            }
            return Json.obj("status", "OK", "cities", cities);
        });
    }

    /** The countries the stand-in knows: code, name, then each region's code and name. */
    private static final String[][] COUNTRIES = {
            {"DE", "Germany", "BE", "Berlin", "BY", "Bavaria"},
            {"MC", "Monaco"},
            {"TR", "Turkey", "34", "Istanbul", "06", "Ankara", "35", "Izmir"},
            {"US", "United States", "CA", "California", "NY", "New York"},
    };

    private static Object users(State state, Request request, boolean filtered) {
        Account viewer = request.user(state);
        int ageStart = Integer.parseInt(request.get("age_start", "0"));
        int ageStop = Integer.parseInt(request.get("age_stop", "0"));
        String gender = request.get("gender");
        String search = request.get("s");
        List<Object> users = new ArrayList<>();
        for (Account account : state.accounts()) {
            if (account == viewer || account.anon || account.banned || account.deactivated) continue;
            if (account.blocks.contains(viewer.nick) || viewer.blocks.contains(account.nick)) continue;
            if (filtered) {
                Integer age = StoryEndpoints.age(account);
                if (ageStart > 0 && (age == null || age < ageStart)) continue;
                if (ageStop > 0 && (age == null || age > ageStop)) continue;
                if (gender != null && !gender.equals(account.gender)) continue;
            }
            if (search != null && !matches(account, search)) continue;
            users.add(user(state, request, account, viewer));
        }
        return Json.obj("online_users", users, "count", users.size());
    }

    private static boolean matches(Account account, String search) {
        String text = search.toLowerCase(Locale.ROOT);
        if (text.startsWith("#")) {
            for (String tag : account.tags) if (tag.equalsIgnoreCase(text.substring(1))) return true;
            return false;
        }
        return account.nick.toLowerCase(Locale.ROOT).contains(text);
    }

    /** A shuffle row: its stories come as a JSON array written in a string, as the app reads them. */
    private static Map<String, Object> user(State state, Request request, Account account, Account viewer) {
        List<Object> stories = new ArrayList<>();
        String frame = ProfileEndpoints.activeFrame(state, account);
        boolean promoted;
        synchronized (state) {
            for (StoryEndpoints.Story story : state.stories) {
                if (story.owner == account) stories.add(StoryEndpoints.json(request, story, viewer));
            }
            Instant end = state.promoteEnds.get(account.nick);
            promoted = end != null && end.isAfter(Instant.now());
        }
        return Json.obj("nick", account.nick, "bio", state.profile(account).bio, "idle", -1,
                "plus", account.plus, "vip_promote", promoted, "images", StoryEndpoints.images(request, account),
                "tags", new ArrayList<>(account.tags), "stories", Json.write(stories),
                "profile_frame", "null".equals(frame) ? null : frame);
    }
}
