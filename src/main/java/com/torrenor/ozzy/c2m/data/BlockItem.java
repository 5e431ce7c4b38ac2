/*
 * Stored record pairing a blocked user's JID with the owning account's JID. getBlockNick returns
 * the text before the first "@", or the whole string when there is none.
 */
package com.torrenor.ozzy.c2m.data;

import com.orm.SugarRecord;

public class BlockItem extends SugarRecord {
    String mBlockJID;
    String mMyJID;

    public String getBlockJID() {
        return mBlockJID;
    }

    public String getBlockNick() {
        return mBlockJID.split("@")[0];
    }

    public String getMyJID() {
        return mMyJID;
    }

    public void setBlockJID(String blockJID) {
        mBlockJID = blockJID;
    }

    public void setMyJID(String myJID) {
        mMyJID = myJID;
    }
}
