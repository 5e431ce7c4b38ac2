/*
 * Stand-in backend (see BackendServer): everything the stand-in REST server knows, in memory and
 * shared by all endpoints: accounts by nick (case-insensitive, as the app looks nicks up), the
 * feature flags it hands out, password-reset requests, logged events, the spam word lists,
 * uploaded files, stories, chat media, follows, reports.
 */
package server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class State {
    final XmppAccounts xmpp;
    /** Files by name (FileEndpoints): granted by get_presigned_url, their bytes set by the upload. */
    final Map<String, FileEndpoints.StoredFile> files = new HashMap<>();
    /** Stories, oldest first (StoryEndpoints), and the id the next one gets. */
    final List<StoryEndpoints.Story> stories = new ArrayList<>();
    long nextStoryId = 1;
    /** Media sent in chats, reported chats (ChatEndpoints). */
    final List<Map<String, Object>> chatMedia = new ArrayList<>();
    final List<Map<String, Object>> messageReports = new ArrayList<>();
    final List<Map<String, String>> storyReports = new ArrayList<>();
    /** Installs that came through a profile's deep link (AccountEndpoints' branch_install). */
    final List<Map<String, String>> branchInstalls = new ArrayList<>();
    /** When a user's paid promote ends, by nick; only a verified store receipt could start one. */
    final Map<String, Instant> promoteEnds = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    /** What GET /b/features answers; "xmpp" names the XMPP domain the app connects to. */
    final Map<String, Object> features = new LinkedHashMap<>();
    final Map<String, LocalDate> passwordResets = new HashMap<>();
    final List<Map<String, String>> events = new ArrayList<>();
    final List<String> spamWords = new ArrayList<>();
    final List<String> whiteListedDomains = new ArrayList<>();
    /** Profiles by account (ProfileEndpoints): bio, followers, badge settings, frames. */
    private final Map<Account, ProfileEndpoints.Profile> profiles = new HashMap<>();
    boolean whitelistEnabled;
    final List<Map<String, String>> reports = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    final List<Map<String, String>> surveyAnswers = new ArrayList<>();
    final List<Map<String, String>> appeals = new ArrayList<>();
    /** What GET /b/get_deactivation_survey_options answers: the reasons of each survey category. */
    final List<Map<String, Object>> deactivationOptions = new ArrayList<>();

    /** The file of nicks the stand-in treats as moderators, one a line ($C2M_MODERATORS; tests add lines), or null. */
    private final Path moderators;

    State(XmppAccounts xmpp, Path moderators) {
        this.xmpp = xmpp;
        this.moderators = moderators;
        features.put("xmpp", xmpp.domain);
        String[][] reasons = {{"dislike", "I don't like the people I meet"}, {"dislike", "I don't like how the app works"},
                {"break", "I spend too much time here"}, {"break", "I'm going away for a while"},
                {"refresh", "I want a new start"}, {"technical", "The app doesn't work well"}};
        for (int i = 0; i < reasons.length; i++) {
            deactivationOptions.add(Json.obj("id", i + 1, "category", reasons[i][0], "text", reasons[i][1],
                    "text_tr", reasons[i][1], "enabled", 1));
        }
    }

    /** Whether the nick is in the moderators file as it is now (read at each login, so a running test can add one). */
    boolean isModerator(String nick) throws IOException {
        if (moderators == null || !Files.exists(moderators)) return false;
        for (String line : Files.readAllLines(moderators)) {
            if (line.trim().equalsIgnoreCase(nick)) return true;
        }
        return false;
    }

    /** The account moves to the new nick; everything else it holds stays. */
    synchronized void rename(Account account, String nick) {
        accounts.remove(key(account.nick));
        account.nick = nick;
        add(account);
    }

    private static String key(String nick) {
        return nick.toLowerCase(Locale.ROOT);
    }

    synchronized Account find(String nick) {
        return nick == null ? null : accounts.get(key(nick));
    }

    synchronized Account findByEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.email != null && account.email.equalsIgnoreCase(email)) return account;
        }
        return null;
    }

    synchronized ProfileEndpoints.Profile profile(Account account) {
        return profiles.computeIfAbsent(account, a -> new ProfileEndpoints.Profile());
    }

    synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    synchronized void add(Account account) {
        accounts.put(key(account.nick), account);
    }

    /**
     * The account for this nick and password, or null. An "anon-" nick is the app's anonymous
     * identity (C2MHelper.anonymizeNick: "anon-" and the first 15 hex digits of the SHA-256 of its
     * password); it is made on first use, as prosody's mod_c2m_anon_accounts does for XMPP.
     */
    synchronized Account authenticate(String nick, String password) {
        if (nick == null || password == null) return null;
        Account account = find(nick);
        if (account == null && nick.equals(anonNick(password))) {
            account = new Account(nick, password, true);
            add(account);
        }
        return account != null && account.password.equals(password) ? account : null;
    }

    static String anonNick(String password) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) hex.append(String.format("%02x", b & 0xff));
            return "anon-" + hex.substring(0, 15);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The accounts this user follows (ProfileEndpoints' follow adds the user to their followers). */
    synchronized List<Account> followed(Account account) {
        List<Account> followed = new ArrayList<>();
        for (Map.Entry<Account, ProfileEndpoints.Profile> entry : profiles.entrySet()) {
            if (entry.getValue().followers.contains(account.nick)) followed.add(entry.getKey());
        }
        return followed;
    }
}
