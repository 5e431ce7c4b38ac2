/*
 * Runs each settings task from the Me tab to its effect: on screen, in SharedPrefUtils, in the
 * local Conversation store, or in RestStandIn. startMain sets a device id, signs a fresh user up,
 * and optionally makes that user a moderator. It then replaces the process-wide chat connection,
 * binds the chat service and builds the main tabs. settingsFromMe taps through to
 * SettingsActivity, and openSettings does both in that order. next checks each recorded start and
 * returns its intent. Small helpers type keys, press lock digits, tap, answer dialogs, store
 * conversations and read endpoints by nick and password. settleChat runs after every test.
 */
package com.torrenor.ozzy.c2m.screen.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.torrenor.ozzy.c2m.screen.settings.changeusername.ChangeUsernameActivity;
import com.torrenor.ozzy.c2m.screen.profile.ProfileActivity;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockHelper;
import android.widget.ListView;
import android.view.ActionMode;
import com.torrenor.ozzy.c2m.screen.settings.block.BlockListActivity;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import org.json.JSONArray;
import org.robolectric.shadows.ShadowPopupMenu;
import com.torrenor.ozzy.c2m.screen.banappeal.BanAppealActivity;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationDetailActivity;
import com.torrenor.ozzy.c2m.screen.deactivation.DeactivationSurveyActivity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import androidx.appcompat.widget.SwitchCompat;
import com.torrenor.ozzy.c2m.data.Conversation;
import com.torrenor.ozzy.c2m.screen.applock.AppLockActivity;
import com.torrenor.ozzy.c2m.screen.settings.changeemail.ChangeEmailActivity;
import com.torrenor.ozzy.c2m.screen.settings.changeemailpassword.ChangeEmailPasswordActivity;
import com.torrenor.ozzy.c2m.screen.settings.changepassword.ChangePasswordActivity;
import com.torrenor.ozzy.c2m.screen.settings.deleteconversation.DeleteConversationsActivity;
import com.torrenor.ozzy.c2m.screen.settings.notifications.NotificationsActivity;
import com.torrenor.ozzy.c2m.screen.settings.passcodeoptions.PasscodeOptionsActivity;
import com.torrenor.ozzy.c2m.screen.settings.sendfeedback.SendFeedBackActivity;
import com.torrenor.ozzy.c2m.screen.settings.setpasscode.SetPasscodeActivity;
import com.torrenor.ozzy.c2m.util.AppLockUtil;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.C2MHelper;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.settings.featureedit.FeatureEditActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.service.xmpp.XmppService;
import com.torrenor.ozzy.c2m.service.xmpp.C2MService;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.json.JSONObject;
import org.junit.After;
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

    /**
     * Set by startMain and used by settingsFromMe and profileFromShuffle, so startMain must run
     * first in each test.
     */
    private C2MMainActivity main;
    /**
     * Kept so settleChat can read the connection state after the test; it stays null if the test
     * never started main.
     */
    private C2MService chatService;

    /** A chat login still under way would land in the next test's connection (one per process): let it end. */
    @After
    public void settleChat() throws InterruptedException {
        // A test that failed before startMain has no chat service, so there is nothing to wait
        // for.
        if (chatService == null) return;
        // At most three waitFor rounds, ending as soon as the state leaves CONNECTING; a login
        // still connecting after that is left as it is.
        for (int i = 0; i < 3 && chatService.getConnectionStatus() == XmppService.ConnectionState.CONNECTING; i++) {
            AppStart.waitFor(() -> chatService.getConnectionStatus() != XmppService.ConnectionState.CONNECTING);
        }
    }

    /** Signs a new user up (a moderator of the stand-in where asked), starts to the main tabs, opens Me and its settings. */
    private ActivityController<SettingsActivity> openSettings(String prefix, boolean moderator) throws Exception {
        // The order matters: settingsFromMe clicks inside main, which startMain builds.
        startMain(prefix, moderator);
        return settingsFromMe();
    }

    /** The Me tab's settings button, from the main tabs. */
    private ActivityController<SettingsActivity> settingsFromMe() throws Exception {
        main.findViewById(R.id.bottom_nav_profile).performClick();
        // The settings button belongs to the Me tab's view, which exists only after the tab
        // switch.
        assertTrue(AppStart.waitFor(() -> main.findViewById(R.id.settings_profile) != null));
        main.findViewById(R.id.settings_profile).performClick();
        // setup() takes the settings screen through create, start and resume from the recorded
        // intent.
        return Robolectric.buildActivity(SettingsActivity.class, next(main, SettingsActivity.class)).setup();
    }

    /** Signs a new user up (a moderator of the stand-in where asked) and starts from the launcher to the main tabs. */
    private void startMain(String prefix, boolean moderator) throws Exception {
        // A device has an id (sent with the login's mobile_info); Robolectric's has none until it is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "settings-device");
        // Later checks sign in to endpoints as this nick with secret123, the password these
        // sign-ups leave.
        String nick = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique(prefix));
        // The moderator flag is set before the launcher start, so the chat login's reply already
        // carries it.
        if (moderator) RestStandIn.makeModerator(nick);
        Intent start = AppStart.launcherToMain();
        // The chat connection is one per process: close what an earlier start in this JVM left open, and let
        // this start's service make its own (the old one holds the service of an earlier test's application).
        if (XmppService.instance != null) XmppService.instance.disconnect();
        // Cleared so the service bound next creates its own connection instead of finding the
        // closed one.
        XmppService.instance = null;
        // The chat service is bound before main is built, so its logins can run while the tabs
        // load.
        chatService = AppStart.bindChatService();
        main = Robolectric.buildActivity(C2MMainActivity.class, start).setup().get();
    }

    /** The chat service's logins (the user's, then the anonymous identity's, which stores it and sends mobile_info) can take a while. */
    private static void awaitChatLogin() throws InterruptedException {
        // Up to four waits; if the anonymous nick is still missing after them, the assertion
        // fails.
        for (int i = 0; i < 4 && SharedPrefUtils.getAnonUserName() == null; i++) AppStart.waitFor(() -> SharedPrefUtils.getAnonUserName() != null);
        assertNotNull(SharedPrefUtils.getAnonUserName());
    }

    private static Intent next(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each start can be read once; a
        // missing start fails with the screen's simple name.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }


    /** Types the text one key at a time, as a keyboard does, letting the screen's delays run. */
    private static void type(EditText field, String text) {
        // append adds one character at a time, so the field's text watchers fire once per key; the
        // 200 ms idle lets per-key delayed work run between keys.
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        // A longer 700 ms idle after the last key lets any check delayed after typing finish.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
    }

    /** Taps the lock screen's number buttons. */
    private static void press(Activity lock, String digits) {
        // The array is indexed by digit value, so buttons[c - '0'] maps '7' to button_number_7;
        // only digit characters fit the ten slots.
        int[] buttons = {R.id.button_number_0, R.id.button_number_1, R.id.button_number_2, R.id.button_number_3, R.id.button_number_4,
                R.id.button_number_5, R.id.button_number_6, R.id.button_number_7, R.id.button_number_8, R.id.button_number_9};
        for (char c : digits.toCharArray()) lock.findViewById(buttons[c - '0']).performClick();
        // The idle lets the screen's delayed check of the entered code run before the caller
        // asserts.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
    }

    private static void clickDialogButton(int which) {
        // Only the latest dialog is used, so each call must come right after the tap that opened
        // the dialog it means.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", dialog);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        // Idling runs whatever the button's handler posted, such as the request that follows a
        // confirmation.
        ShadowLooper.idleMainLooper();
    }

    /** A stand-in endpoint read as the given identity (the app signs its calls with the stored user). */
    private static JSONObject standIn(String path, String nick, String password) throws Exception {
        // Nick and password go into the query string unencoded, so extra parameters can ride on
        // the password argument, as the report test does.
        try (InputStream in = new URL("https://api.chatservice.example/" + path + "?nick=" + nick + "&password=" + password).openStream()) {
            // The whole reply is read as UTF-8 and parsed as one JSON object.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void storeConversation(String from, long lastMessageTime) {
        // Conversations are saved straight to the local store, not through chat, so each test sets
        // its own lastMessageTime.
        Conversation conversation = new Conversation();
        // The signed-in user's JID is used, so the row counts among findMyConversations; with no
        // stored user the JID would start with null.
        conversation.setMyJID(SharedPrefUtils.getUserName() + C2MHelper.xmppDomainSuffix);
        conversation.setFromJID(from + C2MHelper.xmppDomainSuffix);
        conversation.setLastMessageTime(lastMessageTime);
        conversation.save();
    }

    @Test
    public void settingsSwitchesHelpLinksAndLogoutDeletingConversations() throws Exception {
        SettingsActivity settings = openSettings("set", false).get();
        SwitchCompat shuffle = settings.findViewById(R.id.settings_shuffle_switch);
        SwitchCompat lastSeen = settings.findViewById(R.id.settings_last_seen_switch);
        // the switches follow the stand-in's switch_status, then send their changes
        assertTrue(AppStart.waitFor(() -> shuffle.isChecked() && lastSeen.isChecked()));
        // Shuffle off is sent at once; last seen off first shows a warning, and the single dialog
        // click confirms that warning.
        settings.findViewById(R.id.settings_shuffle_layout).performClick();
        settings.findViewById(R.id.settings_last_seen_layout).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Both values are read back from the server as "0", which shows both changes were sent.
        assertTrue(AppStart.waitFor(() -> status("allowNew").equals("0") && status("allowLastSeen").equals("0")));
        // turned on again, then off and the warning left with Back: the switch shows what the server keeps
        settings.findViewById(R.id.settings_last_seen_layout).performClick();
        // Turning last seen on sends at once, with no dialog.
        assertTrue(AppStart.waitFor(() -> status("allowLastSeen").equals("1")));
        settings.findViewById(R.id.settings_last_seen_layout).performClick();
        // cancel() acts as Back on the warning; the switch must stay checked because the server
        // still holds allowLastSeen 1.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(lastSeen.isChecked());

        // The FAQ row opens an external ACTION_VIEW on the help page rather than an in-app screen.
        settings.findViewById(R.id.faq_button).performClick();
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://chat.example/en/help", help.getDataString());
        settings.findViewById(R.id.help_center_button).performClick();
        ShadowLooper.idleMainLooper();
        // The help centre dialog's suggestion item starts SendFeedBackActivity and passes
        // suggestion as feedback_type.
        ShadowDialog.getLatestDialog().findViewById(R.id.feedback_suggestion).performClick();
        assertEquals("suggestion", next(settings, SendFeedBackActivity.class).getStringExtra("feedback_type"));

        // Two of the user's conversations, one second apart, for the logout to delete.
        storeConversation("friendone", System.currentTimeMillis());
        storeConversation("friendtwo", System.currentTimeMillis() - 1000);
        assertEquals(2, Conversation.findMyConversations().size());
        String nick = SharedPrefUtils.getUserName();
        settings.findViewById(R.id.logout_button).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkbox)).setChecked(true);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Logout clears the stored user name.
        assertNull(SharedPrefUtils.getUserName());
        // The query uses the raw column M_MY_JID and the nick saved earlier, because
        // findMyConversations needs a stored user and there is none after logout.
        assertEquals(0, Conversation.find(Conversation.class, "M_MY_JID = ?", nick + C2MHelper.xmppDomainSuffix).size());
        // After logout, settings starts the main activity again.
        next(settings, C2MMainActivity.class);
    }

    /**
     * Reads one key of the toggleStatus reply as a string, "0" or "1" in these checks; errors
     * become AssertionError so the call fits in waitFor lambdas.
     */
    private static String status(String key) {
        try {
            return RestStandIn.api().toggleStatus().execute().body().getString(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void notificationSwitchesAreSetForTheUserAndTheAnonymousIdentity() throws Exception {
        SettingsActivity settings = openSettings("note", false).get();
        // The anonymous nick and password are stored only once the chat login ends, and the checks
        // below read with them.
        awaitChatLogin();
        settings.findViewById(R.id.settings_notifications_layout).performClick();
        Activity notifications = Robolectric.buildActivity(NotificationsActivity.class, next(settings, NotificationsActivity.class)).setup().get();
        // the screen takes taps once its own load has set the switches (text starts on)
        assertTrue(AppStart.waitFor(() -> ((android.widget.CompoundButton) notifications.findViewById(R.id.notifications_text_switch)).isChecked()));
        // Both are read once here so the polling lambdas below use fixed values.
        String anon = SharedPrefUtils.getAnonUserName(), anonPassword = SharedPrefUtils.getAnonPassword();
        // each tap sends every switch at once, so the second tap waits until the first has landed, as a user's would
        notifications.findViewById(R.id.notifications_text_layout).performClick();
        // The text switch must read 0 for both the user and the anonymous identity, so one tap
        // updates two accounts.
        assertTrue(AppStart.waitFor(() -> {
            try {
                return standIn("b/get_notification_settings", anon, anonPassword).getJSONObject("notification_settings").getString("text").equals("0")
                        && standIn("b/get_notification_settings", SharedPrefUtils.getUserName(), "secret123").getJSONObject("notification_settings").getString("text").equals("0");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        // This tap comes only after the first has landed; since every switch is sent at once, an
        // earlier tap could carry text still on.
        notifications.findViewById(R.id.notifications_video_layout).performClick();

        assertTrue(AppStart.waitFor(() -> {
            try {
                JSONObject user = standIn("b/get_notification_settings", SharedPrefUtils.getUserName(), "secret123").getJSONObject("notification_settings");
                JSONObject anonymous = standIn("b/get_notification_settings", anon, anonPassword).getJSONObject("notification_settings");
                // audio staying 1 shows that each tap sends the full set of switches, changing
                // only the tapped one.
                return user.getString("text").equals("0") && user.getString("video").equals("0") && user.getString("audio").equals("1")
                        && anonymous.getString("text").equals("0") && anonymous.getString("video").equals("0");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        // The screen's own switch shows off too, in line with the server.
        assertFalse(((SwitchCompat) notifications.findViewById(R.id.notifications_text_switch)).isChecked());
    }

    @Test
    public void passwordAfterAMismatchThenEmailThenEmailAndPasswordForABypassAccount() throws Exception {
        SettingsActivity settings = openSettings("pass", false).get();
        String nick = SharedPrefUtils.getUserName();
        settings.findViewById(R.id.change_password_button).performClick();
        ActivityController<ChangePasswordActivity> change = Robolectric.buildActivity(ChangePasswordActivity.class,
                next(settings, ChangePasswordActivity.class)).setup();
        Activity password = change.get();
        ((EditText) password.findViewById(R.id.current_password)).setText("secret123");
        ((EditText) password.findViewById(R.id.new_password_1)).setText("newpass1");
        ((EditText) password.findViewById(R.id.new_password_2)).setText("newpass2");
        // Mismatched new passwords end at a toast, before anything is sent.
        shadowOf(password).clickMenuItem(R.id.change_password_done);
        assertEquals(password.getString(R.string.new_passwords_dont_match), ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.new_password_2)).setText("newpass1");
        shadowOf(password).clickMenuItem(R.id.change_password_done);
        // The screen finishes only when the server accepts the change.
        assertTrue(AppStart.waitFor(password::isFinishing));
        // The new password is stored locally, so later signed calls keep working.
        assertEquals("newpass1", SharedPrefUtils.getPassword());
        // Reading with newpass1 proves the server took the new password; the sign-up email is the
        // nick at mail.example, so stripping the domain leaves the nick.
        assertEquals(nick, standIn("b/email_status", nick, "newpass1").getString("email").replace("@mail.example", ""));

        settings.findViewById(R.id.change_email_button).performClick();
        Activity email = Robolectric.buildActivity(ChangeEmailActivity.class, next(settings, ChangeEmailActivity.class)).setup().get();
        EditText newEmail = email.findViewById(R.id.new_email);
        newEmail.setText("changed" + nick + "@mail.example");
        EditText current = email.findViewById(R.id.current_password);
        current.setText("newpass1");
        // The current-password field is focused as a user would leave it before tapping done.
        current.requestFocus();
        // Robolectric's activity reports the focused view only as the host is told it
        shadowOf(email).setCurrentFocus(current);
        // Email change uses the same done item id as the password screen.
        shadowOf(email).clickMenuItem(R.id.change_password_done);
        assertTrue(AppStart.waitFor(email::isFinishing));
        // The server keeps the new email, read with the current password newpass1.
        assertEquals("changed" + nick + "@mail.example", standIn("b/email_status", nick, "newpass1").getString("email"));
        // The new email is also stored locally.
        assertEquals("changed" + nick + "@mail.example", SharedPrefUtils.getEmail());

        // A stored email that starts with bypassTag makes the same change-password row open the
        // combined email-and-password screen.
        SharedPrefUtils.setEmail(C2MHelper.bypassTag + nick);
        settings.findViewById(R.id.change_password_button).performClick();
        Activity both = Robolectric.buildActivity(ChangeEmailPasswordActivity.class,
                next(settings, ChangeEmailPasswordActivity.class)).setup().get();
        ((EditText) both.findViewById(R.id.edit_text_email)).setText("own" + nick + "@mail.example");
        ((EditText) both.findViewById(R.id.edit_text_password)).setText("ownpass1");
        ((EditText) both.findViewById(R.id.edit_text_password_again)).setText("ownpass1");
        shadowOf(both).clickMenuItem(R.id.change_password_done);
        assertTrue(AppStart.waitFor(both::isFinishing));
        // The email is read with ownpass1, so both values from the combined screen reached the
        // server.
        assertEquals("own" + nick + "@mail.example", standIn("b/email_status", nick, "ownpass1").getString("email"));
        // The password from the combined screen is stored locally as well.
        assertEquals("ownpass1", SharedPrefUtils.getPassword());
    }

    @Test
    public void deleteConversationsOlderThanAWeek() throws Exception {
        SettingsActivity settings = openSettings("del", false).get();
        // 24 × 3600 × 1000 = 86,400,000 ms; the L suffix makes the product a long.
        long day = 24 * 3600 * 1000L;
        storeConversation("recentfriend", System.currentTimeMillis() - day);
        storeConversation("oldfriend", System.currentTimeMillis() - 10 * day);
        storeConversation("olderfriend", System.currentTimeMillis() - 20 * day);
        settings.findViewById(R.id.settings_delete_conversations_layout).performClick();
        Activity delete = Robolectric.buildActivity(DeleteConversationsActivity.class,
                next(settings, DeleteConversationsActivity.class)).setup().get();
        // With a one-week cutoff, the 10-day and 20-day conversations are older and the 1-day one
        // stays.
        delete.findViewById(R.id.conversations_1_week).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppStart.waitFor(() -> Conversation.findMyConversations().size() == 1));
        assertEquals("recentfriend" + C2MHelper.xmppDomainSuffix, Conversation.findMyConversations().get(0).getFromJID());
        // The quantity text for two deleted conversations, formatted with 2, as the toast should
        // read.
        String deleted = delete.getResources().getQuantityString(R.plurals.deleted_conversations, 2, 2);
        assertTrue(AppStart.waitFor(() -> deleted.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void passcodeSetAfterAMismatchLocksOnReturnThenChangedAndDisabled() throws Exception {
        ActivityController<SettingsActivity> controller = openSettings("lock", false);
        SettingsActivity settings = controller.get();
        settings.findViewById(R.id.settings_passcode_options).performClick();
        ActivityController<PasscodeOptionsActivity> options = Robolectric.buildActivity(PasscodeOptionsActivity.class,
                next(settings, PasscodeOptionsActivity.class)).setup();
        options.get().findViewById(R.id.passcode_on_off_layout).performClick();
        Activity set = Robolectric.buildActivity(SetPasscodeActivity.class, next(options.get(), SetPasscodeActivity.class)).setup().get();
        EditText input = set.findViewById(R.id.passcode_password_input);
        // type sends four digits, a full code. The first entry, then the different confirmation
        // 1235, leaves nothing stored.
        type(input, "1234");
        type(input, "1235");
        assertNull(SharedPrefUtils.getApplockPasscode());
        // A new entry and its matching confirmation store 1234 and finish the screen.
        type(input, "1234");
        type(input, "1234");
        assertTrue(set.isFinishing());
        assertEquals("1234", SharedPrefUtils.getApplockPasscode());

        // leaving the app and coming back shows the lock screen; a wrong code keeps it, the right one opens
        controller.pause().stop();
        // Coming back to settings with a passcode stored starts AppLockActivity over it.
        controller.restart().start().resume();
        Activity lock = Robolectric.buildActivity(AppLockActivity.class, next(settings, AppLockActivity.class)).setup().get();
        // A wrong code leaves the lock screen open and the app still locked.
        press(lock, "4321");
        assertFalse(lock.isFinishing());
        assertTrue(AppLockUtil.getIsLocked());
        // The right code finishes the lock screen and clears the locked flag.
        press(lock, "1234");
        assertTrue(lock.isFinishing());
        assertFalse(AppLockUtil.getIsLocked());

        // Pausing and resuming the options screen makes it refresh its rows now that a passcode is
        // set.
        options.pause().resume();
        options.get().findViewById(R.id.passcode_change_layout).performClick();
        Activity change = Robolectric.buildActivity(SetPasscodeActivity.class, next(options.get(), SetPasscodeActivity.class)).setup().get();
        // The change flow takes the new code twice, like setting it, and stores 5678.
        type(change.findViewById(R.id.passcode_password_input), "5678");
        type(change.findViewById(R.id.passcode_password_input), "5678");
        assertEquals("5678", SharedPrefUtils.getApplockPasscode());
        options.pause().resume();
        // With a passcode set, the on/off row turns it off at once, with no code entry.
        options.get().findViewById(R.id.passcode_on_off_layout).performClick();
        assertNull(SharedPrefUtils.getApplockPasscode());
    }

    /** A finger's tap on the view, as the screen's touch listeners get it. */
    private static void tap(View target, ViewGroup parent) {
        // Both events share this down time, as one gesture.
        long now = SystemClock.uptimeMillis();
        // getX and getY are in the parent's coordinates, so adding half the size gives the
        // target's centre as the parent sees it; the events are dispatched to the parent.
        float x = target.getX() + target.getWidth() / 2f, y = target.getY() + target.getHeight() / 2f;
        // Down and up at the same point 50 ms apart count as a tap, not a long press.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs whatever the touch handler posted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTakenNickShowsSuggestionsAndATappedOneBecomesTheNick() throws Exception {
        // taken signs up first, so its nick is already in use when it is typed.
        String taken = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("taken"));
        SettingsActivity settings = openSettings("nick", false).get();
        String nick = SharedPrefUtils.getUserName();
        settings.findViewById(R.id.change_username_button).performClick();
        FragmentActivity change = Robolectric.buildActivity(ChangeUsernameActivity.class,
                next(settings, ChangeUsernameActivity.class)).setup().get();
        EditText newNick = change.findViewById(R.id.changeUsernameNewUsername);
        TextView feedback = change.findViewById(R.id.changeUsernameFeedbackText);
        newNick.setText(taken);
        // The 300 ms idle lets the availability check, which runs after a delay, start.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        RecyclerView suggestions = change.findViewById(R.id.changeUsernameSuggestionsList);
        // The suggestions load from the server, so the list is polled until it shows three rows.
        assertTrue(AppStart.waitFor(() -> suggestions.getChildCount() == 3));
        assertEquals(change.getString(R.string.username_unavailable), feedback.getText().toString());
        TextView first = suggestions.getChildAt(0).findViewById(R.id.listItemChangeUsernameSuggestionsText);
        // The first suggestion is the taken nick with 1 appended.
        assertEquals(taken + "1", first.getText().toString());

        // The rows react to touch listeners, so a real down-up pair is sent rather than
        // performClick.
        tap(suggestions.getChildAt(0), suggestions);
        assertEquals(taken + "1", newNick.getText().toString());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(AppStart.waitFor(() -> change.getString(R.string.nick_available).equals(feedback.getText().toString())));
        EditText password = change.findViewById(R.id.changeUsernameCurrentPassword);
        password.setText("wrongpass1");
        shadowOf(change).clickMenuItem(R.id.change_username_done);
        // A wrong password is reported in the feedback text, not as a toast.
        assertEquals(change.getString(R.string.user_pass_incorrect_toast), feedback.getText().toString());
        password.setText("secret123");
        shadowOf(change).clickMenuItem(R.id.change_username_done);
        ShadowLooper.idleMainLooper();
        // The confirmation is a DialogFragment added under the tag ChangeUsername.
        DialogFragment confirm = (DialogFragment) change.getSupportFragmentManager().findFragmentByTag("ChangeUsername");
        confirm.getDialog().findViewById(R.id.changeUsernameConfirmYes).performClick();
        // The stored nick changes once the server accepts the move.
        assertTrue(AppStart.waitFor(() -> (taken + "1").equals(SharedPrefUtils.getUserName())));
        // The main tabs restart with a start_tab extra of 4; a missing extra would read as the
        // default 0 and fail.
        assertEquals(4, next(change, C2MMainActivity.class).getIntExtra("start_tab", 0));
        // the stand-in moved the account: the new nick signs in, the old one is free
        assertEquals("OK", standIn("b/mobile_info", taken + "1", "secret123").getString("status"));
        // nick_available is called with an empty password and reports the old nick free.
        assertEquals("available", standIn("b/nick_available", nick, "").getString("status"));
    }

    @Test
    public void leavingTheNickScreenWhileTheChangeIsSentStillMovesTheStoredNick() throws Exception {
        SettingsActivity settings = openSettings("left", false).get();
        String renamed = RestStandIn.unique("renamed");
        settings.findViewById(R.id.change_username_button).performClick();
        ActivityController<ChangeUsernameActivity> controller = Robolectric.buildActivity(ChangeUsernameActivity.class,
                next(settings, ChangeUsernameActivity.class)).setup();
        FragmentActivity change = controller.get();
        ((EditText) change.findViewById(R.id.changeUsernameNewUsername)).setText(renamed);
        // The idle lets the delayed availability check run before it is polled.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        TextView feedback = change.findViewById(R.id.changeUsernameFeedbackText);
        assertTrue(AppStart.waitFor(() -> change.getString(R.string.nick_available).equals(feedback.getText().toString())));
        ((EditText) change.findViewById(R.id.changeUsernameCurrentPassword)).setText("secret123");
        shadowOf(change).clickMenuItem(R.id.change_username_done);
        ShadowLooper.idleMainLooper();
        ((DialogFragment) change.getSupportFragmentManager().findFragmentByTag("ChangeUsername")).getDialog()
                .findViewById(R.id.changeUsernameConfirmYes).performClick();
        // Back before the stand-in answers
        controller.pause().stop().destroy();
        // The stored nick still moves to renamed, though the screen was destroyed before the
        // answer came.
        assertTrue(AppStart.waitFor(() -> renamed.equals(SharedPrefUtils.getUserName())));
    }

    @Test
    public void feedbackWithFiveStarsAsksForARatingOncePerDay() throws Exception {
        SettingsActivity settings = openSettings("feed", false).get();
        settings.findViewById(R.id.help_center_button).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.feedback_technical).performClick();
        ActivityController<SendFeedBackActivity> controller = Robolectric.buildActivity(SendFeedBackActivity.class,
                next(settings, SendFeedBackActivity.class)).setup();
        SendFeedBackActivity feedback = controller.get();
        // The idle lets the screen finish building its options menu before it is read.
        ShadowLooper.idleMainLooper();
        // nothing typed: the send item stays off
        assertFalse(shadowOf(feedback).getOptionsMenu().findItem(R.id.send_feedback_done).isEnabled());
        ((EditText) feedback.findViewById(R.id.user_feedback)).setText("The call button hides behind the keyboard");
        ((ViewGroup) feedback.findViewById(R.id.send_feedback_stars_layout)).getChildAt(4).performClick();
        // Text plus the fifth star, at index 4, turns the send item on.
        assertTrue(shadowOf(feedback).getOptionsMenu().findItem(R.id.send_feedback_done).isEnabled());
        shadowOf(feedback).clickMenuItem(R.id.send_feedback_done);
        // The stored send time becomes positive once the feedback is sent.
        assertTrue(AppStart.waitFor(() -> SharedPrefUtils.getLastFeedbackTime() > 0));
        // A five-star send shows a platform AlertDialog asking for a rating.
        android.app.AlertDialog rate = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Declining the rating finishes the feedback screen.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(feedback.isFinishing());
        // Kept so the second send can be shown to leave this time unchanged.
        long sent = SharedPrefUtils.getLastFeedbackTime();

        // a second one the same day sends nothing and thanks at once
        Activity again = Robolectric.buildActivity(SendFeedBackActivity.class, new Intent(settings, SendFeedBackActivity.class)
                .putExtra("feedback_type", "suggestion")).setup().get();
        // Building straight from an Intent skips the help centre dialog and still sets the type.
        ShadowLooper.idleMainLooper();
        ((EditText) again.findViewById(R.id.user_feedback)).setText("Dark mode please");
        shadowOf(again).clickMenuItem(R.id.send_feedback_done);
        // The 600 ms idle covers the delayed close after the thanks.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(again.isFinishing());
        assertEquals(again.getString(R.string.send_feedback_thanks), ShadowToast.getTextOfLatestToast());
        // An unchanged time shows the second feedback was not sent the same day.
        assertEquals(sent, SharedPrefUtils.getLastFeedbackTime());
    }

    @Test
    public void deactivationFromTheSurveyThroughAReasonSignsTheUserOut() throws Exception {
        SettingsActivity settings = openSettings("quit", false).get();
        settings.findViewById(R.id.delete_account_button).performClick();
        Activity survey = Robolectric.buildActivity(DeactivationSurveyActivity.class,
                next(settings, DeactivationSurveyActivity.class)).setup().get();
        // The first category opens the detail screen with its reasons.
        survey.findViewById(R.id.category1).performClick();
        Activity detail = Robolectric.buildActivity(DeactivationDetailActivity.class,
                next(survey, DeactivationDetailActivity.class)).setup().get();
        RecyclerView reasons = detail.findViewById(R.id.reasons_rectcler_view);
        // The reasons load after setup, so the list is polled until it has rows.
        assertTrue(AppStart.waitFor(() -> reasons.getChildCount() > 0));
        // no reason picked and no text: send stays off
        assertFalse(detail.findViewById(R.id.send_and_freeze_button).isEnabled());
        reasons.getChildAt(0).findViewById(R.id.deactivation_reason_check_box).performClick();
        // One ticked reason is enough to turn on send.
        assertTrue(detail.findViewById(R.id.send_and_freeze_button).isEnabled());
        // the user's own files, kept in internal storage: no storage permission is needed to delete them
        java.io.File userFiles = new java.io.File(detail.getFilesDir(), SharedPrefUtils.getUserName() + "/gallery_copies");
        // mkdirs returns true only when it creates the directory, so the user's folder did not
        // exist before.
        assertTrue(userFiles.mkdirs());
        detail.findViewById(R.id.send_and_freeze_button).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the deactivation and sends it.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppStart.waitFor(() -> SharedPrefUtils.getUserName() == null));
        assertEquals(detail.getString(R.string.account_deactivated), ShadowToast.getTextOfLatestToast());
        // The user's whole folder, the parent of gallery_copies, is removed.
        assertFalse(userFiles.getParentFile().exists());
        // Afterwards the app returns to the main activity.
        next(detail, C2MMainActivity.class);
    }

    @Test
    public void aBanAppealOfAUserWithoutPlusIsRefusedWithItsToast() throws Exception {
        startMain("appeal", false);
        // the intent the main screen's ban view builds for the appeal (the view shows only for a ban)
        Intent appealIntent = new Intent(main, BanAppealActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Activity appeal = Robolectric.buildActivity(BanAppealActivity.class, appealIntent).setup().get();
        ShadowLooper.idleMainLooper();
        // With no appeal text, the send item is off.
        assertFalse(shadowOf(appeal).getOptionsMenu().findItem(R.id.ban_appeal_send).isEnabled());
        ((EditText) appeal.findViewById(R.id.banAppealEditText)).setText("I only sent my own photos");
        // Any text turns the send item on.
        assertTrue(shadowOf(appeal).getOptionsMenu().findItem(R.id.ban_appeal_send).isEnabled());
        shadowOf(appeal).clickMenuItem(R.id.ban_appeal_send);
        String refused = appeal.getString(R.string.appeal_plus_feature_message);
        // The refusal arrives as a toast after the server answers, so it is polled.
        assertTrue(AppStart.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast())));
        // The screen stays open after the refusal, so the text is kept.
        assertFalse(appeal.isFinishing());
        // The ban check is no longer pending after the refused appeal.
        assertFalse(C2MMainActivity.banCheckPending);
    }

    /** Another user's profile from their row of the shuffle tab, and its options menu opened. */
    private FragmentActivity profileFromShuffle(String nick) throws Exception {
        main.findViewById(R.id.bottom_nav_shuffle).performClick();
        // A one-element array lets the lambda store the row it finds; captured locals must be
        // effectively final.
        View[] row = new View[1];
        // waitFor's result is not used here; the assertNotNull below reports a missing row by
        // nick.
        AppStart.waitFor(() -> {
            ListView list = main.findViewById(R.id.shuffle_list);
            // The list is null until the tab has shown; the loop stops at the first row showing
            // the nick.
            for (int i = 0; list != null && i < list.getCount() && row[0] == null; i++) {
                View candidate = list.getAdapter().getView(i, null, list);
                TextView shown = candidate.findViewById(R.id.shuffle_list_nick);
                if (shown != null && nick.equals(shown.getText().toString())) row[0] = candidate;
            }
            return row[0] != null;
        });
        assertNotNull("a shuffle row shows " + nick, row[0]);
        row[0].findViewById(R.id.shuffle_list_profile_picture_overlay).performClick();
        // The profile is built from the row click's recorded intent.
        return Robolectric.buildActivity(ProfileActivity.class, next(main, ProfileActivity.class)).setup().get();
    }

    @Test
    public void theBlockListShowsTheUsersBlockedFromTheirProfilesAndUnblocksOne() throws Exception {
        // Both users sign up before the blocker, so they are there to show in the blocker's
        // shuffle list.
        String first = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("pest"));
        String second = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("pest"));
        startMain("blocker", false);
        String nick = SharedPrefUtils.getUserName();
        for (String blocked : new String[]{first, second}) {
            FragmentActivity profile = profileFromShuffle(blocked);
            profile.findViewById(R.id.profile_options_menu).performClick();
            PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
            // The menu item is clicked through the popup's own listener, as a tap on it would be.
            shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.profile_menu_block));
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        // The server's block list reaches two once both blocks have been sent.
        assertTrue(AppStart.waitFor(() -> blockList(nick).length() == 2));

        SettingsActivity settings = settingsFromMe().get();
        settings.findViewById(R.id.block_list).performClick();
        Activity blockList = Robolectric.buildActivity(BlockListActivity.class, next(settings, BlockListActivity.class)).setup().get();
        ListView list = blockList.findViewById(android.R.id.list);
        // The local list shows both blocked users.
        assertEquals(2, list.getAdapter().getCount());
        // The user blocked later is listed first.
        assertEquals(second, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.block_list_nick)).getText().toString());
        // a long press checks the row, which starts the list's action mode; its unblock item unblocks the checked rows
        list.setItemChecked(1, true);
        // AbsListView keeps the action mode and its callback in private fields with no getter, so
        // they are read by reflection.
        ActionMode mode = (ActionMode) field(list, "mChoiceActionMode");
        ((ActionMode.Callback) field(list, "mMultiChoiceModeCallback")).onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_item_unblock));
        // The unblocked row leaves the list at once.
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(BlockHelper.isBlocked(first));
        assertTrue(BlockHelper.isBlocked(second));
        // The server's list is polled until the unblock has landed.
        assertTrue(AppStart.waitFor(() -> blockList(nick).length() == 1));
        assertEquals(second, blockList(nick).getJSONObject(0).getString("block_nick"));
    }

    private static JSONArray blockList(String nick) {
        try {
            // Signed in as the given nick with secret123; failures become AssertionError so this
            // fits inside waitFor lambdas.
            return standIn("b/block_list", nick, "secret123").getJSONArray("block_list");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // The lookup starts from AbsListView, which declares these fields; ListView itself does
        // not.
        java.lang.reflect.Field field = android.widget.AbsListView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void reportingAUserFromTheirProfileBlocksThemForTheUserAndTheAnonymousIdentity() throws Exception {
        String rude = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("rude"));
        startMain("report", false);
        String nick = SharedPrefUtils.getUserName();
        // The anonymous identity must be stored before the report, since both identities are
        // checked below.
        awaitChatLogin();
        FragmentActivity profile = profileFromShuffle(rude);
        profile.findViewById(R.id.profile_options_menu).performClick();
        PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.profile_menu_report));
        ShadowLooper.idleMainLooper();
        // The report dialog is a DialogFragment tagged with the reported user's nick.
        androidx.appcompat.app.AlertDialog report = (androidx.appcompat.app.AlertDialog)
                ((DialogFragment) profile.getSupportFragmentManager().findFragmentByTag(rude)).getDialog();
        // "other" wants a text before OK
        ((RadioGroup) report.findViewById(R.id.report_radio_group)).check(R.id.report_other);
        // Picking other leaves OK disabled until a text is entered.
        assertFalse(report.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((RadioGroup) report.findViewById(R.id.report_radio_group)).check(R.id.report_picture);
        // The picture reason needs no text, so OK sends the report.
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The reported user is blocked locally at once.
        assertTrue(BlockHelper.isBlocked(rude));
        String blocked = profile.getString(R.string.block_after_report);
        assertTrue(AppStart.waitFor(() -> blocked.equals(ShadowToast.getTextOfLatestToast())));
        // The anonymous nick and password ride on the password argument as extra query parameters.
        JSONArray blocks = standIn("b/block_list", nick, "secret123&anon_nick=" + SharedPrefUtils.getAnonUserName()
                + "&anon_password=" + SharedPrefUtils.getAnonPassword()).getJSONArray("block_list");
        // Exactly one entry, the reported user, shows the report blocked only that user.
        assertEquals(1, blocks.length());
        assertEquals(rude, blocks.getJSONObject(0).getString("block_nick"));
        // The anonymous identity's own block list also holds the reported user.
        assertEquals(rude, standIn("b/block_list", SharedPrefUtils.getAnonUserName(), SharedPrefUtils.getAnonPassword())
                .getJSONArray("block_list").getJSONObject(0).getString("block_nick"));
    }

    @Test
    public void aModeratorShakesSettingsOpenToTheFeatureEditorWhichRejectsABadValueAndSavesAGoodOne() throws Exception {
        ActivityController<SettingsActivity> settings = openSettings("mod", true);
        ShadowSensorManager shadowSensors = shadowOf((SensorManager) settings.get().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added so the settings screen has an accelerometer to listen to.
        shadowSensors.addSensor(accelerometer);
        // the stand-in answers is_moderator to the chat login's mobile_info; settings listen for shakes on resume
        awaitChatLogin();
        // isModerator is set from the chat login's reply, so it is polled.
        assertTrue(AppStart.waitFor(() -> C2MHelper.isModerator));
        // Pausing and resuming makes settings register for shakes now that the moderator flag is
        // set.
        settings.pause().resume();
        // A single x reading of 40, about four times gravity's 9.8 m/s², is the shake sent to the
        // listeners.
        shadowSensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{40f, 0f, 0f}).build());
        Activity editor = Robolectric.buildActivity(FeatureEditActivity.class,
                next(settings.get(), FeatureEditActivity.class)).setup().get();

        // the features the stand-in served, one row each; a Boolean row takes only true or false
        EditText nickChange = editor.findViewById(R.id.featureRoot).findViewWithTag("nick_change_enabled");
        // A Boolean feature row holds the server value as the text true.
        assertEquals("true", nickChange.getText().toString());
        nickChange.setText("no");
        // The bad value ends at an error toast and nothing is saved.
        shadowOf(editor).clickMenuItem(R.id.save_features);
        assertEquals(editor.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
        // Nothing is stored after the rejected save.
        assertNull(SharedPrefUtils.getOverriddenFeatures());
        nickChange.setText("false");
        shadowOf(editor).clickMenuItem(R.id.save_features);
        // The saved overrides are stored as JSON, and the new value reads back as false.
        assertFalse(new JSONObject(SharedPrefUtils.getOverriddenFeatures()).getBoolean("nick_change_enabled"));
        // A valid save finishes the editor.
        assertTrue(editor.isFinishing());
    }
}
