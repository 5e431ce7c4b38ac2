/*
 * Stand-in backend (see BackendServer): one user the stand-in REST server keeps in memory. Nick and
 * password are also the user's XMPP account on prosody; "anon-" accounts are the app's anonymous
 * chat identities.
 */
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Account {
    String nick;
    final boolean anon;
    final LocalDate createdAt = LocalDate.now();
    String password;
    String email;
    /** "yyyy-M-d" as the app sends it; null until set, answered as "None". */
    String birthday;
    /** "m", "f" or "o"; null until set, answered as "None". */
    String gender;
    String deviceId;
    /** The uploaded file that is the profile photo (FileEndpoints), or null. */
    String profilePicture;
    /** Super messages bought and not yet sent; only a verified store receipt adds any. */
    int superMessageCredits;
    String token;
    String phoneType;
    String referrerNick;
    boolean banned;
    boolean didShareProfile;
    boolean plus;
    boolean allowNew = true;
    boolean allowLastSeen = true;
    boolean emailVerified;
    boolean deactivated;
    /** Nicks this user blocked, oldest first. */
    final List<String> blocks = new ArrayList<>();
    final List<String> tags = new ArrayList<>();
    /** The ids of the catalogue songs on the profile, in their order (SongEndpoints). */
    final List<String> tracks = new ArrayList<>();
    final Map<String, Object> notificationSettings = new LinkedHashMap<>();

    Account(String nick, String password, boolean anon) {
        this.nick = nick;
        this.password = password;
        this.anon = anon;
        for (String kind : new String[]{"info", "text", "audio", "video", "photo", "story"}) {
            notificationSettings.put(kind, "1");
        }
    }

    /** created_at as the app splits it: day.month.year. */
    String createdAtText() {
        return createdAt.getDayOfMonth() + "." + createdAt.getMonthValue() + "." + createdAt.getYear();
    }
}
