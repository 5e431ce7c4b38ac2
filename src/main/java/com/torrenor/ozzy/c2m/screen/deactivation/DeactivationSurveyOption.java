/*
 * Holds one deactivation survey choice: a category, English and Turkish labels, an int enabled
 * flag, an id and a checked state that can change. toString chooses the label from the device's
 * default locale.
 */
package com.torrenor.ozzy.c2m.screen.deactivation;

import java.util.Locale;

public class DeactivationSurveyOption {
    public static final String TYPE_DISLIKE = "dislike";
    public static final String TYPE_BREAK = "break";
    public static final String TYPE_REFRESH = "refresh";
    public static final String TYPE_TECHNICAL = "technical";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_TEXT = "text";
    public static final String KEY_TEXT_TURKISH = "text_tr";
    public static final String KEY_ENABLED = "enabled";
    public static final String KEY_ID = "id";

    private String category;
    private String text;
    private String textTurkish;
    /**
     * Stored as a raw int, and isEnabled returns it unchanged, so callers decide what each value
     * means.
     */
    private int enabled;
    private int id;
    /**
     * Not set by the constructor; it starts unchecked and changes only through setChecked.
     */
    private boolean checked = false;

    public DeactivationSurveyOption(String category, String text, String textTurkish, int enabled, int id) {
        this.category = category;
        this.text = text;
        this.textTurkish = textTurkish;
        this.enabled = enabled;
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public int isEnabled(){
        return enabled;
    }

    public int getId(){
        return id;
    }

    @Override
    public String toString() {
        // For example, default locale tr_TR has language "tr" and returns textTurkish, while en_US
        // returns text.
        Locale locale = Locale.getDefault();
        if (locale.getLanguage().equals(new Locale("tr").getLanguage())) {
            return textTurkish;
        } else {
            return text;
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
