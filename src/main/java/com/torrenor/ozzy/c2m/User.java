/*
 * Holds a user's profile data (picture URLs at two resolutions, nickname, bio, a plus flag and an
 * idle value) behind plain getters and setters.
 */
package com.torrenor.ozzy.c2m;

public class User {
	
	private String hiResPic;
	private String lowResPic;
	private String mNick;
	private String mBio;
	/**
	 * Package-visible, and false until setPlus changes it.
	 */
	boolean plus = false;
	private int mIdle;
	
	public User() {
		
	}
	
	public String getHiResPic() {
		return hiResPic;
	}

	public void setHiResPic(String hiResPic) {
		this.hiResPic = hiResPic;
	}

	public String getLowResPic() {
		return this.lowResPic;
	}
	
	public void setLowResPic(String lowResPic) {
		this.lowResPic = lowResPic;
	}

	public boolean isPlus() {
		return plus;
	}

	public void setPlus(boolean plus) {
		this.plus = plus;
	}

	public String getNick() {
		return mNick;
	}
	
	public void setNick(String nick) {
		mNick = nick;
	}
	
	public String getBio() {
		return mBio;
	}
	
	public void setBio(String bio) {
		mBio = bio;
	}
	
	/**
	 * The ID is the nickname followed by a fixed domain suffix; a null nickname turns into the
	 * text "null" before the @.
	 */
	public String getJID() {
		return mNick + "@x.messenger.example";
	}
	
	public int getIdle() {
		return mIdle;
	}
	
	public void setIdle(int value) {
		mIdle = value;
	}
	
}
