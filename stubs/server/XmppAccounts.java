/*
 * Stand-in backend (see BackendServer): makes a user's XMPP account on the local prosody
 * (stubs/xmpp/prosody.cfg.lua) with prosodyctl, so a user registered over REST can log in to chat;
 * reads prosody's data for the identities it has and the connections mod_c2m_connections keeps.
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class XmppAccounts {
    final String domain;
    private final List<String> prosodyctl = new ArrayList<>();

    /** prosodyConfig may be null: prosodyctl then reads its default config. */
    XmppAccounts(String domain, String prosodyctlCommand, String prosodyConfig) {
        this.domain = domain;
        prosodyctl.add(prosodyctlCommand);
        if (prosodyConfig != null) {
            prosodyctl.add("--config");
            prosodyctl.add(prosodyConfig);
        }
    }

    /** XMPP nodes are case-insensitive; prosody keeps them lower-case. */
    void create(String nick, String password) throws IOException, InterruptedException {
        run("register", nick.toLowerCase(Locale.ROOT), domain, password);
    }

    /** prosodyctl's passwd reads the password from a terminal, so the account is made again. */
    void setPassword(String nick, String password) throws IOException, InterruptedException {
        run("deluser", nick.toLowerCase(Locale.ROOT) + "@" + domain);
        create(nick, password);
    }

    /** Whether prosody has this chat identity, a registered nick or an anonymous one (its accounts store file). */
    boolean exists(String nick) {
        return Files.exists(store("accounts", nick));
    }

    /**
     * The users this user exchanged chat messages with, as prosody's mod_c2m_connections keeps them
     * (its store file, a Lua table of node = true).
     */
    Set<String> connections(String nick) {
        Set<String> users = new TreeSet<>();
        try {
            Matcher entry = Pattern.compile("\\[\"([^\"]+)\"\\]\\s*=\\s*true").matcher(Files.readString(store("c2m_connections", nick)));
            while (entry.find()) users.add(entry.group(1));
        } catch (IOException e) {
            // no chat yet
        }
        return users;
    }

    /** A user's file of one of prosody's stores, under $C2M_XMPP_RUN/data. */
    private Path store(String store, String nick) {
        return Path.of(System.getenv().getOrDefault("C2M_XMPP_RUN", "target/xmpp"), "data", encode(domain),
                store, encode(nick.toLowerCase(Locale.ROOT)) + ".dat");
    }

    /** prosody's datamanager file names: every character but letters and digits as %xx. */
    private static String encode(String name) {
        StringBuilder encoded = new StringBuilder();
        for (char c : name.toCharArray()) {
            encoded.append(Character.isLetterOrDigit(c) && c < 128 ? String.valueOf(c) : String.format("%%%02x", (int) c));
        }
        return encoded.toString();
    }

    private void run(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(prosodyctl);
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().close();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            process.destroy();
            throw new IOException("prosodyctl " + args[0] + " failed: " + output.trim());
        }
    }
}
