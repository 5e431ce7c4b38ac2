/*
 * Stores one nick-to-referrer pair with a timestamp as a Sugar ORM record, which the SugarRecord
 * base class persists as a table row. The empty public constructor lets the ORM create instances
 * when it loads rows.
 */
package com.torrenor.ozzy.c2m.data;

import com.orm.SugarRecord;

public class UserReferrer extends SugarRecord {
    String nick;
    String referrer;
    /**
     * Has a setter but no getter here, so it is written with each record but read back only
     * through the ORM.
     */
    long timestamp;

    public UserReferrer() {
    }

    public String getNick() {
        return nick;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
