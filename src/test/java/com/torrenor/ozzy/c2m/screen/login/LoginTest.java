/*
 * Checks login from onboarding for a user who exists on the server but has nothing stored on this
 * install. The @Before method signs a new user up through RestStandIn, clears the stored user,
 * prepares the chat service and onboarding, taps login, and keeps the resulting LoginActivity in
 * login, so each test starts on that screen. follow and text come from SignUpTest.
 */
package com.torrenor.ozzy.c2m.screen.login;

import static com.torrenor.ozzy.c2m.screen.onboarding.SignUpTest.follow;
import static com.torrenor.ozzy.c2m.screen.onboarding.SignUpTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.torrenor.ozzy.c2m.AppStart;
import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.birthdaygender.BirthdayGenderActivity;
import com.torrenor.ozzy.c2m.screen.forgotpassword.ForgotPasswordActivity;
import com.torrenor.ozzy.c2m.screen.main.C2MMainActivity;
import com.torrenor.ozzy.c2m.screen.onboarding.OnboardingActivity;
import com.torrenor.ozzy.c2m.screen.onboarding.SignUpTest;
import com.torrenor.ozzy.c2m.service.api.RestStandIn;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * An existing user (signed up on the stand-in, nothing stored on this install) logs in from
 * onboarding, or asks for a new password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private String nick;
    private LoginActivity login;

    @Before
    public void onboardingLogIn() throws Exception {
        // The nick signUp returns is the registered form, which later assertions compare against.
        nick = RestStandIn.signUp(RestStandIn.api(), RestStandIn.unique("login"));
        // With no stored user, the app treats this install as new to the account.
        SharedPrefUtils.removeUser();
        SignUpTest.chatService();
        OnboardingActivity onboarding = SignUpTest.onboarding();
        onboarding.findViewById(R.id.onboarding_login).performClick();
        // follow returns the LoginActivity started from onboarding.
        login = follow(onboarding, LoginActivity.class);
    }

    @Test
    public void emptyFieldsAWrongPasswordThenTheRightOneToTheBirthdayScreen() throws Exception {
        EditText username = login.findViewById(R.id.username_input);
        EditText password = login.findViewById(R.id.password_input);
        View button = login.findViewById(R.id.login_button);
        // With both fields empty, the click only shows a toast.
        button.performClick();
        assertEquals("Enter your username and password", ShadowToast.getTextOfLatestToast());

        // The lookup swaps in the nick as registered; prosody refuses the password.
        username.setText(nick.toUpperCase());
        password.setText("wrong123");
        button.performClick();
        // The error text appears only after the server answers, hence the wait.
        assertTrue(AppStart.waitFor(() -> login.findViewById(R.id.err_text).getVisibility() == View.VISIBLE));
        assertEquals("Wrong user name or password", text(login, R.id.err_text));
        // The typed upper-case name has been replaced by the nick as registered.
        assertEquals(nick, username.getText().toString());

        password.setText("secret123");
        button.performClick();
        C2MMainActivity main = follow(login, C2MMainActivity.class);
        // A successful login stores the user name.
        assertEquals(nick, SharedPrefUtils.getUserName());
        // The stand-in has no birthday or gender for this user yet.
        follow(main, BirthdayGenderActivity.class);
    }

    @Test
    public void leavingBeforeTheLookupOfAnUnknownNameAnswers() throws Exception {
        // A second LoginActivity is built from the same intent through a controller so that the
        // test can destroy it.
        ActivityController<LoginActivity> left = Robolectric.buildActivity(LoginActivity.class, login.getIntent()).setup();
        ((EditText) left.get().findViewById(R.id.username_input)).setText("nosuchuser1");
        ((EditText) left.get().findViewById(R.id.password_input)).setText("secret123");
        left.get().findViewById(R.id.login_button).performClick();
        // The screen is destroyed while its lookup is still pending.
        left.pause().stop().destroy();
        // the same lookup, sent after the screen's: by its end the screen's answer is on the main looper
        RestStandIn.api().fetchUserProfileFrame("nosuchuser1").execute();
        // The pause and the idle let the screen's answer be delivered to the destroyed activity.
        // The test passes if nothing throws.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void forgotPasswordForAnUnknownNameAPaddedNickAndAgain() throws Exception {
        login.findViewById(R.id.forgotPass).performClick();
        ForgotPasswordActivity forgot = follow(login, ForgotPasswordActivity.class);
        EditText input = forgot.findViewById(R.id.forgotpass_input);
        // The cases run in order and the third depends on the second: an unknown name, then the
        // nick padded with spaces, which gets the success message, then the same nick again.
        String[][] answers = {{"nosuchuser1", "No account with this username or email"},
                {"  " + nick + " ", "We sent you an email to reset your password"}, {nick, "A reset email was already sent today"}};
        for (String[] answer : answers) {
            input.setText(answer[0]);
            forgot.findViewById(R.id.forgotPassword_send_button).performClick();
            assertTrue(AppStart.waitFor(() -> answer[1].equals(ShadowToast.getTextOfLatestToast())));
            // After each answer the progress container is hidden again.
            assertEquals(View.INVISIBLE, forgot.findViewById(R.id.forgot_password_progressContainer).getVisibility());
        }
    }
}
