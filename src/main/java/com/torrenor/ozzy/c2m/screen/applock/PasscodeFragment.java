/*
 * Runs the four-digit passcode keypad. Number and delete clicks go through updateInput, which
 * fills indicator dots and, on the fourth digit, calls checkPasscode against the passcode from
 * SharedPrefUtils. A match clears the lock flag via AppLockUtil and finishes the activity. A miss
 * shakes the dots and restores the keypad after 600 ms, and the third miss starts an 11-second
 * CountDownTimer lockout that slides the keypad out and a countdown message in. The inputLocked
 * flag, shared by the click handlers, the delayed reset and the timer, blocks input while either
 * wait runs.
 */
package com.torrenor.ozzy.c2m.screen.applock;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.util.AppLockUtil;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.torrenor.ozzy.c2m.util.Utils;

import java.util.ArrayList;

public class PasscodeFragment extends Fragment {

    /**
     * Starts at 1, so the first two misses raise it to 2 and 3; on the third miss it is already 3,
     * fails the check wrongAttempts < 3, and triggers lockOut.
     */
    private int wrongAttempts = 1;
    private String enteredPasscode = "";
    private TextView titleView, tooManyAttemptText, deleteButton;
    private LinearLayout passcodeContainer, tooManyAttemptContainer, passcodeNumberContainer;
    private boolean inputLocked = false;
    private CountDownTimer lockoutTimer;

    /**
     * The digit for each button comes from the switch in onNumberClicked, not from its position
     * here, so the 0 button can sit last.
     */
    private int[] numberButtonIds = new int[]{
            R.id.button_number_1, R.id.button_number_2, R.id.button_number_3, R.id.button_number_4, R.id.button_number_5,
            R.id.button_number_6, R.id.button_number_7, R.id.button_number_8, R.id.button_number_9, R.id.button_number_0
    };

    /**
     * Position i is the dot lit for the (i+1)-th digit, which is why updateInput indexes with
     * length - 1.
     */
    private int[] inputIndicatorIds = new int []{
            R.id.applock_first_input,R.id.applock_second_input,R.id.applock_third_input,R.id.applock_fourth_input
    };

    private ArrayList<View> inputIndicators = new ArrayList<>();
    private ArrayList<TextView> numberButtons = new ArrayList<>();
    private void slideView(View view,
                           float fromXDelta,
                           float toXDelta) {
        TranslateAnimation anim
                = new TranslateAnimation(
                fromXDelta,
                toXDelta, 0, 0);
        // fillAfter keeps the view at toXDelta after the 225 ms run, so the keypad stays off
        // screen until it is slid back.
        anim.setDuration(225);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    private void checkPasscode(String enteredPasscode){

        // The buttons stay disabled until clearLockout or the timer's onFinish re-enables them
        // through resetInputIndicators; on a match the activity finishes instead.
        setNumberButtonsEnabled(false);

        // isPasscodeExist is checked first, so with no stored passcode every entry counts as a
        // miss.
        if(AppLockUtil.isPasscodeExist() && SharedPrefUtils.getApplockPasscode().equals(enteredPasscode)){
            unlock();
        } else {
            // the third wrong entry starts the lockout
            if(wrongAttempts < 3){
                wrongAttempts++;

                inputLocked = true;

                if(getActivity() != null && getActivity().getApplicationContext() != null){
                    Animation wrongAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.passcode_wrong_anim);
                    passcodeContainer.startAnimation(wrongAnim);
                }

                titleView.setText(getResources().getText(R.string.passcode_title_doesnt_match));

                // Restores the title and empties the dots after 600 ms; clearLockout does nothing
                // when isAdded() is false.
                titleView.postDelayed(() -> {
                    clearLockout();
                },600);

            } else
                lockOut();
        }
    }

    private void updateInput(String num){

        int passcodeLen = enteredPasscode.length();

        // an empty string removes the last digit
        if(num.isEmpty()){
            // Deleting with no digits entered does nothing.
            if(passcodeLen > 0){
                enteredPasscode = enteredPasscode.substring(0,passcodeLen - 1);
                inputIndicators.get(passcodeLen -1).setBackgroundResource(R.drawable.passcode_empty);
            }
        } else {
            enteredPasscode += num;
            passcodeLen = enteredPasscode.length();

            // The upper bound keeps the index within the four dots; typing 1, 2, 3, 4 lights dots
            // 0 to 3 and then checks the code.
            if(passcodeLen > 0 && passcodeLen < 5) {
                inputIndicators.get(passcodeLen - 1).setBackgroundResource(R.drawable.applock_filled);

                if(passcodeLen == 4){
                    checkPasscode(enteredPasscode);
                    // Cleared right after the check so the next attempt starts empty; the dots
                    // stay filled until clearLockout or the timer resets them.
                    enteredPasscode = "";
                }
            }
        }
    }

    private void resetInputIndicators(){
        for(View indicator : inputIndicators){
            indicator.setBackgroundResource(R.drawable.passcode_empty);
        }
        setNumberButtonsEnabled(true);
    }

    private void clearLockout(){
        // Skipped when the fragment is detached, since getResources needs an attached context.
        if(this.isAdded()) {
            inputLocked = false;
            titleView.setText(getResources().getText(R.string.applock_title));
            resetInputIndicators();
        }
    }

