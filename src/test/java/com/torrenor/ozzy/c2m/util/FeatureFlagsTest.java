/*
 * Runs the app start so the fetched feature flags are stored in shared preferences. It then builds
 * the feature editor from its own intent, edits one row and checks three things: saving a
 * non-boolean value shows an error toast and keeps the editor open, a valid value is written into
 * the overridden-features JSON and applied, and Clear removes the overrides. The row helper
 * depends on each child of featureRoot being a LinearLayout whose first child is the key label and
 * whose second is the value field.
 */
package com.torrenor.ozzy.c2m.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MApplication;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.settings.featureedit.FeatureEditActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The flags the splash fetches from the REST stand-in are saved; the developer's feature editor
 * (its intent as the settings screen's shake builds it) overrides them, refusing a bad value, and
 * Clear drops the override.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsTest {

    /**
     * Walks the children of featureRoot, compares each label's text with the key exactly, and
     * returns that row's EditText. A key with no row fails the test with an AssertionError instead
     * of returning null.
     */
    private static EditText row(FeatureEditActivity editor, String key) {
        ViewGroup rows = editor.findViewById(R.id.featureRoot);
        for (int i = 0; i < rows.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().equals(key)) return (EditText) row.getChildAt(1);
        }
        throw new AssertionError("no row " + key);
    }

    @Test
    public void theFetchedFlagsAreSavedAndTheEditorOverridesThem() throws Exception {
        // The launcher-to-main flow and the bound chat service come first, because getFeatures is
        // expected to hold the flags fetched during that start.
        AppStart.launcherToMain();
        AppStart.bindChatService();
        JSONObject fetched = new JSONObject(SharedPrefUtils.getFeatures());
        assertEquals("localhost", fetched.getString("xmpp"));
        assertTrue(fetched.getBoolean("chat_gifs_enabled"));

        FeatureEditActivity editor = Robolectric.buildActivity(FeatureEditActivity.class,
                FeatureEditActivity.createIntent(C2MApplication.getInstance())).setup().get();
        // A value that is not a boolean must bring up the generic error toast and leave the editor
        // open, so the user can correct it.
        row(editor, "chat_gifs_enabled").setText("yes");
        shadowOf(editor).clickMenuItem(R.id.save_features);
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // A valid boolean finishes the editor. The saved overrides hold the whole flag set, so an
        // untouched key such as xmpp keeps its fetched value next to the changed one.
        row(editor, "chat_gifs_enabled").setText("false");
        shadowOf(editor).clickMenuItem(R.id.save_features);
        assertTrue(editor.isFinishing());
        JSONObject saved = new JSONObject(SharedPrefUtils.getOverriddenFeatures());
        assertFalse(saved.getBoolean("chat_gifs_enabled"));
        assertEquals("localhost", saved.getString("xmpp"));
        // Applying the saved features is what moves the override into the flag object read on the
        // next line.
        FeatureFlagUtils.handleSavedFeatures();
        assertFalse(FeatureFlagUtils.CHAT_GIFS_ENABLED.getValue());

        // A fresh editor fills its row from the override, not the fetched value. Clear then leaves
        // getOverriddenFeatures null and shows the Clear toast.
        editor = Robolectric.buildActivity(FeatureEditActivity.class,
                FeatureEditActivity.createIntent(C2MApplication.getInstance())).setup().get();
        assertEquals("false", row(editor, "chat_gifs_enabled").getText().toString());
        shadowOf(editor).clickMenuItem(R.id.clear_features);
        assertNull(SharedPrefUtils.getOverriddenFeatures());
        assertEquals("Clear", ShadowToast.getTextOfLatestToast());
    }
}
