/*
 * Keeps a local table of blocked nicks per logged-in account and, when asked, mirrors each block
 * or unblock to the server. Both the local row and the server calls use the JID form, which is the
 * nick plus the default JID extension; only the server calls use the bare nick. When no username
 * is saved, every method returns without acting, and isBlockedNick answers false. Server requests
 * are enqueued and their results are not examined.
 */
package com.torrenor.ozzy.c2m.screen.settings.block;

import com.torrenor.ozzy.c2m.C2M;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.data.BlockItem;
import app.api.EmptyCallback;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import java.util.List;

public class BlockItemHandler {

  public static void blockNick(String nickToBlock, boolean syncOnline) {
    // Rejects "anon-" nicks whose suffix is not all hex digits. For example "anon-3fa9" passes,
    // while "anon-bob" and a bare "anon-" return early, since an empty suffix fails the "+" match.
    if (nickToBlock.startsWith("anon-") && !nickToBlock.substring(5).matches("\\p{XDigit}+")) {
      return;
    }
    String currentUsername = SharedPrefUtils.getUserName();
    String currentPassword;
    if (currentUsername == null) {
      return;
    }
    String myJID = currentUsername + C2M.DEFAULT_JID_EXTENSION;
    String blockJID = nickToBlock + C2M.DEFAULT_JID_EXTENSION;

    // Skips duplicates, so at most one row exists per pair of JIDs as long as rows are added only
    // here; unBlockNick relies on that by deleting just the first match.
    if (BlockItem.find(BlockItem.class, "M_MY_JID = ? AND M_BLOCK_JID = ?", myJID, blockJID).size() > 0) {
      return;
    }

    BlockItem blockItem = new BlockItem();
    blockItem.setMyJID(myJID);
    blockItem.setBlockJID(blockJID);
    // The local row is saved before any network call, so a blocked nick is filtered locally even
    // if the requests fail.
    blockItem.save();

    if (syncOnline) {
      currentPassword = SharedPrefUtils.getPassword();
      // Regular nicks are blocked twice, once with the main credentials and once with the anon
      // credentials. Anon nicks get only the single request below, sent with the main credentials.
      if (!nickToBlock.startsWith("anon-")) {
        C2MApplication.getInstance().getApiRequests().blockUser(currentUsername, currentPassword, nickToBlock).enqueue(new EmptyCallback<>());
        currentUsername = SharedPrefUtils.getAnonUserName();
        currentPassword = SharedPrefUtils.getAnonPassword();
      }
      C2MApplication.getInstance().getApiRequests().blockUser(currentUsername, currentPassword, nickToBlock).enqueue(new EmptyCallback<>());
    }

    AnalyticsUtils.logEvent("Block User");
  }

  /**
   * Does a read-only lookup of the same JID pair that blockNick writes.
   */
  public static boolean isBlockedNick(String nickToBlock) {
    String currentUsername = SharedPrefUtils.getUserName();
    if (currentUsername == null) {
      return false;
    }

    String myJID = currentUsername + C2M.DEFAULT_JID_EXTENSION;
    String blockJID = nickToBlock + C2M.DEFAULT_JID_EXTENSION;

    return (BlockItem.find(BlockItem.class, "M_MY_JID = ? AND M_BLOCK_JID = ?", myJID, blockJID).size() > 0);
  }

  /**
   * Unlike blockNick, this always contacts the server and has no sync flag. The requests are sent
   * even when no local row matched.
   */
  public static void unBlockNick(String nickToUnBlock) {
    String currentUsername = SharedPrefUtils.getUserName();
    String currentPassword;
    if (currentUsername == null) {
      return;
    }
    String myJID = currentUsername + C2M.DEFAULT_JID_EXTENSION;
    String unblockJID = nickToUnBlock + C2M.DEFAULT_JID_EXTENSION;

    List<BlockItem> blockItemList = BlockItem.find(BlockItem.class, "M_MY_JID = ? AND M_BLOCK_JID = ?", myJID, unblockJID);
    if (blockItemList.size() > 0) {
      blockItemList.get(0).delete();
    }

    currentPassword = SharedPrefUtils.getPassword();
    // Uses the same credential switch as blockNick. A regular nick is unblocked under both the
    // main and the anon account, and an anon nick only under the main account.
    if (!nickToUnBlock.startsWith("anon-")) {
      C2MApplication.getInstance().getApiRequests().unblockUser(currentUsername, currentPassword, nickToUnBlock).enqueue(new EmptyCallback<>());
      currentUsername = SharedPrefUtils.getAnonUserName();
      currentPassword = SharedPrefUtils.getAnonPassword();
    }
    C2MApplication.getInstance().getApiRequests().unblockUser(currentUsername, currentPassword, nickToUnBlock).enqueue(new EmptyCallback<>());
  }
}
