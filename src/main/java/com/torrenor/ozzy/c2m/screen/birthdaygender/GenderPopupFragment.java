/*
 * Shows a title-less dialog with three choices and reports the tapped one to the rest of the app
 * as a local broadcast. Each button sends an intent with action "gender_selected_event" carrying a
 * one-letter code ("m", "f" or "o") under SELECTED_GENDER, then cancels the dialog. Any receiver
 * registered with LocalBroadcastManager for that action gets the choice.
 */
package com.torrenor.ozzy.c2m.screen.birthdaygender;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrenor.ozzy.c2m.R;

public class GenderPopupFragment extends DialogFragment {

    /**
     * Extra key that receivers read the one-letter code from, so it must match on both sides.
     */
    static final String SELECTED_GENDER = "selected_gender";

    private Context mApplicationContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance outlives its activity, so the application context is kept instead of
        // the activity for later broadcasts.
        setRetainInstance(true);
        mApplicationContext = getActivity().getApplicationContext();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // No parent is passed because the dialog itself hosts the view through setContentView.
        View root = inflater.inflate(R.layout.fragment_gender_popup, null);

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);

        LinearLayout maleButton = root.findViewById(R.id.gender_male_button);
        LinearLayout femaleButton = root.findViewById(R.id.gender_female_button);
        LinearLayout otherButton = root.findViewById(R.id.gender_other_button);


        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGenderSelectedBroadcast("m");
                // Cancel rather than dismiss, so any cancel listener also runs after the choice is
                // sent.
                dialog.cancel();
            }
        });

        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGenderSelectedBroadcast("f");
                dialog.cancel();
            }
        });

        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGenderSelectedBroadcast("o");
                dialog.cancel();
            }
        });
        // A transparent window lets the layout's own background and shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        return dialog;
    }

    private void sendGenderSelectedBroadcast(String selectedGender) {
        // Receivers must filter on exactly this action string, or the selection is never
        // delivered.
        Intent intent = new Intent("gender_selected_event");
        intent.putExtra(SELECTED_GENDER, selectedGender);
        LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
    }
}
