/*
 * Runs the app-lock passcode settings screen: an on/off switch plus a change-passcode row, both
 * rebuilt from the passcode stored through SharedPrefUtils. Turning the switch on opens
 * SetPasscodeActivity with isNew false. Turning it off removes the stored passcode and refreshes
 * the views. Tapping the change row opens the same screen with isNew true. State is read again in
 * onResume, so coming back from that screen shows whatever was saved.
 */
package com.torrenor.ozzy.c2m.screen.settings.passcodeoptions;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrenor.ozzy.c2m.R;
import com.torrenor.ozzy.c2m.screen.settings.setpasscode.SetPasscodeActivity;
import com.torrenor.ozzy.c2m.util.SharedPrefUtils;
import com.google.android.material.switchmaterial.SwitchMaterial;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class PasscodeOptionsFragment extends PasscodeOptionsFragmentBase {

    private TextView changeText;
    private RelativeLayout nextButtonLayout;
    private SwitchMaterial onOffSwitch;
    private LinearLayout changeLayout;
    /**
     * Key of the boolean extra that openSetPasscode puts on the SetPasscodeActivity intent.
     */
    private String newPasscodeExtra = "isNewPasscode";

    /**
     * Also runs when refreshPasscodeState flips the checked state after the listener is attached.
     * For example, if the switch was turned on but onResume then finds no passcode,
     * setChecked(false) lands in the removal branch and refreshes again.
     */
    private void onPasscodeSwitchChanged(CompoundButton button, boolean promptNewPasscode) {
        if (promptNewPasscode) openSetPasscode(false);
        else {
            SharedPrefUtils.removeApplockPasscode();
            refreshPasscodeState();
        }
    }

    /**
     * Dims the change text and hides the next-button layout when there is no passcode. INVISIBLE
     * rather than GONE keeps the layout's space, so the row does not shift.
     */
    private void updateTextColor(boolean hasPasscode) {
        int color;
        if (hasPasscode) {
            color = Color.parseColor("#4C4C4C");
            nextButtonLayout.setVisibility(View.VISIBLE);
        } else {
            color = getResources().getColor(R.color.black_translucent);
            nextButtonLayout.setVisibility(View.INVISIBLE);
        }
        changeText.setTextColor(color);
    }

    private void refreshPasscodeState() {
        String passcode = SharedPrefUtils.getApplockPasscode();
        // Only a null passcode counts as app lock off. The change row is enabled, and its text
        // shown in the darker colour, only when a passcode exists.
        if (passcode != null) {
            onOffSwitch.setChecked(true);
            changeLayout.setEnabled(true);
            updateTextColor(true);
        } else {
            onOffSwitch.setChecked(false);
            changeLayout.setEnabled(false);
            updateTextColor(false);
        }
    }

    private void openSetPasscode(boolean isNew) {
        Intent intent = new Intent(getActivity(), SetPasscodeActivity.class);
        intent.putExtra(newPasscodeExtra, isNew);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow finishes the hosting activity directly instead of using the default
        // up navigation.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads preferences every time the screen returns to the foreground, so the switch
        // reflects what the set-passcode screen stored or left unset.
        refreshPasscodeState();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for this fragment to receive onOptionsItemSelected, including the home item
        // handled above.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_passcode, container, false);
        changeText = rootView.findViewById(R.id.passcode_options_change_text);
        nextButtonLayout = rootView.findViewById(R.id.passcode_next_button_layout);
        onOffSwitch = rootView.findViewById(R.id.passcode_options_on_off_switch);
        changeLayout = rootView.findViewById(R.id.passcode_change_layout);
        // Called before the listeners are attached, so the initial setChecked cannot trigger
        // onPasscodeSwitchChanged and open another screen or clear the passcode.
        refreshPasscodeState();

        changeLayout.setOnClickListener(this::onChangePasscodeClicked);
        onOffSwitch.setOnCheckedChangeListener(this::onPasscodeSwitchChanged);
        // A tap anywhere on the on/off row goes through performClick on the switch. That toggles
        // it and fires the same checked-change listener as a direct tap.
        rootView.findViewById(R.id.passcode_on_off_layout).setOnClickListener(this::onSwitchRowClicked);

        return rootView;
    }

    private void onChangePasscodeClicked(View v) {
        openSetPasscode(true);
    }

    private void onSwitchRowClicked(View v) {
        onOffSwitch.performClick();
    }

}
