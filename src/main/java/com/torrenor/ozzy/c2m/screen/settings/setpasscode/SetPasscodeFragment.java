/*
 * Drives a four-character passcode entry. One hidden EditText receives the keystrokes, while four
 * EditText dots only show progress through filled or empty backgrounds. The text watcher compares
 * each new length with the length captured just before the change, moving currentIndex forward or
 * back. When the fourth dot first fills, the entry is kept and, after 150 ms, the dots clear for
 * confirmation. A matching second entry stores the passcode and finishes the activity. A mismatch
 * plays the wrong-passcode animation and resets after 600 ms. The flags watchingEnabled,
 * confirming and mismatched coordinate these steps.
 */
package com.torrenor.ozzy.c2m.screen.settings.setpasscode;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.AnalyticsUtils;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class SetPasscodeFragment extends SetPasscodeFragmentBase {
    /**
     * Holds the first completed entry until verifyPasscode compares the confirmation entry with
     * it.
     */
    private String firstPasscode;
    private EditText fourthInput;
    /**
     * Read from the intent extras under isNewPasscodeKey; it only chooses between the new-passcode
     * and plain titles.
     */
    private boolean isNewPasscode;
    private EditText passwordInput;
    private LinearLayout passcodeContainer;
    private EditText thirdInput;
    private TextView titleView;
    private String isNewPasscodeKey = "isNewPasscode";
    private EditText firstInput;
    private EditText secondInput;
    /**
     * Index 0 to 3 of the dot the next character fills; it never goes past 3, so case 3 handles
     * both completion and deletion.
     */
    private int currentIndex = 0;
    /**
     * Length of the text before the latest change. beforeTextChanged writes it and onTextChanged
     * compares against it to tell typing from deleting.
     */
    private int previousLength = 0;
    /**
     * When false, the next text change is skipped instead of updating the dots.
     */
    private boolean watchingEnabled = true;
    /**
     * False during the first entry and true during confirmation. It decides whether a fourth
     * character stores the passcode or verifies it.
     */
    private boolean confirming = false;
    /**
     * True from a mismatch until resetAfterMismatch, so text changes stay ignored while the error
     * shows.
     */
    private boolean mismatched = false;

    /**
     * A match stores the passcode and closes the activity, so nothing resets the screen. A
     * mismatch locks input until the delayed reset.
     */
    private void verifyPasscode(String firstPasscode, String secondPasscode) {
        if (firstPasscode.equals(secondPasscode)) {
            SharedPrefUtils.setApplockPasscode(firstPasscode);
            AnalyticsUtils.logEvent("App Lock Enabled");
            KeyboardUtils.hideSoftKeyboard(this.passwordInput);
            getActivity().finish();
            return;
        }
        Animation WrongAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.passcode_wrong_anim);
        this.passwordInput.clearFocus();
        // Together with mismatched, this stops further keystrokes from filling dots until the
        // reset.
        this.watchingEnabled = false;
        this.mismatched = true;
        this.passcodeContainer.startAnimation(WrongAnim);
        this.titleView.setText(getText(R.string.passcode_title_doesnt_match));
        // Posted on the title view, so the reset runs on the main thread after 600 ms, once the
        // error has been visible.
        this.titleView.postDelayed(() -> {
            this.resetAfterMismatch();
        }, 600L);
    }

    private void resetAfterMismatch() {
        // The delayed reset can fire after the fragment is removed; isAdded() skips it then, since
        // getText needs an attached fragment.
        if (isAdded()) {
            // Cleared before clearInputs so that the change caused by emptying the field turns
            // watching back on.
            this.mismatched = false;
            this.confirming = false;
            this.titleView.setText(getText(this.isNewPasscode ? R.string.passcode_title_new : R.string.passcode_title));
            clearInputs();
        }
    }

    /**
     * Tapping the dots gives focus back to the hidden field and reopens the keyboard, since only
     * that field receives keystrokes.
     */
    private void onContainerClick(View v) {
        this.passwordInput.requestFocus();
        KeyboardUtils.showSoftKeyboard(this.passwordInput);
    }

    private void showKeyboard() {
        this.passwordInput.requestFocus();
        KeyboardUtils.showSoftKeyboard(this.passwordInput);
    }

    // Clearing the hidden input fires onTextChanged once; watching is paused so that change is ignored
    private void clearInputs() {
        this.currentIndex = 0;
        this.previousLength = 0;
        this.watchingEnabled = false;
        this.passwordInput.setText("");
        this.firstInput.setBackgroundResource(R.drawable.passcode_empty);
        this.secondInput.setBackgroundResource(R.drawable.passcode_empty);
        this.thirdInput.setBackgroundResource(R.drawable.passcode_empty);
        this.fourthInput.setBackgroundResource(R.drawable.passcode_empty);
    }

    /**
     * Reached through a 150 ms delay after the first entry, so the fourth dot shows filled before
     * the dots clear for confirmation.
     */
    private void startConfirmation() {
        this.confirming = true;
        this.titleView.setText(getText(R.string.passcode_title_confirmation));
        clearInputs();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_passcode, container, false);
        // Needs the hosting activity's intent to carry extras; a missing key gives false.
        this.isNewPasscode = getActivity().getIntent().getExtras().getBoolean(this.isNewPasscodeKey);
        TextView textView = (TextView) view.findViewById(R.id.passcode_title);
        this.titleView = textView;
        textView.setText(getText(this.isNewPasscode ? R.string.passcode_title_new : R.string.passcode_title));
        this.passcodeContainer = (LinearLayout) view.findViewById(R.id.passcode_container);
        this.firstInput = (EditText) view.findViewById(R.id.passcode_first_input);
        this.secondInput = (EditText) view.findViewById(R.id.passcode_second_input);
        this.thirdInput = (EditText) view.findViewById(R.id.passcode_third_input);
        this.fourthInput = (EditText) view.findViewById(R.id.passcode_fourth_input);
        this.passwordInput = (EditText) view.findViewById(R.id.passcode_password_input);
        this.passcodeContainer.setOnClickListener(v -> {
            onContainerClick(v);
        });
        // Mirrors the hidden field's length onto the four dots, and starts the confirmation and
        // verification steps.
        this.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (SetPasscodeFragment.this.watchingEnabled) {
                    // A longer text than before fills the current dot, a shorter one empties the previous dot
                    switch (SetPasscodeFragment.this.currentIndex) {
                        case 0:
                            // Example: with previousLength 0 and new text of length 1, the first
                            // dot fills and currentIndex becomes 1.
                            if (s.toString().length() > SetPasscodeFragment.this.previousLength) {
                                SetPasscodeFragment.this.firstInput.setBackgroundResource(R.drawable.passcode_filled);
                                SetPasscodeFragment.this.currentIndex++;
                                return;
                            }
                            // At index 0 no dot is filled, so a change that does not lengthen the
                            // text resets everything.
                            SetPasscodeFragment.this.clearInputs();
                            return;
                        case 1:
                            if (s.toString().length() > SetPasscodeFragment.this.previousLength) {
                                SetPasscodeFragment.this.secondInput.setBackgroundResource(R.drawable.passcode_filled);
                                SetPasscodeFragment.this.currentIndex++;
                                return;
                            }
                            // Example: at index 1, deleting from length 1 to 0 empties the first
                            // dot and moves currentIndex back to 0.
                            SetPasscodeFragment.this.firstInput.setBackgroundResource(R.drawable.passcode_empty);
                            SetPasscodeFragment.this.currentIndex--;
                            return;
                        case 2:
                            if (s.toString().length() > SetPasscodeFragment.this.previousLength) {
                                SetPasscodeFragment.this.thirdInput.setBackgroundResource(R.drawable.passcode_filled);
                                SetPasscodeFragment.this.currentIndex++;
                                return;
                            }
                            SetPasscodeFragment.this.secondInput.setBackgroundResource(R.drawable.passcode_empty);
                            SetPasscodeFragment.this.currentIndex--;
                            return;
                        case 3:
                            if (s.toString().length() > SetPasscodeFragment.this.previousLength) {
                                SetPasscodeFragment.this.fourthInput.setBackgroundResource(R.drawable.passcode_filled);
                                // currentIndex stays 3, so the fourth character either ends the
                                // first entry or is checked against it.
                                if (!SetPasscodeFragment.this.confirming) {
                                    SetPasscodeFragment.this.firstPasscode = s.toString();
                                    // The Handler uses the main looper, where this watcher runs.
                                    new Handler().postDelayed(() -> {
                                        startConfirmationDelayed();
                                    }, 150L);
                                    return;
                                }
                                // In confirmation mode the whole text is compared with the stored
                                // first entry.
                                SetPasscodeFragment.this.verifyPasscode(SetPasscodeFragment.this.firstPasscode, s.toString());
                                return;
                            }
                            // Deleting at index 3 means three dots were filled, so the third
                            // empties and currentIndex drops to 2.
                            SetPasscodeFragment.this.thirdInput.setBackgroundResource(R.drawable.passcode_empty);
                            SetPasscodeFragment.this.currentIndex--;
                            return;
                        default:
                            return;
                    }
                } else if (!SetPasscodeFragment.this.mismatched) {
                    SetPasscodeFragment.this.watchingEnabled = true;
                }
            }

            private void startConfirmationDelayed() {
                SetPasscodeFragment.this.startConfirmation();
            }

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before the edit so onTextChanged can compare the old length with the
                // new one.
                SetPasscodeFragment.this.previousLength = s.toString().length();
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
            }
        });
        // Posted to the view's queue, so focus and the keyboard are requested once the view is in
        // place rather than during inflation.
        this.passwordInput.post(() -> {
            showKeyboard();
        });
        return view;
    }
}
