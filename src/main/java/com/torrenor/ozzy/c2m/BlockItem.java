/*
 * Uses SugarRecord to persist one block entry as two JID strings.
 */
package com.torrenor.ozzy.c2m;

import com.orm.SugarRecord;

public class BlockItem extends SugarRecord {

    String mMyJID;
    String mBlockJID;

    public String getMyJID() {
        return mMyJID;
    }

    public void setMyJID(String myJID) {
        mMyJID = myJID;
    }

    public String getBlockJID() {
        return mBlockJID;
    }

    public void setBlockJID(String followJID) {
        mBlockJID = followJID;
    }

    /**
     * Returns the text before the first @; for example, abc@host gives abc. mBlockJID must not be
     * null.
     */
    public String getBlockNick() {
        return mBlockJID.split("@")[0];
    }
}
