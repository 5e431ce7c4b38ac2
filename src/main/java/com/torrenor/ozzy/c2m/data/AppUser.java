/*
 * Holds the signed-in user's profile fields in memory. Only the tag list is tied to shared
 * preferences: setTags writes it through, and getTags reloads it lazily whenever the in-memory
 * list is empty.
 */
package com.torrenor.ozzy.c2m.data;

import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import java.util.ArrayList;

public class AppUser {
    private String bio;
    private ArrayList<String> tags = new ArrayList<>();
    private String hiResPic;
    private String lowResPic;
    private String nick;

    public AppUser(){
        timber.log.Timber.d("constructor");
    }

    /**
     * Skips a tag already present (compared with equals), so repeated adds keep one copy. The
     * change stays in memory and is not written to preferences.
     */
    public void addTag(String tag){
        if (!tags.contains(tag))
            tags.add(tag);
    }

    /**
     * An empty list triggers a preference read on every call. If nothing is stored, the same empty
     * list is returned.
     */
    public ArrayList<String> getTags(){
        if (tags.isEmpty()) {
            ArrayList<String> adjustedTags = SharedPrefUtils.getUserTags();
            if (adjustedTags != null)
                tags = adjustedTags;
        }
        return tags;
    }

    /**
     * Keeps the caller's list by reference, so later addTag calls change it in memory but are not
     * saved.
     */
    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
        SharedPrefUtils.setUserTags(tags);
    }

    public String getBio() {
        return bio;
    }

    public String getHiResPic() {
        return hiResPic;
    }

    public String getLowResPic() {
        return lowResPic;
    }

    public String getNick() {
        return nick;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setHiResPic(String hiResPic) {
        this.hiResPic = hiResPic;
    }

    public void setLowResPic(String lowResPic) {
        this.lowResPic = lowResPic;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
