/*
 * Caches a list of tags for one nick, together with a timestamp. Equality looks only at the nick,
 * so two entries with different tags or timestamps compare equal.
 */
package com.torrenor.ozzy.c2m.data;

import java.util.ArrayList;

public class TagCache {
    private String nick;
    private long timestamp;
    private ArrayList<String> tags;

    public TagCache(String nick, long timestamp, ArrayList<String> tags) {
        this.nick = nick;
        this.timestamp = timestamp;
        this.tags = tags;
    }

    @Override
    public boolean equals(Object obj) {
        // Another TagCache compares by nick. Any other object falls back to Object.equals, which
        // is identity.
        if (obj instanceof TagCache) {
            return equals(((TagCache) obj).getNick());
        }
        return super.equals(obj);
    }

    public boolean equals(String nick) {
        // A null argument never matches, even when this entry's nick is also null.
        return nick != null && nick.equals(this.nick);
    }

    public String getNick() {
        return nick;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }
}
