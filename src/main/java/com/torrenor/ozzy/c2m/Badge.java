/*
 * Data holder for one profile badge that BadgeAdapter binds to a row: either a count with a plural
 * string resource or custom text shown in place of the count, plus an image and a disabled flag.
 */
package com.torrenor.ozzy.c2m;

public class Badge {

    /**
     * Stays at -1 until setCount is called.
     */
    int count = -1;
    int textResouceId;
    int imageResourceId;
    String text;
    boolean disabled = false;

    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getTextResouceId() { return textResouceId; }
    public void setTextResourceId(int textResouceId) { this.textResouceId = textResouceId; }
    public int getImageResourceId() { return imageResourceId; }
    public void setImageResourceId(int imageResourceId) { this.imageResourceId = imageResourceId; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public boolean isDisabled() { return disabled; }
    public void setDisabled(boolean disabled) { this.disabled = disabled; }

}
