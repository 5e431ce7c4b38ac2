/*
 * Holds a user's profile data as plain fields with getters and setters and no logic. Nothing in
 * this class ties the frame flag, framePic and frameInfo together, so callers must set each one
 * separately. The tag list is stored as passed, not copied.
 */
package com.torrenor.ozzy.c2m.data;

import java.util.ArrayList;

public class User {
    private String mNick;
    private String mBio;
    private String lowResPic;
    private String hiResPic;
    private String stories;
    private String framePic;

    private ArrayList<String> tags;
    /**
     * frameInfo, plus, vip and frame are package-private, so classes in this package can read and
     * write them without the accessors.
     */
    FollowItem.FrameInfo frameInfo;
    private int mIdle;
    /**
     * plus, vip and frame all default to false until their setters run.
     */
    boolean plus = false;
    boolean vip = false;
    boolean frame = false;
    /**
     * Defaults to an empty string rather than null, so getDisplayReason returns non-null unless
     * setDisplayReason is given null.
     */
    private String displayReason = "";

    public String getBio() {
        return mBio;
    }

    public String getDisplayReason() {
        return displayReason;
    }

    public FollowItem.FrameInfo getFrameInfo() {
        return frameInfo;
    }

    public String getFramePic() {
        return framePic;
    }

    public String getHiResPic() {
        return hiResPic;
    }

    public int getIdle() {
        return mIdle;
    }

    public String getLowResPic() {
        return lowResPic;
    }

    public String getNick() {
        return mNick;
    }

    public String getStories() {
        return stories;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public boolean hasFrame() {
        // Returns only the boolean flag. It does not check framePic or frameInfo.
        return frame;
    }

    public boolean isPlus() {
        return plus;
    }

    public boolean isVip() {
        return vip;
    }

    public void setBio(String bio) {
        this.mBio = bio;
    }

    public void setDisplayReason(String displayReason) {
        this.displayReason = displayReason;
    }


    public void setFrame(boolean frame) {
        this.frame = frame;
    }

    public void setFrameInfo(FollowItem.FrameInfo frameInfo) {
        this.frameInfo = frameInfo;
    }

    public void setFramePic(String framePic) {
        this.framePic = framePic;
    }

    public void setHiResPic(String hiResPic) {
        this.hiResPic = hiResPic;
    }
    public void setIdle(int idle) {
        this.mIdle = idle;
    }

    public void setLowResPic(String lowResPic) {
        this.lowResPic = lowResPic;
    }

    public void setNick(String nick) {
        this.mNick = nick;
    }

    public void setPlus(boolean plus) {
        this.plus = plus;
    }

    public void setStories(String stories) {
        this.stories = stories;
    }

    public void setTags(ArrayList<String> tags) {
        // Stores the caller's list itself, so later changes to that list show through getTags.
        this.tags = tags;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

}
