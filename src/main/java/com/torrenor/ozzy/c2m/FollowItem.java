/*
 * Persists one follow relation as a SugarRecord row, holding the owner's JID, the followed JID,
 * two picture strings and an idle value behind plain accessors.
 */
package com.torrenor.ozzy.c2m;

import com.orm.SugarRecord;

public class FollowItem extends SugarRecord {

    String mMyJID;
    String mFollowJID;
    String lowResPic;
    String hiResPic;
    int mIdle;

    public String getHiResPic() {
        return hiResPic;
    }

    public void setHiResPic(String hiResPic) {
        this.hiResPic = hiResPic;
    }

    public String getLowResPic() {
        return lowResPic;
    }

    public void setLowResPic(String lowResPic) {
        this.lowResPic = lowResPic;
    }

    public String getMyJID() {
        return mMyJID;
    }

    public void setMyJID(String myJID) {
        this.mMyJID = myJID;
    }

    public String getFollowJID() {
        return mFollowJID;
    }

    public void setFollowJID(String followJID) {
        this.mFollowJID = followJID;
    }

    /**
     * Returns the part of the followed JID before the first "@", e.g. "nick@server" gives "nick";
     * without an "@" the whole JID is returned.
     */
    public String getFollowNick() {
        return mFollowJID.split("@")[0];
    }

    public void setIdle(int idle) {
        mIdle = idle;
    }

    public int getIdle() {
        return mIdle;
    }
}
