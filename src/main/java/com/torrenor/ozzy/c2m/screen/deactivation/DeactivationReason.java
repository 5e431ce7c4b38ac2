/*
 * Holds one deactivation reason with a key, English and Turkish labels, an icon resource id, a
 * sort order and a selection flag that starts false; toString() returns the label for the device
 * language.
 */
package com.torrenor.ozzy.c2m.screen.deactivation;

import java.util.Locale;

public class DeactivationReason {
    private String key;
    private String englishLabel;
    private String turkishLabel;
    private int iconResId;
    private int order;
    private boolean selected = false;

    public DeactivationReason(String key, String englishLabel, String turkishLabel, int iconResId, int order) {
        this.key = key;
        this.englishLabel = englishLabel;
        this.turkishLabel = turkishLabel;
        this.iconResId = iconResId;
        this.order = order;
    }

    @Override
    public String toString() {
        Locale userLocale = Locale.getDefault();
        Locale turkishLocale = new Locale("tr");

        // Only the language code is compared, so tr-TR and plain tr both give the Turkish label
        // and every other language gets the English one.
        if (userLocale.getLanguage().equals(turkishLocale.getLanguage())) {
            return turkishLabel;
        } else {
            return englishLabel;
        }
    }

    public String getKey() {
        return key;
    }

    public int getOrder() {
        return order;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
