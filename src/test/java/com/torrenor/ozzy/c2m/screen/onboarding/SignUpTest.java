/*
 * Walks a new user through onboarding under Robolectric against RestStandIn. Each screen is
 * reached through follow, which polls the previous activity's started intents and builds the
 * expected screen with setup, so screens are driven one after another in order. The first test
 * covers username checks, email and password validation, server errors, then birthday and gender,
 * and ends on the photo screen. The second turns postponed registration on through overridden
 * features and checks an anonymous start; the third picks a faceless gallery photo, saves it and
 * reaches the main tabs. chatService must run before screens that bind the chat service.
 */
package com.torrenor.ozzy.c2m.screen.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Button;
import com.torrenor.ozzy.c2m.C2MHelper;
import java.io.File;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import vn.soltarix.mediapicker.activities.MediaPickerActivity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.birthdaygender.PickBirthdayGenderActivity;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.pickemailpassword.PickEmailPasswordActivity;
import com.torrenor.ozzy.c2m.screen.pickemailpassword.PickEmailPasswordFragment;
import com.torrenor.ozzy.c2m.screen.pickphotobio.PickPhotoBioActivity;
import com.torrenor.ozzy.c2m.screen.pickusername.PickUserNameActivity;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.service.xmpp.C2MService;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.UserUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A new user from the launcher: onboarding's Start now, a username, email and password, the chat
 * login, birthday and gender, then the photo-and-bio screen; and Start now with registration
 * postponed. Against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /** The launcher's start for a new install, to onboarding. */
    public static OnboardingActivity onboarding() throws Exception {
        // The main activity is only created from the launcher's intent, which is enough for it to
        // start onboarding.
        Intent main = AppStart.launcherToMain();
        return follow(Robolectric.buildActivity(C2MMainActivity.class, main).create().get(), OnboardingActivity.class);
    }

    /** The activity that from started (answers arrive on the main looper), created and shown as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) throws InterruptedException {
        // A one-slot array lets the polling lambda keep the intent it matches.
        Intent[] found = {null};
        // A screen that a repeated chat status started again is passed over.
        assertTrue("starts " + expected.getSimpleName(), AppStart.waitFor(() -> {
            // Drains queued intents until one matches. getNextStartedActivity removes each intent
            // it returns, so intents for other screens, or with no component, are dropped.
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        }));
        // setup runs create, start, postCreate, resume and visible in order.
        return Robolectric.buildActivity(expected, found[0]).setup().get();
    }

    /** The chat service as Android creates it for the screens that bind it; what an earlier start in this JVM left connected is closed. */
    public static void chatService() {
        // Disconnects the static connectionManager left by an earlier test in the same JVM before
        // binding afresh.
        if (C2MService.connectionManager != null) C2MService.connectionManager.disconnect();
        AppStart.bindChatService();
    }

    public static String text(Activity activity, int id) {
        // Fails with a ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void typeNick(Activity activity, String nick) {
        ((EditText) activity.findViewById(R.id.register_pager_username)).setText("c2.me/" + nick);
        // Idles the main looper 300 ms ahead so delayed checks on the typed name can run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aNewUserSignsUpFromOnboardingToThePhotoScreen() throws Exception {
        // A device has an id; Robolectric's has none until it is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        // taken is signed up first so that its nick, and an email built from it, are already in
        // use later on. removeUser then drops the stored account so the launcher leads to
        // onboarding.
        String taken = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("taken"));
        SharedPrefUtils.removeUser();
        chatService();
        OnboardingActivity onboarding = onboarding();
        // Onboarding holds three pages.
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) onboarding.findViewById(R.id.pager)).getAdapter().getCount());
        onboarding.findViewById(R.id.onboarding_start_now).performClick();
        PickUserNameActivity pickName = follow(onboarding, PickUserNameActivity.class);

        typeNick(pickName, "abc");
        // abc is checked locally and the message shows at once, whereas the taken check below
        // needs the server and is polled.
        assertEquals("Username is too short", text(pickName, R.id.err_text));
        typeNick(pickName, taken);
        assertTrue(AppStart.waitFor(() -> text(pickName, R.id.err_text).equals("Username is taken")));
        RecyclerView suggestions = pickName.findViewById(R.id.pick_username_suggestions_list);
        assertEquals(View.VISIBLE, pickName.findViewById(R.id.pick_username_suggestions_layout).getVisibility());
        // Three suggestions are offered for a taken name, and Next stays disabled.
        assertEquals(3, suggestions.getAdapter().getItemCount());
        assertFalse(pickName.findViewById(R.id.next_button).isEnabled());
        String nick = RestStandIn.unique("new");
        typeNick(pickName, nick);
        assertTrue(AppStart.waitFor(() -> text(pickName, R.id.err_text).equals("Username is available")));
        pickName.findViewById(R.id.next_button).performClick();
        PickEmailPasswordActivity emailPassword = follow(pickName, PickEmailPasswordActivity.class);

        EditText email = emailPassword.findViewById(R.id.email_input);
        EditText password = emailPassword.findViewById(R.id.password_input);
        View register = emailPassword.findViewById(R.id.register_button);
        // Each pair holds a password and the message it must produce, tried in order with the same
        // email: four characters, only letters, a colon, and the nick followed by a digit.
        String[][] mistakes = {{"abc1", "Password must be at least 6 characters"}, {"abcdefgh", "Use only letters or numbers"},
                {"abc:12345", "Password may contain only letters and numbers"},
                {nick + "7", "Password can't contain your username"}};
        email.setText(nick + "@mail.example");
        for (String[] mistake : mistakes) {
            password.setText(mistake[0]);
            register.performClick();
            assertEquals(mistake[1], text(emailPassword, R.id.password_err_text));
            assertEquals(View.VISIBLE, emailPassword.findViewById(R.id.password_err_text).getVisibility());
        }
        // The server's answer: this email belongs to the taken user.
        email.setText(taken + "@mail.example");
        password.setText("secret123");
        register.performClick();
        assertTrue(AppStart.waitFor(() -> emailPassword.findViewById(R.id.email_err_layout).getVisibility() == View.VISIBLE));
        assertEquals("This email is already in use", text(emailPassword, R.id.email_err_text));
        // After the server's answer the progress view is hidden again.
        assertEquals(View.INVISIBLE, emailPassword.findViewById(R.id.register_progressContainer).getVisibility());
        // No answer (nothing listens on port 1), then an error status: the form is free again and says so.
        PickEmailPasswordFragment form = (PickEmailPasswordFragment) emailPassword.getSupportFragmentManager().getFragments().get(0);
        // apiService is a field of the form, swapped for each failing client below and restored
        // after the loop.
        ApiRequests api = form.apiService;
        for (ApiRequests failing : new ApiRequests[]{RestStandIn.client("http://127.0.0.1:1/"), RestStandIn.failing()}) {
            form.apiService = failing;
            // Toasts are reset so the latest toast read belongs to this attempt.
            ShadowToast.reset();
            register.performClick();
            assertTrue(AppStart.waitFor(() -> emailPassword.findViewById(R.id.register_progressContainer).getVisibility() == View.INVISIBLE));
            // Both failures, no answer and an error status, show the same connection-error string.
            assertEquals(emailPassword.getString(R.string.chat_fragment_connection_error), ShadowToast.getTextOfLatestToast());
        }
        form.apiService = api;

        email.setText(nick + "@mail.example");
        register.performClick();
        // Registered, then logged in to chat: the birthday screen follows.
        PickBirthdayGenderActivity birthday = follow(emailPassword, PickBirthdayGenderActivity.class);
        // Registration stores the nick as the current user before the birthday screen opens.
        assertEquals(nick, SharedPrefUtils.getUserName());

        birthday.findViewById(R.id.birthday_continue).performClick();
        // Continue is refused while the birthday is empty, and then again while the gender is
        // empty.
        assertEquals("Please enter your birthday", ShadowToast.getTextOfLatestToast());
        birthday.findViewById(R.id.birthday_field).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker counts months from zero, so the month passed is one below the month the
        // server returns.
        picker.updateDate(1998, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        birthday.findViewById(R.id.birthday_continue).performClick();
        assertEquals("Please choose your gender", ShadowToast.getTextOfLatestToast());
        birthday.findViewById(R.id.gender_field).performClick();
        ShadowLooper.idleMainLooper();
        // The gender dialog is a fragment found by the tag gender.
        DialogFragment gender = (DialogFragment) birthday.getSupportFragmentManager().findFragmentByTag("gender");
        gender.getDialog().findViewById(R.id.gender_female_button).performClick();
        ShadowLooper.idleMainLooper();
        birthday.findViewById(R.id.birthday_continue).performClick();
        C2MMainActivity main = follow(birthday, C2MMainActivity.class);
        JSONObject saved = RestStandIn.api().fetchBirthdayAndGender().execute().body();
        // The server returns the month and day without zero padding.
        assertEquals("1998-5-17", saved.getString("birthday"));
        assertEquals("f", saved.getString("gender"));

        // After birthday and gender the main tabs go on to the photo-and-bio screen.
        follow(main, PickPhotoBioActivity.class);
    }

    @Test
    public void withRegistrationPostponedANewInstallStartsOnTheMainTabsAnonymously() throws Exception {
        // The server does not postpone; the developer's feature editor saves its flags with the switch on.
        AppStart.launcherToMain();
        // The first launch fills the stored features. They are copied with
        // postpone_register_enabled switched on and saved as overrides, and the second launch
        // reads them.
        JSONObject features = new JSONObject(SharedPrefUtils.getFeatures());
        features.put("postpone_register_enabled", true);
        SharedPrefUtils.setOverriddenFeatures(features.toString());
        Intent next = AppStart.launcherToMain();
        // The activity is only created here, so that chatService runs between create and start.
        ActivityController<C2MMainActivity> controller = Robolectric.buildActivity(C2MMainActivity.class, next).create();
        // Android creates the chat service when the tabs bind it, after they took the flag.
        chatService();
        C2MMainActivity main = controller.start().postCreate(null).resume().visible().get();
        // The tabs stay open for a new install instead of leaving for onboarding.
        assertFalse(main.isFinishing());
        assertTrue(SharedPrefUtils.getPostponeRegister());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_nav_profile).getVisibility());
        // The chat service logs the anonymous identity in; no nick is stored.
        assertTrue(AppStart.waitFor(() -> SharedPrefUtils.getAnonUserName() != null));
        assertEquals(null, SharedPrefUtils.getUserName());
    }

    @Test
    public void aGalleryPhotoIsCroppedSavedAndTheBioLeadsToTheMainTabs() throws Exception {
        // A signed-up user is stored, and with the flags set below the main tabs lead to the photo
        // screen.
        String nick = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("photo"));
        // Granting storage permissions lets the gallery pick go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent main = AppStart.launcherToMain();
        // As the birthday screen leaves them after a sign-up.
        C2MHelper.hasRegistered = true;
        C2MHelper.hasSynced = false;
        chatService();
        PickPhotoBioActivity photoBio = follow(Robolectric.buildActivity(C2MMainActivity.class, main).setup().get(),
                PickPhotoBioActivity.class);
        photoBio.findViewById(R.id.pickPhotoBioStartButton).performClick();
        // Start is refused while no photo has been added.
        assertEquals("Please add a profile photo", ShadowToast.getTextOfLatestToast());

        photoBio.findViewById(R.id.pickPhotoBioAddPhoto).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.mediaOptionsGalleryButton).performClick();
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog noFace = pickFacelessPhoto(photoBio);
        // The dialog that finds no face offers Use this one on the negative button and OK on the
        // positive one.
        assertEquals("Use this one", noFace.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        Button ok = noFace.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("OK", ok.getText().toString());
        // OK picks again, and the new photo is checked in turn.
        ok.performClick();
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog again = pickFacelessPhoto(photoBio);
        // A new dialog must be showing, which shows the second photo was checked too.
        assertTrue(again != noFace && again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The upload finishes asynchronously, so the toast is polled.
        assertTrue(AppStart.waitFor(() -> "Photo saved".equals(ShadowToast.getTextOfLatestToast())));
        java.net.HttpURLConnection served = (java.net.HttpURLConnection)
                new java.net.URL(UserUtils.getProfilePhotoUrl(nick)).openConnection();
        // The profile photo URL answers 200 once the upload has reached the server.
        assertEquals(200, served.getResponseCode());

        ((EditText) photoBio.findViewById(R.id.pickPhotoBioEditText)).setText("Climbing and coffee");
        photoBio.findViewById(R.id.pickPhotoBioStartButton).performClick();
        follow(photoBio, C2MMainActivity.class);
    }

    /** The gallery picker the photo screen opened answers with a photo without a face in it; the dialog that asks. */
    private static android.app.AlertDialog pickFacelessPhoto(PickPhotoBioActivity photoBio) throws Exception {
        // The photo screen's request to the picker is kept so that its result can be delivered
        // back to it later.
        ShadowActivity.IntentForResult toPicker = shadowOf(photoBio).getNextStartedActivityForResult();
        assertEquals(MediaPickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, toPicker.intent).setup().get();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "green.jpg");
        // ffmpeg renders one 300 by 400 frame of solid green, an image with no face in it. Its
        // output goes to a log file, the exit code must be 0, and ffmpeg must be on the path.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=green:s=300x400", "-frames:v", "1",
                photo.getPath()).redirectErrorStream(true).redirectOutput(new File(photo.getPath() + ".log")).start().waitFor());
        Intent getContent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        // The picker's own gallery request is answered with the file's URI, as the system picker
        // would answer it.
        shadowOf(picker).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowLooper.idleMainLooper();
        picker.findViewById(R.id.photo_crop_done).performClick();
        // Finishing the crop happens asynchronously, so isFinishing is polled.
        assertTrue(AppStart.waitFor(picker::isFinishing));
        // The picker's result code and intent are handed to the photo screen as its activity
        // result.
        shadowOf(photoBio).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling 600 ms ahead lets the face check run and show its dialog, which is returned as
        // the latest dialog.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }
}
