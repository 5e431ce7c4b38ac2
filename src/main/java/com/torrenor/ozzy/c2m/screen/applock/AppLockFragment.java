/*
 * Shows a four-dot passcode screen driven by a hidden EditText. A TextWatcher compares each new
 * text length with the previous one to fill or clear dots, and on the fourth typed character
 * passes the text to checkPasscode. A match clears the lock state and finishes the hosting
 * activity. A mismatch shakes the dots, shows an error title and calls resetUI after 600 ms. The
 * watcher, resetUI and checkPasscode share the flags preventRecursive and isAnimationOn, so the
 * programmatic clear in resetUI and any typing during the error animation do not move the dots.
 */
package com.torrenor.ozzy.c2m.screen.applock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.AppLockUtil;
import com.torrenor.ozzy.c2m.util.KeyboardUtils;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;

public class AppLockFragment extends Fragment {
    private EditText password;
    private LinearLayout passCodeLayout;
    private TextView title;
    private ImageView firstInput;
    private ImageView secondInput;
    private ImageView thirdInput;
    private ImageView fourthInput;
    /**
     * Number of filled dots, kept in 0..3; it stays at 3 once the fourth dot is filled, because
     * checkPasscode then decides what happens.
     */
    private int index = 0;
    /**
     * Text length at the previous change: a longer new text means a character was typed, anything
     * else means one was deleted.
     */
    private int lastLengthPassword = 0;
    /**
     * When false, the watcher skips the next change instead of updating dots; resetUI and
     * checkPasscode set it false before changing text or focus themselves.
     */
    private boolean preventRecursive = true;
    private boolean isAnimationOn = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_applock, container, false);

        passCodeLayout = root.findViewById(R.id.applock_passcode_container);
        title = root.findViewById(R.id.applock_title);
        firstInput = root.findViewById(R.id.applock_first_input);
        secondInput = root.findViewById(R.id.applock_second_input);
        thirdInput = root.findViewById(R.id.applock_third_input);
        fourthInput = root.findViewById(R.id.applock_fourth_input);
        password = root.findViewById(R.id.applock_password_input);

        passCodeLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        password.requestFocus();
                        KeyboardUtils.showSoftKeyboard(password);
                    }
                }
        );

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Captures the length before the edit so onTextChanged can compare it with the new
                // length.
                lastLengthPassword = charSequence.toString().length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (preventRecursive) {
                    switch (index) {
                        case 0:
                            // Only lengths are compared here, never the characters; for example
                            // "12" becoming "123" at index 2 fills the third dot and moves index
                            // to 3.
                            if (charSequence.toString().length() > lastLengthPassword) {
                                firstInput.setBackgroundResource(R.drawable.applock_filled);
                                index++;
                            } else {
                                // A deletion with no dot filled clears the field and every dot.
                                resetUI();
                            }
                            break;
                        case 1:
                            if (charSequence.toString().length() > lastLengthPassword) {
                                secondInput.setBackgroundResource(R.drawable.applock_filled);
                                index++;
                            } else {
                                firstInput.setBackgroundResource(R.drawable.passcode_empty);
                                index--;
                            }
                            break;
                        case 2:
                            if (charSequence.toString().length() > lastLengthPassword) {
                                thirdInput.setBackgroundResource(R.drawable.applock_filled);
                                index++;
                            } else {
                                secondInput.setBackgroundResource(R.drawable.passcode_empty);
                                index--;
                            }
                            break;
                        case 3:
                            if (charSequence.toString().length() > lastLengthPassword) {
                                fourthInput.setBackgroundResource(R.drawable.applock_filled);
                                // Index is not advanced past 3; the whole four-character text is
                                // checked instead.
                                checkPasscode(charSequence.toString());
                            } else {
                                thirdInput.setBackgroundResource(R.drawable.passcode_empty);
                                index--;
                            }
                            break;
                    }
                } else if (!isAnimationOn) {
                    preventRecursive = true;
                }
                // Recorded even for skipped changes, so the next change is measured against the
                // real current length.
                lastLengthPassword = charSequence.toString().length();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Posted to the view's message queue so focus and the keyboard request run after the view
        // has been created.
        password.post(new Runnable() {
            @Override
            public void run() {
                password.requestFocus();
                KeyboardUtils.showSoftKeyboard(password);
            }
        });

        return root;
    }

    private void resetUI() {
        index = 0;
        lastLengthPassword = 0;
        // Disarmed before setText so the clear below is swallowed by the watcher rather than read
        // as a deletion from index 0.
        preventRecursive = false;
        password.setText("");
        firstInput.setBackgroundResource(R.drawable.passcode_empty);
        secondInput.setBackgroundResource(R.drawable.passcode_empty);
        thirdInput.setBackgroundResource(R.drawable.passcode_empty);
        fourthInput.setBackgroundResource(R.drawable.passcode_empty);
    }

    private void checkPasscode(String passcode) {
        // The stored passcode is read and compared only when isPasscodeExist returns true.
        if (AppLockUtil.isPasscodeExist() && SharedPrefUtils.getApplockPasscode().equals(passcode)) {
            resumeActivity();
        } else {
            Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.passcode_wrong_anim);
            password.clearFocus();
            // Disarms the watcher and marks the animation running, so edits during the shake
            // change no dots.
            preventRecursive = false;
            isAnimationOn = true;
            passCodeLayout.startAnimation(animation);
            title.setText(getResources().getText(R.string.passcode_title_doesnt_match));
            title.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed callback can fire after the fragment is detached, when
                    // getResources would throw.
                    if (isAdded()) {
                        // Cleared before resetUI so the clear that resetUI triggers re-arms the
                        // watcher.
                        isAnimationOn = false;
                        title.setText(getResources().getText(R.string.applock_title));
                        resetUI();
                    }
                }
            }, 600);
        }
    }

    private void resumeActivity() {
        AppLockUtil.setIsLocked(false);
        // Pops the framework fragment manager's back stack and hides the keyboard through the
        // password field before the activity finishes.
        getActivity().getFragmentManager().popBackStackImmediate();
        KeyboardUtils.hideSoftKeyboard(password);
        getActivity().finish();
    }
}
