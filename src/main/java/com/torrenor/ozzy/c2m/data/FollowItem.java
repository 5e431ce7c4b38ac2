/*
 * Serializable row model for a list of followed accounts and their stories. It carries the
 * followed JID, pictures, bio, story data and display choices. ItemType marks whether the row is a
 * title, a separator or an actual followed entry. FrameInfo and TimeInfo choose how the row shows
 * its avatar frame and its time text.
 */
package com.torrenor.ozzy.c2m.data;

import java.io.Serializable;

public class FollowItem implements Serializable {

    /**
     * Fields have package access, so code in the data package can set them directly as well as
     * through the setters.
     */
    String mMyJID;
    String mFollowJID;
    int mIdle;
    String hiResPic;
    String lowResPic;
    String storyItems;
    String bio;
    TimeInfo timeInfo;
    FrameInfo frameInfo;
    int storyIndex;
    boolean profileFrame;
    String profileFramePic;
    String nick;
    boolean isPromoted;
    String source;
    boolean isMyProfile;
    String thumb;
    String type;
    boolean myProfileFetchDone;
    boolean myStoryPromoted;
    boolean myStoryUploading;
    /**
     * Distinguishes the two title rows and SEPARATOR from real FOLLOWING entries sharing the same
     * list.
     */
    ItemType itemType;


    public enum FrameInfo { DISPLAY_NEW_STORY_FRAME, DISPLAY_STORY_WATCHED_FRAME, HIDE_FRAME }
    public enum ItemType { RECENT_UPDATES_TITLE, FOLLOWING_TITLE, FOLLOWING, SEPARATOR }
    public enum TimeInfo { DISPLAY_IDLE_TIME, DISLAY_LAST_STORY_TIME }


    /**
     * Copies field by field through the getters. Every copied field is a string, primitive or
     * stateless enum, so the copy shares no mutable state with the source. nick, isPromoted,
     * source, thumb and type are not copied and keep their defaults in the new item.
     */
    public FollowItem(FollowItem copyFollowItem){
        itemType = copyFollowItem.getItemType();
        mMyJID = copyFollowItem.getMyJID();
        mFollowJID = copyFollowItem.getFollowJID();
        mIdle = copyFollowItem.getIdle();
        hiResPic = copyFollowItem.getHiResPic();
        lowResPic = copyFollowItem.getLowResPic();
        storyItems = copyFollowItem.getStoryItems();
        bio = copyFollowItem.getBio();
        timeInfo = copyFollowItem.getTimeInfo();
        frameInfo = copyFollowItem.getFrameInfo();
        storyIndex = copyFollowItem.getStoryIndex();
        profileFrame = copyFollowItem.getProfileFrame();
        profileFramePic = copyFollowItem.getProfileFramePic();
        isMyProfile = copyFollowItem.getIsMyProfile();
        myProfileFetchDone = copyFollowItem.getMyProfileFetchDone();
        myStoryPromoted = copyFollowItem.getMyStoryPromoted();
        myStoryUploading = copyFollowItem.getMyStoryUploading();
    }

    public FollowItem() {
    }

    public String getBio() {
        return bio;
    }

    /**
     * Text of mFollowJID before the first "@", or the whole JID when it has none.
     */
    public String getFollowNick() {
        return mFollowJID.split("@")[0];
    }

    /**
     * For SHUFFLE or DISCOVER returns the stored nick, which stays null unless setNick or direct
     * field access set it. Any other source, including null, derives the name from the JID like
     * getFollowNick().
     */
    public String getFollowNick(Story.Source storySource) {
        if (storySource == Story.Source.SHUFFLE || storySource == Story.Source.DISCOVER)
            return nick;
        else
            return mFollowJID.split("@")[0];
    }

    public String getFollowJID(){
        return mFollowJID;
    }

    public FrameInfo getFrameInfo() {
        return frameInfo;
    }

    public String getHiResPic() {
        return hiResPic;
    }

    public int getIdle() {
        return mIdle;
    }

    public boolean getIsMyProfile(){
        return isMyProfile;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public String getLowResPic() {
        return lowResPic;
    }

    public String getMyJID(){
        return mMyJID;
    }

    public boolean getMyProfileFetchDone() {
        return myProfileFetchDone;
    }

    public boolean getMyStoryPromoted() {
        return myStoryPromoted;
    }

    public boolean getMyStoryUploading() {
        return myStoryUploading;
    }

    public String getNick() {
        return nick;
    }

    public boolean getProfileFrame() {
        return profileFrame;
    }

    public String getProfileFramePic() {
        return profileFramePic;
    }

    public String getSource() {
        return source;
    }

    public int getStoryIndex() {
        return storyIndex;
    }

    public String getStoryItems() {
        return storyItems;
    }

    public String getThumb() {
        return thumb;
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }

    public String getType() {
        return type;
    }

    /**
     * Paired with setPromoted rather than a getIs/setIs pair, unlike getIsMyProfile.
     */
    public boolean isPromoted() {
        return isPromoted;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setFollowJID(String followJID) {
        mFollowJID = followJID;
    }

    public void setFrameInfo(FrameInfo frameInfo) {
        this.frameInfo = frameInfo;
    }

    public void setHiResPic(String hiResPic) {
        this.hiResPic = hiResPic;
    }

    public void setIdle(int idle) {
        mIdle = idle;
    }

    public void setIsMyProfile(boolean isMyProfile){
        this.isMyProfile = isMyProfile;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public void setLowResPic(String lowResPic) {
        this.lowResPic = lowResPic;
    }

    public void setMyJID(String myJID){
        mMyJID = myJID;
    }

    public void setMyProfileFetchDone(boolean myProfileFetchDone) {
        this.myProfileFetchDone = myProfileFetchDone;
    }

    public void setMyStoryPromoted(boolean myStoryPromoted) {
        this.myStoryPromoted = myStoryPromoted;
    }

    public void setMyStoryUploading(boolean updating) {
        this.myStoryUploading = updating;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setProfileFrame(boolean profileFrame) {
        this.profileFrame = profileFrame;
    }

    public void setProfileFramePic(String profileFramePic) {
        this.profileFramePic = profileFramePic;
    }

    public void setPromoted(boolean isPromoted) {
        this.isPromoted = isPromoted;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStoryIndex(int storyIndex) {
        this.storyIndex = storyIndex;
    }

    public void setStoryItems(String storyItems) {
        this.storyItems = storyItems;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTimeInfo(TimeInfo timeInfo) {
        this.timeInfo = timeInfo;
    }

    public void setType(String type) {
        this.type = type;
    }
}
