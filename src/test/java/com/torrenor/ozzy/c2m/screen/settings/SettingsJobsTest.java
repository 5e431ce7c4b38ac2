package com.torrenor.ozzy.c2m.screen.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.settings.featureedit.FeatureEditActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The settings jobs as a user does them: a stored signed-up user from the launcher to the main tabs,
 * the Me tab's settings button, then the rows, switches, dialogs and screens they open, against the
 * stand-ins; results read on screen, in stored prefs and from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private C2MMainActivity main;

    /** Signs a new user up (a moderator of the stand-in where asked), starts to the main tabs, opens Me and its settings. */
    private ActivityController<SettingsActivity> openSettings(String prefix, boolean moderator) throws Exception {
        // A device has an id (sent with the login's mobile_info); Robolectric's has none until it is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "settings-device");
        String nick = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique(prefix));
        if (moderator) RestStandIn.makeModerator(nick);
        Intent start = AppStart.launcherToMain();
        AppStart.bindChatService();
        main = Robolectric.buildActivity(C2MMainActivity.class, start).setup().get();
        main.findViewById(R.id.bottom_nav_profile).performClick();
        assertTrue(AppStart.waitFor(() -> main.findViewById(R.id.settings_profile) != null));
        main.findViewById(R.id.settings_profile).performClick();
        return Robolectric.buildActivity(SettingsActivity.class, next(main, SettingsActivity.class)).setup();
    }

    private static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aModeratorShakesSettingsOpenToTheFeatureEditorAndSavesAValue() throws Exception {
        ActivityController<SettingsActivity> settings = openSettings("mod", true);
        ShadowSensorManager shadowSensors = shadowOf((SensorManager) settings.get().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        // the stand-in answers is_moderator to the chat login's mobile_info; settings listen for shakes on resume
        for (int i = 0; i < 4 && !C2MHelper.isModerator; i++) AppStart.waitFor(() -> C2MHelper.isModerator);
        assertTrue(C2MHelper.isModerator);
        settings.pause().resume();
        shadowSensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{40f, 0f, 0f}).build());
        Activity editor = Robolectric.buildActivity(FeatureEditActivity.class,
                next(settings.get(), FeatureEditActivity.class)).setup().get();

        EditText xmpp = editor.findViewById(R.id.featureRoot).findViewWithTag("xmpp");
        assertEquals("localhost", xmpp.getText().toString());
        xmpp.setText("localhost2");
        shadowOf(editor).clickMenuItem(R.id.save_features);
        assertEquals("localhost2", new JSONObject(SharedPrefUtils.getOverriddenFeatures()).getString("xmpp"));
    }
}
