/*
 * Keeps an in-memory list of banned nicks, shared by all callers for the life of the process.
 */
package com.torrenor.ozzy.c2m.util;

import java.util.ArrayList;
import java.util.List;

public class UserBanUtils {
    private static List<String> bannedUsers = new ArrayList<>();

    public static void addUserToBanList(String nick) {
        // Removing before adding keeps one entry per nick and moves it to the end.
        bannedUsers.remove(nick);
        bannedUsers.add(nick);
    }

    public static boolean isUserBanned(String nick) {
        return bannedUsers.contains(nick);
    }
}