    private void onNumberClicked(View view){

        // Ignores taps during the 600 ms wrong-entry pause and during the lockout.
        if(!this.isAdded() || inputLocked)
            return;

        String digit = "";

        switch(view.getId()){
            case R.id.button_number_1: digit = "1";
                break;
            case R.id.button_number_2: digit = "2";
                break;
            case R.id.button_number_3: digit = "3";
                break;
            case R.id.button_number_4: digit = "4";
                break;
            case R.id.button_number_5: digit = "5";
                break;
            case R.id.button_number_6: digit = "6";
                break;
            case R.id.button_number_7: digit = "7";
                break;
            case R.id.button_number_8: digit = "8";
                break;
            case R.id.button_number_9: digit = "9";
                break;
            case R.id.button_number_0: digit = "0";
                break;
        }

        // An unmatched id must not reach updateInput, where an empty string means delete.
        if(digit.isEmpty())
            return;

        updateInput(digit);
    }

    private void onDeleteClicked(View view){

        if(!this.isAdded() || inputLocked)
            return;

        updateInput("");
    }

    private void unlock(){
        AppLockUtil.setIsLocked(false);

        if(getActivity() != null){
            getActivity().getFragmentManager().popBackStackImmediate();
            getActivity().finish();
        }
    }

    private void setClickListeners(){
        for(View button : numberButtons) {
            button.setOnClickListener(
                    view -> onNumberClicked(view)
            );
        }

        deleteButton.setOnClickListener(
                view -> onDeleteClicked(view)
        );
    }

    private void sizeNumberButtons(){
        if(numberButtons.isEmpty())
            return;

        DisplayMetrics screenMetrics = Resources.getSystem().getDisplayMetrics();

        // Screen width in dp minus 20, split five ways: a 1080 px screen at density 3 gives 360 -
        // 20 = 340 dp, so each button is 68 dp square; the int cast truncates before the integer
        // division.
        final float padding = 20;
        final float numButtonWidth = screenMetrics.widthPixels / screenMetrics.density - padding;

        final int newSize = (int)numButtonWidth / 5;

        for(TextView button : numberButtons) {

            // Above a font scale of 1 the label size is fixed at 20 sp instead of following the
            // larger system scale.
            if(this.getResources().getConfiguration().fontScale > 1f)
                button.setTextSize(20);

            ViewGroup.LayoutParams buttonParams = button.getLayoutParams();
            buttonParams.height = Utils.dpToPx(newSize);
            buttonParams.width = Utils.dpToPx(newSize);

            button.setLayoutParams(buttonParams);
        }
    }

    private void setNumberButtonsEnabled(boolean enable) {
        for (TextView button : numberButtons)
            button.setEnabled(enable);
    }

    private void lockOut(){
        inputLocked = true;
        showLockoutState(true);
    }

    private void showLockoutState(boolean show){
        // The container is left visible in both cases, so hiding it relies on sliding it 1500 px
        // to the right.
        tooManyAttemptContainer.setVisibility(View.VISIBLE);

        if(show) {
            lockoutTimer.start();

            slideView(passcodeNumberContainer, 0f, -1500f);
            slideView(tooManyAttemptContainer, 1500f, 0f);
        } else {
            lockoutTimer.cancel();

            slideView(passcodeNumberContainer, -1500f, 0);
            slideView(tooManyAttemptContainer, 0f, 1500f);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_applock,container,false);

        passcodeContainer = rootView.findViewById(R.id.applock_passcode_container);
        passcodeNumberContainer = rootView.findViewById(R.id.applock_passcode_number_container);
        tooManyAttemptContainer = rootView.findViewById(R.id.applock_too_many_attempt_container);

        titleView = rootView.findViewById(R.id.applock_title);
        tooManyAttemptText = rootView.findViewById(R.id.applock_too_many_attempt_text);
        deleteButton = rootView.findViewById(R.id.button_number_del);

        // 11 s in total with 1 s ticks; onTick shows whole seconds left, so 4500 ms remaining
        // shows 4.
        lockoutTimer = new CountDownTimer(11000,1000) {
            @Override
            public void onTick(long l) {
                if(isAdded()) {
                    tooManyAttemptText.setText(getString(R.string.passcode_too_many_tries, Long.toString(l / 1000)));
                }
            }

            @Override
            public void onFinish() {
                lockoutTimer.cancel();
                // UI updates are guarded by isAdded() because the timer runs on its own schedule.
                if(isAdded()) {
                    inputLocked = false;
                    // Re-enables the buttons that checkPasscode disabled and empties the dots
                    // before the keypad slides back.
                    resetInputIndicators();
                    showLockoutState(false);
                }
            }
        };

        // The lists are filled in id-array order, which matches the index use in updateInput.
        for(int b : numberButtonIds)
            numberButtons.add(rootView.findViewById(b));

        for(int i : inputIndicatorIds)
            inputIndicators.add(rootView.findViewById(i));


        // Sizing needs the buttons gathered above, and it returns early if the list is empty.
        sizeNumberButtons();
        setClickListeners();

        return  rootView;
    }
}
