package com.torrenor.ozzy.c2m.screen.settings.block;

/**
 * The block calls under the names the screens use. {@link BlockItemHandler} keeps the local block
 * rows and tells the server, so each call hands on to it.
 */
public class BlockHelper {

  /** Stores the block and, when syncOnline is set, sends it to the server. */
  public static void blockUser(String nick, boolean syncOnline) {
    BlockItemHandler.blockNick(nick, syncOnline);
  }

  public static boolean isBlocked(String nick) {
    return BlockItemHandler.isBlockedNick(nick);
  }

  public static void unblockUser(String nick) {
    BlockItemHandler.unBlockNick(nick);
  }
}
